/*
 * Builds grammars on a native engine object by forwarding each call to one numbered function of a
 * grammar interface. Each public method checks its arguments and reads the native references of
 * the target and its engine. It then looks up the interface table for IFACE, fills a private
 * ParameterList subclass laid out for that function, and invokes the function by its index. Create
 * methods return an int, and a negative value counts as failure; rule methods get a boolean, and
 * false counts as failure; either failure leads to Library.getError. The class keeps no mutable
 * state, so every call fetches the interface table again.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

/**
 * @exclude
 */
public final class IMathGrammarInvoker {

  /**
   * @exclude
   */
  private static final int IFACE = VO_MATH_I.VO_IMathGrammar.getValue();

  // interface function indices
  private static final int CREATE_TERMINAL_SYMBOL = 0;
  /**
   * Both create overloads share one index, so the String form and the byte[] form of a create
   * method reach the same native function and differ only in how the text is packed.
   */
  private static final int CREATE_NON_TERMINAL_SYMBOL = 1;
  private static final int ADD_IDENTITY_RULE = 2;
  private static final int ADD_HORIZONTAL_PAIR_RULE = 3;
  private static final int ADD_FENCE_RULE = 4;
  private static final int ADD_FRACTION_RULE = 5;
  private static final int ADD_SQRT_RULE = 6;
  private static final int ADD_SUBSCRIPT_RULE = 7;
  private static final int ADD_SUPERSCRIPT_RULE = 8;
  private static final int ADD_SUBSUPERSCRIPT_RULE = 9;
  private static final int ADD_UNDERSCRIPT_RULE = 10;
  private static final int ADD_OVERSCRIPT_RULE = 11;
  private static final int ADD_UNDEROVERSCRIPT_RULE = 12;
  /**
   * The start-symbol setter sits at 13 between rule adders, and the later rule adders go on from
   * 14 to 20. The numeric value, not the order of declaration here, decides which interface entry
   * a method calls, so a new constant cannot just take the next free number.
   */
  private static final int SET_START_SYMBOL = 13;
  private static final int ADD_PRESUPERSCRIPT_RULE = 14;
  private static final int ADD_VERTICAL_PAIR_RULE = 15;
  private static final int ADD_LEFT_FENCE_RULE = 16;
  private static final int ADD_PRESUBSCRIPT_RULE = 17;
  private static final int ADD_COLUMNAR_OPERATION_RULE = 18;
  private static final int ADD_VERTICAL_LIST_RULE = 19;
  /**
   * Indices 0 through 20 are each used by at least one method below, and no index is shared
   * between different kinds of call.
   */
  private static final int ADD_TABLE_RULE = 20;

  // create functions

  public final int createTerminalSymbol(EngineObject target, String name, String str) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException, LimitExceededException {

    // All argument checks run before any native reference is read, so a rejected argument fails
    // without a call into the engine. Null gives NullPointerException and empty text gives
    // IllegalArgumentException.
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (name == null)
      throw new NullPointerException("invalid name: null is not allowed");
    // Emptiness is tested in chars before encoding. A non-empty String still yields at least one
    // UTF-8 byte, so byteCount below is never zero.
    if (name.length() == 0)
      throw new IllegalArgumentException("invalid name: empty string is not allowed");
    if (str == null)
      throw new NullPointerException("invalid str: null is not allowed");
    if (str.length() == 0)
      throw new IllegalArgumentException("invalid str: empty string is not allowed");

    // The engine reference is reached through target.getEngine(), so target must already be
    // attached to an engine. Both longs are handed on unchanged to every Library call in this
    // method.
    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    // The interface table is fetched for this engine and target on every call rather than cached
    // in a field, so one instance can serve any number of targets.
    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    // Only engine, target, name and str are filled here. The charset slot of this parameter list
    // is left as constructed, and the text travels as UTF-8 bytes instead.
    CreateTerminalSymbolParameters params = new CreateTerminalSymbolParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    voString name_ = new voString();
    try {
      // byteCount is the UTF-8 length, not the char count. For example "x²" is 2 chars, but 'x'
      // encodes to 1 byte and '²' (U+00B2) to 2 bytes, so byteCount is 3.
      byte[] data = name.getBytes("UTF-8");
      name_.bytes.set(Int8.newArray(data)[0]);
      name_.byteCount.set(data.length);
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not reached in practice. The
      // AssertionError turns the checked exception into an unchecked one, so the method need not
      // declare UnsupportedEncodingException.
      throw new java.lang.AssertionError("i hate Java checked exceptions !");
    }
    params.name.set(name_);
    voString str_ = new voString();
    try {
      // The second string goes through the same UTF-8 packing as name, into its own voString, so
      // each has an independent byte count.
      byte[] data = str.getBytes("UTF-8");
      str_.bytes.set(Int8.newArray(data)[0]);
      str_.byteCount.set(data.length);
    } catch (UnsupportedEncodingException e) {
      throw new java.lang.AssertionError("i hate Java checked exceptions !");
    }
    params.str.set(str_);

    // The int result serves two roles: a negative value marks failure, and any other value is the
    // result handed back to the caller.
    int returned_ = Library.invokeIntInterfaceFunction(engine_, interfaceTable_, CREATE_TERMINAL_SYMBOL, params);
    if (returned_ < 0) {
      // The value returned by Library.getError is ignored. If that call returns normally, the
      // negative result still falls through to the return below, so a caller can see it.
      Library.getError(engine_);
    }

    // A non-negative result comes back unchanged as an int, the same type the add...Rule methods
    // take for each of their symbol arguments.
    return returned_;
  }


