package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;
import com.evtatec.math.MathNode;

import java.io.UnsupportedEncodingException;

/**
 * Wraps the native non-terminal-node interface: name, ink ranges and the candidate rule nodes with
 * the selected index.
 */
public final class IMathNonTerminalNodeInvoker {
  private static final int IFACE = VO_MATH_I.VO_IMathNonTerminalNode.getValue();
  /**
   * Slot indexes must match the native function table order.
   */
  private static final int GET_NAME = 0;
  private static final int GET_INK_RANGE_COUNT = 1;
  private static final int GET_INK_RANGE_AT = 2;
  private static final int GET_CANDIDATE_COUNT = 3;
  private static final int GET_CANDIDATE_AT = 4;
  private static final int GET_SELECTED_CANDIDATE_INDEX = 5;

  public IMathNonTerminalNodeInvoker() {

  }

  /**
   * The charset slot sits before the string out-pointer; the String overload leaves charset unset,
   * while the byte[] overload fills it.
   */
  private static final class GetNameParameters extends ParameterList {
    GetNameParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer charset = new ParameterList.OpaquePointer(this);
    /**
     * This slot comes after charset. When charset is left unset, the engine receives 0 there.
     */
    final ParameterList.Pointer string = new ParameterList.Pointer(this);
  }

  /**
   * Engine, target, then an index where the function takes one.
   */
  private static final class TargetIndexParameters extends ParameterList {
    TargetIndexParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    /**
     * invokeInt never sets index, so those calls pass 0 in this slot.
     */
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
  }

  private static final class GetInkRangeAtParameters extends ParameterList {
    GetInkRangeAtParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
    /**
     * The engine writes the range into the value this slot points to.
     */
    final ParameterList.Pointer range = new ParameterList.Pointer(this);
  }

  /**
   * Reads the name of a node through the GET_NAME slot of iface, in charset or, when it is null,
   * in UTF-8: the first call reports the byte count, the second fills the buffer. The public
   * byte[] forms check charset for null before they call this.
   */
  static byte[] getName(EngineObject _target, Charset charset, int iface, int function) {
    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    }
    if (charset != null) {
      // A charset from another engine throws InvalidObjectException before any native call.
      Library.checkEngine(_target, charset);
    }
    long engine = _target.getEngine().getNativeReference();
    long target = _target.getNativeReference();

    long ifptr = Library.getInterface(engine, target, iface);

    GetNameParameters parameters = new GetNameParameters();
    parameters.engine.set(engine);
    parameters.target.set(target);
    if (charset != null) {
      // With no charset, the slot stays 0, which requests UTF-8.
      parameters.charset.set(charset.getNativeReference());
    }

    voString out_string = new voString();
    // On the first call, bytes holds 0 and byteCount holds 0, so the engine only reports the byte
    // count it needs.
    out_string.byteCount.set(0);
    // The same string structure is reused by both calls, and its address is read at each call.
    parameters.string.set(out_string);

    if (!Library.invokeBooleanInterfaceFunction(engine, ifptr, function, parameters)) {
      Library.getError(engine);
    }

    // This is the byte count from the first call, for example 5 for a 5-byte name.
    final int size = (int) out_string.byteCount.get();
    // An empty name skips the second call, which also avoids taking element 0 of an empty array.
    if (size == 0) {
      return new byte[0];
    }
    Int8[] data = Int8.newArray(size);
    // The field keeps data[0], and so the size-byte buffer, reachable until the bytes are copied
    // out.
    out_string.bytes.set(data[0]);

    // The second call uses the same parameters, now pointing at a buffer of the reported size.
    if (!Library.invokeBooleanInterfaceFunction(engine, ifptr, function, parameters)) {
      Library.getError(engine);
    }
    // The bytes are copied out of the native buffer into a Java array.
    return Int8.toByteArray(data);
  }

  public final String getName(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    // The String form always decodes UTF-8.
    return getName(_target, IFACE, GET_NAME);
  }

  /**
   * Reads the name of a node through the GET_NAME slot of iface, decoded from UTF-8.
   */
  static String getName(EngineObject _target, int iface, int function) {
    try {
      // A null charset makes the helper request UTF-8, which matches this decoding.
      return new String(getName(_target, null, iface, function), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // The Java platform always supports UTF-8.
      throw new AssertionError("unreachable code");
    }
  }

  public final byte[] getName(EngineObject _target, Charset charset) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    } else {
      return getName(_target, charset, IFACE, GET_NAME);
    }
  }

  public final int getInkRangeCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    return invokeInt(_target, IFACE, GET_INK_RANGE_COUNT);
  }

  /**
   * A negative index is rejected here because the native parameter is unsigned.
   */
  public final voMathInputRange getInkRangeAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetInkRangeAtParameters parameters = new GetInkRangeAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);
      // index is at least 0 here, so its bits equal the unsigned value.
      parameters.index.set(index);
      // Any NativeValue can go in a Pointer slot. The engine fills this one through its address.
      voMathInputRange out_range = new voMathInputRange();
      parameters.range.set(out_range);

      if (!Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_INK_RANGE_AT, parameters)) {
        Library.getError(engine);
      }
      return out_range;
    }
  }

  public final int getCandidateCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    return invokeInt(_target, IFACE, GET_CANDIDATE_COUNT);
  }

  /**
   * Returns the candidate rule node at index, wrapped in the class registered for its native type;
   * each node handed out counts toward the engine's user node limit.
   */
  public final MathNode getCandidateAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {
    return getNodeAt(_target, index, IFACE, GET_CANDIDATE_AT);
  }

  /**
   * Hands out the node at index through a pointer function of iface, wrapped like the parse tree;
   * a 0 reference leads to getError.
   */
  static MathNode getNodeAt(EngineObject _target, int index, int iface, int function) {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      // The Engine object is kept because the factory needs it to wrap the node.
      final Engine engine = _target.getEngine();
      long engineRef = engine.getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engineRef, target, iface);

      TargetIndexParameters parameters = new TargetIndexParameters();
      parameters.engine.set(engineRef);
      parameters.target.set(target);
      // index is at least 0 here, so its bits equal the unsigned value.
      parameters.index.set(index);

      long nodeRef = Library.invokePointerInterfaceFunction(engineRef, ifptr, function, parameters);
      // A 0 reference is the failure value.
      if (nodeRef == 0L) {
        Library.getError(engineRef);
      }
      // The type is read from the engine, and the factory picks the wrapper class. That class must
      // be a MathNode, or the cast throws ClassCastException.
      return (MathNode) EngineObjectFactory.create(engine, Library.getType(engineRef, nodeRef), nodeRef);
    }
  }

  /**
   * -1 is returned when no candidate is selected, and is the failure signal if the engine
   * recorded an error.
   */
  public final int getSelectedCandidateIndex(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    return invokeInt(_target, IFACE, GET_SELECTED_CANDIDATE_INDEX);
  }

  /**
   * Calls an int function of iface that takes only the engine and the target; -1 leads to
   * getError.
   */
  static int invokeInt(EngineObject _target, int iface, int function) {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, iface);

      TargetIndexParameters parameters = new TargetIndexParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      // getError throws only if an error was recorded. A -1 without one, such as no selected
      // candidate, is returned as is.
      int ret = Library.invokeIntInterfaceFunction(engine, ifptr, function, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }
      return ret;
    }
  }

}