  /**
   * This overload passes caller-supplied bytes with no conversion; the charset argument travels
   * alongside them. Emptiness is judged by byte count rather than char count.
   */
  public final int createTerminalSymbol(EngineObject target, com.evtatec.engine.Charset charset, byte[] name, byte[] str) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (name == null)
      throw new NullPointerException("invalid name: null is not allowed");
    // Only the array length is checked. No terminator byte is expected, because byteCount carries
    // the length: a 5-byte name is sent with byteCount 5.
    if (name.length == 0)
      throw new IllegalArgumentException("invalid name: empty string is not allowed");
    if (str == null)
      throw new NullPointerException("invalid str: null is not allowed");
    if (str.length == 0)
      throw new IllegalArgumentException("invalid str: empty string is not allowed");

    // Library.checkEngine receives target and charset before any native reference is taken.
    // charset has no null check of its own in this method.
    Library.checkEngine(target, charset);

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();
    // This reference fills the charset slot that the String overload leaves unset. That slot is
    // the only field in which the two overloads' parameter lists differ.
    long charset_ = charset.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    CreateTerminalSymbolParameters params = new CreateTerminalSymbolParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.charset.set(charset_);
    voString name_ = new voString();
    // Each array is wrapped as given, with no copy made in this method, and byteCount mirrors its
    // length.
    name_.bytes.set(Int8.newArray(name)[0]);
    name_.byteCount.set(name.length);
    params.name.set(name_);
    voString str_ = new voString();
    str_.bytes.set(Int8.newArray(str)[0]);
    str_.byteCount.set(str.length);
    params.str.set(str_);

    // Same index and same failure test as the String form: a negative int triggers
    // Library.getError and is then returned.
    int returned_ = Library.invokeIntInterfaceFunction(engine_, interfaceTable_, CREATE_TERMINAL_SYMBOL, params);
    if (returned_ < 0) {
      Library.getError(engine_);
    }

    return returned_;
  }


  /**
   * Same steps as createTerminalSymbol, but with a single string. The result comes from the
   * CREATE_NON_TERMINAL_SYMBOL entry and is returned as an int.
   */
  public final int createNonTerminalSymbol(EngineObject target, String name) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (name == null)
      throw new NullPointerException("invalid name: null is not allowed");
    // As in the terminal case, a name of length zero is rejected before encoding, so the native
    // call never sees an empty byte string.
    if (name.length() == 0)
      throw new IllegalArgumentException("invalid name: empty string is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    CreateNonTerminalSymbolParameters params = new CreateNonTerminalSymbolParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    voString name_ = new voString();
    try {
      // UTF-8 encoding gives byteCount in bytes. For example "ab" yields 2 bytes and "é" also
      // yields 2 bytes, though it is one char.
      byte[] data = name.getBytes("UTF-8");
      name_.bytes.set(Int8.newArray(data)[0]);
      name_.byteCount.set(data.length);
    } catch (UnsupportedEncodingException e) {
      throw new java.lang.AssertionError("i hate Java checked exceptions !");
    }
    params.name.set(name_);

    // A negative result triggers Library.getError. Otherwise the int is passed back for use as a
    // symbol argument in the rule methods.
    int returned_ = Library.invokeIntInterfaceFunction(engine_, interfaceTable_, CREATE_NON_TERMINAL_SYMBOL, params);
    if (returned_ < 0) {
      Library.getError(engine_);
    }

    return returned_;
  }


  /**
   * Byte-array form with an explicit charset. It fills the charset slot, which the String form of
   * this method leaves untouched.
   */
  public final int createNonTerminalSymbol(EngineObject target, com.evtatec.engine.Charset charset, byte[] name) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (name == null)
      throw new NullPointerException("invalid name: null is not allowed");
    if (name.length == 0)
      throw new IllegalArgumentException("invalid name: empty string is not allowed");

    // The engine check with target and charset precedes reading charset's native reference on the
    // next lines.
    Library.checkEngine(target, charset);

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();
    long charset_ = charset.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    CreateNonTerminalSymbolParameters params = new CreateNonTerminalSymbolParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.charset.set(charset_);
    voString name_ = new voString();
    // The array is wrapped directly, and byteCount is its length. For example a 3-byte name is
    // sent with byteCount 3.
    name_.bytes.set(Int8.newArray(name)[0]);
    name_.byteCount.set(name.length);
    params.name.set(name_);

    // The same index is used as in the String overload; only the packing of the name differs.
    int returned_ = Library.invokeIntInterfaceFunction(engine_, interfaceTable_, CREATE_NON_TERMINAL_SYMBOL, params);
    if (returned_ < 0) {
      Library.getError(engine_);
    }

    return returned_;
  }


  /**
   * Symbol ints are not range-checked here. Only the boolean result of the native call shows
   * whether the rule was accepted.
   */
  public final void addIdentityRule(EngineObject target, int targetSymbol, int sourceSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddIdentityRuleParameters params = new AddIdentityRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);

    // False is the only failure signal for rule methods. Library.getError is then called, and the
    // method returns normally if that call does.
    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_IDENTITY_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The three ints fill the slots in declaration order: targetSymbol, then leftSymbol, then
   * rightSymbol. Swapping left and right compiles fine but builds a different rule.
   */
  public final void addHorizontalPairRule(EngineObject target, int targetSymbol, int leftSymbol, int rightSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddHorizontalPairRuleParameters params = new AddHorizontalPairRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.leftSymbol.set(leftSymbol);
    params.rightSymbol.set(rightSymbol);

    // Same boolean pattern as every other rule method; only the index constant and the parameter
    // class differ.
    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_HORIZONTAL_PAIR_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * This rule takes four symbols: the target, the enclosed source, and the left and right symbols.
   * They are written into the slots in that order.
   */
  public final void addFenceRule(EngineObject target, int targetSymbol, int sourceSymbol, int leftSymbol, int rightSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddFenceRuleParameters params = new AddFenceRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.leftSymbol.set(leftSymbol);
    params.rightSymbol.set(rightSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_FENCE_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * numeratorSymbol is set before denominatorSymbol, matching the field order of
   * AddFractionRuleParameters.
   */
  public final void addFractionRule(EngineObject target, int targetSymbol, int numeratorSymbol, int denominatorSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddFractionRuleParameters params = new AddFractionRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.numeratorSymbol.set(numeratorSymbol);
    params.denominatorSymbol.set(denominatorSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_FRACTION_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Same slot layout as addIdentityRule, targetSymbol then sourceSymbol. Only the index
   * ADD_SQRT_RULE tells the two apart.
   */
  public final void addSqrtRule(EngineObject target, int targetSymbol, int sourceSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddSqrtRuleParameters params = new AddSqrtRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_SQRT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The source is written before the index symbol. The presubscript rule further down fills the
   * same three slots in the same order under its own index.
   */
  public final void addSubscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int indexSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddSubscriptRuleParameters params = new AddSubscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.indexSymbol.set(indexSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_SUBSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The layout matches the subscript rule, except that the third slot is named exponentSymbol.
   */
  public final void addSuperscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int exponentSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddSuperscriptRuleParameters params = new AddSuperscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.exponentSymbol.set(exponentSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_SUPERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Both scripts in one call: indexSymbol goes in before exponentSymbol, as in
   * AddSubsuperscriptRuleParameters.
   */
  public final void addSubsuperscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int indexSymbol, int exponentSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddSubsuperscriptRuleParameters params = new AddSubsuperscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.indexSymbol.set(indexSymbol);
    params.exponentSymbol.set(exponentSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_SUBSUPERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The single-script rule places bottomSymbol in the third slot.
   */
  public final void addUnderscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int bottomSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddUnderscriptRuleParameters params = new AddUnderscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.bottomSymbol.set(bottomSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_UNDERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Mirrors the underscript rule with topSymbol in the third slot, under its own index.
   */
  public final void addOverscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int topSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddOverscriptRuleParameters params = new AddOverscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.topSymbol.set(topSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_OVERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * bottomSymbol comes before topSymbol here, which is the reverse of addVerticalPairRule. Callers
   * moving between the two must watch the argument order.
   */
  public final void addUnderoverscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int bottomSymbol, int topSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddUnderoverscriptRuleParameters params = new AddUnderoverscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.bottomSymbol.set(bottomSymbol);
    params.topSymbol.set(topSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_UNDEROVERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * This call sets one symbol rather than adding a rule, yet it reports failure the same way,
   * through a false result and Library.getError.
   */
  public final void setStartSymbol(EngineObject target, int startSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    SetStartSymbolParameters params = new SetStartSymbolParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.startSymbol.set(startSymbol);

    // SET_START_SYMBOL is 13, between ADD_UNDEROVERSCRIPT_RULE and ADD_PRESUPERSCRIPT_RULE.
    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, SET_START_SYMBOL, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Same three slots as addSuperscriptRule (target, source, exponent), sent under
   * ADD_PRESUPERSCRIPT_RULE instead.
   */
  public final void addPresuperscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int exponentSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddPresuperscriptRuleParameters params = new AddPresuperscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.exponentSymbol.set(exponentSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_PRESUPERSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The parameter order is top before bottom, the opposite of addUnderoverscriptRule. The ints
   * reach topSymbol and bottomSymbol exactly as passed.
   */
  public final void addVerticalPairRule(EngineObject target, int targetSymbol, int topSymbol, int bottomSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddVerticalPairRuleParameters params = new AddVerticalPairRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.topSymbol.set(topSymbol);
    params.bottomSymbol.set(bottomSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_VERTICAL_PAIR_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Single-sided variant of addFenceRule: only a left symbol follows the source, and no right slot
   * exists in its parameter list.
   */
  public final void addLeftFenceRule(EngineObject target, int targetSymbol, int sourceSymbol, int leftSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddLeftFenceRuleParameters params = new AddLeftFenceRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.leftSymbol.set(leftSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_LEFT_FENCE_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The layout matches addSubscriptRule slot for slot; the ADD_PRESUBSCRIPT_RULE index is the only
   * difference.
   */
  public final void addPresubscriptRule(EngineObject target, int targetSymbol, int sourceSymbol, int indexSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddPresubscriptRuleParameters params = new AddPresubscriptRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);
    params.indexSymbol.set(indexSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_PRESUBSCRIPT_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * The widest call here: two symbols follow the target, then three flag ints. The flags are
   * passed through as raw ints with no masking or checking, so any bit pattern reaches the native
   * function.
   */
  public final void addColumnarOperationRule(EngineObject target, int targetSymbol, int digitSymbol, int carrySymbol, int decimalSeparatorFlags, int cancelFlags, int operationFlags) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddColumnarOperationRuleParameters params = new AddColumnarOperationRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.digitSymbol.set(digitSymbol);
    params.carrySymbol.set(carrySymbol);
    // The three flag values go in the order decimalSeparatorFlags, cancelFlags, operationFlags,
    // which matches the last three fields of AddColumnarOperationRuleParameters.
    params.decimalSeparatorFlags.set(decimalSeparatorFlags);
    params.cancelFlags.set(cancelFlags);
    params.operationFlags.set(operationFlags);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_COLUMNAR_OPERATION_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * Same target and source layout as addIdentityRule, addSqrtRule and addTableRule. The index
   * alone selects a vertical list rule.
   */
  public final void addVerticalListRule(EngineObject target, int targetSymbol, int sourceSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddVerticalListRuleParameters params = new AddVerticalListRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);

    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_VERTICAL_LIST_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  /**
   * addTableRule and addVerticalListRule send identical parameter layouts; ADD_TABLE_RULE (20),
   * the highest index, is what separates them.
   */
  public final void addTableRule(EngineObject target, int targetSymbol, int sourceSymbol) throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException {

    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");

    long engine_ = target.getEngine().getNativeReference();
    long target_ = target.getNativeReference();

    long interfaceTable_ = Library.getInterface(engine_, target_, IFACE);

    AddTableRuleParameters params = new AddTableRuleParameters();
    params.engine.set(engine_);
    params.target.set(target_);
    params.targetSymbol.set(targetSymbol);
    params.sourceSymbol.set(sourceSymbol);

    // As with every rule method, a false result leads to Library.getError, and the method returns
    // nothing either way.
    boolean returned_ = Library.invokeBooleanInterfaceFunction(engine_, interfaceTable_, ADD_TABLE_RULE, params);
    if (returned_ == false) {
      Library.getError(engine_);
    }

  }


  // parameters classes

  private static final class CreateTerminalSymbolParameters extends ParameterList {
    /**
     * Java initializes these fields in declaration order, each constructed with this list, so
     * reordering them changes the order in which the slots are built. Both create lists start with
     * engine, target and charset.
     */
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final OpaquePointer charset = new OpaquePointer(this);
    /**
     * name and str are Pointer slots that receive voString values, while engine, target and
     * charset are OpaquePointer slots that receive raw long references.
     */
    final Pointer name = new Pointer(this);
    final Pointer str = new Pointer(this);
  }

  /**
   * The same head as the terminal list but with one string slot. Both create overloads use this
   * one class.
   */
  private static final class CreateNonTerminalSymbolParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final OpaquePointer charset = new OpaquePointer(this);
    final Pointer name = new Pointer(this);
  }

  /**
   * Every rule list starts with the engine and target pointer slots, followed by Int32 slots in
   * the same order as the matching method's int parameters.
   */
  private static final class AddIdentityRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
  }

  private static final class AddHorizontalPairRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 leftSymbol = new Int32(this);
    final Int32 rightSymbol = new Int32(this);
  }

  /**
   * Four Int32 slots follow the two pointers, one per symbol argument of addFenceRule.
   */
  private static final class AddFenceRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 leftSymbol = new Int32(this);
    final Int32 rightSymbol = new Int32(this);
  }

  private static final class AddFractionRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 numeratorSymbol = new Int32(this);
    final Int32 denominatorSymbol = new Int32(this);
  }

  private static final class AddSqrtRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
  }

  private static final class AddSubscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 indexSymbol = new Int32(this);
  }

  private static final class AddSuperscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 exponentSymbol = new Int32(this);
  }

  /**
   * Index precedes exponent here, as in the method signature, so both must move together if either
   * is reordered.
   */
  private static final class AddSubsuperscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 indexSymbol = new Int32(this);
    final Int32 exponentSymbol = new Int32(this);
  }

  private static final class AddUnderscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 bottomSymbol = new Int32(this);
  }

  private static final class AddOverscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 topSymbol = new Int32(this);
  }

  /**
   * Bottom precedes top, the reverse of AddVerticalPairRuleParameters further down.
   */
  private static final class AddUnderoverscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 bottomSymbol = new Int32(this);
    final Int32 topSymbol = new Int32(this);
  }

  /**
   * The shortest list, with one Int32 slot after the two pointers.
   */
  private static final class SetStartSymbolParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 startSymbol = new Int32(this);
  }

  private static final class AddPresuperscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 exponentSymbol = new Int32(this);
  }

  /**
   * topSymbol is declared before bottomSymbol, matching addVerticalPairRule's argument order.
   */
  private static final class AddVerticalPairRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 topSymbol = new Int32(this);
    final Int32 bottomSymbol = new Int32(this);
  }

  private static final class AddLeftFenceRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 leftSymbol = new Int32(this);
  }

  private static final class AddPresubscriptRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
    final Int32 indexSymbol = new Int32(this);
  }

  /**
   * Eight slots in all: two pointers, three symbol ints and three flag ints.
   */
  private static final class AddColumnarOperationRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 digitSymbol = new Int32(this);
    final Int32 carrySymbol = new Int32(this);
    final Int32 decimalSeparatorFlags = new Int32(this);
    final Int32 cancelFlags = new Int32(this);
    final Int32 operationFlags = new Int32(this);
  }

  private static final class AddVerticalListRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
  }

  /**
   * Identical in shape to AddVerticalListRuleParameters and AddIdentityRuleParameters, so the
   * ADD_TABLE_RULE index passed with it decides which native function reads these slots.
   */
  private static final class AddTableRuleParameters extends ParameterList {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Int32 targetSymbol = new Int32(this);
    final Int32 sourceSymbol = new Int32(this);
  }

}
