package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.OutOfMemoryException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.math.IMathGrammarInvoker;
import com.evtatec.internal.math.ServiceInitializer;
import com.evtatec.internal.math.VO_MATH_T;

/**
 * A math grammar made of symbols and rules.
 */
public final class MathGrammar extends EngineObject {
    /**
     * One invoker is shared by all grammars; each call passes the grammar it acts on.
     */
    private static final IMathGrammarInvoker iMathGrammarInvoker = new IMathGrammarInvoker();

    static {
        // Runs once at class initialization, before create or any rule method can reach the
        // invoker.
        ServiceInitializer.initialize();
    }
    
    /**
     * Factory: asks the library for a native math grammar owned by the given engine and wraps its
     * reference.
     */
    public static final MathGrammar create(Engine engine)
            throws NullPointerException, IllegalStateException, LimitExceededException,
            OutOfMemoryException {

        // Checked first so a null engine fails with this message instead of at
        // engine.getNativeReference().
        if (engine == null) {
            throw new NullPointerException("invalid parent engine: null is not allowed");
        }

        // The native object exists before the wrapper. If creation throws, no MathGrammar is left
        // to release.
        return new MathGrammar(
                engine,
                Library.createObject(engine.getNativeReference(), VO_MATH_T.VO_MathGrammar.getValue()));
    }

    /**
     * Creates a terminal symbol represented by a UTF-8 encoded string from one character or a string of characters to
     * insert in the result of the math conversion.
     * Usual values are a numeric character (one of "0123456789"), a decimal separator ("."), an operator character
     * ("+-*\/="), a delimiter ("()") or a symbol such as a fence command ("|"), an accent ("^`.-~"), a square root
     * sign ("|/") or a simple text status name ("NaN").
     *
     * @param symbol an UTF8 encoded characters
     * @param representation an UTF8 representaion; it may be null
     * @return One new symbol to be used in rules.
     * @throws NullPointerException if symbol is null
     * @throws IllegalArgumentException if symbol is empty or is already a terminal symbol
     * @throws LimitExceededException if math.maximumUniqueSymbols has been reached
     * @throws IllegalStateException if the grammar has been released
     *
     * @see #createTerminalSymbol(Charset, byte[], byte[])
     */
    public final MathSymbol createTerminalSymbol(String symbol, String representation)
            throws NullPointerException, IllegalArgumentException, LimitExceededException, IllegalStateException {

        // The invoker returns the symbol as an int id. It is wrapped in MathSymbol here and
        // unwrapped with getValue by every rule method.
        return new MathSymbol(iMathGrammarInvoker.createTerminalSymbol(this, symbol, representation));
    }

    /**
     * Creates a terminal symbol represented by the specified encoded character or string of characters to insert in the
     * result of the math conversion.
     * Usual values are a numeric character (one of "0123456789"), a decimal separator ("."), an operator character
     * ("+-*\/="), a delimiter ("()") or a symbol such as a fence command ("|"), an accent ("^`.-~"), a square root
     * sign ("|/") or a simple text status name ("NaN").
     *
     * @param symbolCharset the charset used to store the symbol and the representation
     * @param symbol the symbol encoded on the charset
     * @param representation the representation encoded on the charset, may be null
     * @return One new symbol to be used in rules.
     * @throws NullPointerException if symbol is null
     * @throws IllegalArgumentException if symbol is empty or is already a terminal symbol
     * @throws LimitExceededException if math.maximumUniqueSymbols has been reached
     * @throws IllegalStateException if the grammar has been released
     * @throws InvalidObjectException if the charset has been released
     *
     * @see #createTerminalSymbol(String, String)
     */
    public final MathSymbol createTerminalSymbol(final Charset symbolCharset, final byte[] symbol,
            final byte[] representation)
            throws NullPointerException, IllegalArgumentException, LimitExceededException, IllegalStateException,
            InvalidObjectException {

        // Same as the String form, but the caller supplies the encoding. Representation may be
        // null.
        return new MathSymbol(iMathGrammarInvoker.createTerminalSymbol(this, symbolCharset, symbol, representation));
    }

    /**
     * Creates a non-terminal symbol.
     * 
     * @param name a symbol name
     * @return A new non-terminal symbol
     * @throws NullPointerException if name is null
     * @throws IllegalArgumentException if name is empty or is already a non-terminal symbol
     * @throws IllegalStateException if the grammar has been released
     * 
     * @see #createNonTerminalSymbol(Charset, byte[])
     */
    public final MathSymbol createNonTerminalSymbol(String name)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {

        // Non-terminals are wrapped the same way as terminals, so rule methods accept either kind.
        return new MathSymbol(iMathGrammarInvoker.createNonTerminalSymbol(this, name));
    }

    /**
     * Creates a non-terminal symbol.
     * 
     * @param charset the charset used to store the name
     * @param name the name encoded on the charset
     * @return A new non-terminal symbol
     * @throws NullPointerException if name is null
     * @throws IllegalArgumentException if name is empty or is already a non-terminal symbol
     * @throws IllegalStateException if the grammar has been released
     * @throws InvalidObjectException if the charset has been released
     * 
     * @see #createNonTerminalSymbol(String)
     */
    public final MathSymbol createNonTerminalSymbol(final Charset charset, final byte[] name)
            throws NullPointerException, IllegalArgumentException, IllegalStateException, InvalidObjectException {

        // Charset form of the call above; the name bytes must be in that charset.
        return new MathSymbol(iMathGrammarInvoker.createNonTerminalSymbol(this, charset, name));
    }

    /**
     * Adds a simple rule: result -> operand.
     * @param result the resulting symbol
     * @param operand the operand symbol
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or operand is null
     * @throws IllegalArgumentException if result or operand is not a symbol of the grammar
     */
    public final void addIdentityRule(MathSymbol result, MathSymbol operand)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // result.getValue() runs before the invoker, so a null symbol throws NullPointerException
        // in Java before any native call.
        iMathGrammarInvoker.addIdentityRule(
                this,
                result.getValue(),
                operand.getValue());
    }

    /**
     * Adds a horizontal pair rule: result -> firstOperand secondOperand.
     * @param result the resulting symbol of the rule
     * @param first the first operand
     * @param second the second operand
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or first or second is null
     * @throws IllegalArgumentException if result or first or second is not a symbol of the grammar
     */
    public final void addHorizontalPairRule(MathSymbol result, MathSymbol first, MathSymbol second)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Argument order is the rule order: first is the left operand, second the right. Swapping
        // them defines a different rule.
        iMathGrammarInvoker.addHorizontalPairRule(
                this,
                result.getValue(),
                first.getValue(),
                second.getValue());
    }

    /**
     * Adds a fence rule: result -> leftFence contentFence rightFence.
     * @param result the resulting symbol of the rule
     * @param left the left delimiter operand
     * @param content the content operand
     * @param right the right delimiter operand
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or left or content or right is null
     * @throws IllegalArgumentException if result or left or content or right is not a symbol of the grammar
     */
    public final void addFenceRule(
            MathSymbol result,
            MathSymbol left,
            MathSymbol content,
            MathSymbol right)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // The invoker takes the content as its source symbol, then left, then right. A null in any
        // of them throws in getValue before the invoker is reached.
        iMathGrammarInvoker.addFenceRule(
                this,
                result.getValue(),
                content.getValue(),
                left.getValue(),
                right.getValue());
    }

    /**
     * Adds a fraction rule: result -> numerator denominator.
     * @param result the resulting symbol of the rule
     * @param numerator the operand representing the numerator of the fraction
     * @param denominator the operand representing the denominator of the fraction
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or numerator or denominator is null
     * @throws IllegalArgumentException if result or numerator or denominator is not a symbol of the grammar
     */
    public final void addFractionRule(
            MathSymbol result,
            MathSymbol numerator,
            MathSymbol denominator)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Numerator goes before denominator; swapping them makes a different fraction rule.
        iMathGrammarInvoker.addFractionRule(
                this,
                result.getValue(),
                numerator.getValue(),
                denominator.getValue());
    }

    /**
     * Adds a square root rule: result -> sqrt radicand.
     * @param result the resulting symbol of the rule
     * @param radicand the operand representing the expression under the square root sign
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or radicand is null
     * @throws IllegalArgumentException if result or radicand is not a symbol of the grammar
     */
    public final void addSqrtRule(MathSymbol result, MathSymbol radicand)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Only the radicand is an operand; the square root sign is not passed here.
        iMathGrammarInvoker.addSqrtRule(this, result.getValue(), radicand.getValue());
    }

    /**
     * Adds a subscript rule: result -> base subscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param subscript the operand placed below, on the right of base, under its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or subscript is null
     * @throws IllegalArgumentException if result or base or subscript is not a symbol of the grammar
     */
    public final void addSubscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol subscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before subscript; the same order is used by the superscript and prescript
        // methods.
        iMathGrammarInvoker.addSubscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                subscript.getValue());
    }

    /**
     * Adds a superscript rule: result -> base superscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param superscript the operand placed above, on the right of base, over its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or superscript is null
     * @throws IllegalArgumentException if result or base or superscript is not a symbol of the grammar
     */
    public final void addSuperscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol superscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before superscript, mirroring addSubscriptRule.
        iMathGrammarInvoker.addSuperscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                superscript.getValue());
    }

    /**
     * Adds a subscript and a superscript rule: result -> base subscript superscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param subscript the operand placed below, on the right of base, under its baseline
     * @param superscript the operand placed above, on the right of base, over its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or subscript or superscript is null
     * @throws IllegalArgumentException if result or base or subscript or superscript is not a symbol of the grammar
     */
    public final void addSubsuperscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol subscript,
            MathSymbol superscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Subscript goes before superscript; swapping them places each operand on the wrong side
        // of the baseline.
        iMathGrammarInvoker.addSubsuperscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                subscript.getValue(),
                superscript.getValue());
    }

    /**
     * Adds an underscript rule: result -> base underscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param underscript the operand placed below, on the middle of base, under its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or underscript is null
     * @throws IllegalArgumentException if result or base or underscript is not a symbol of the grammar
     */
    public final void addUnderscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol underscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before underscript, the same order as the script rules.
        iMathGrammarInvoker.addUnderscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                underscript.getValue());
    }

    /**
     * Adds an overscript rule: result -> base overscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param overscript the operand placed above, on the middle of base, over its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or overscript is null
     * @throws IllegalArgumentException if result or base or overscript is not a symbol of the grammar
     */
    public final void addOverscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol overscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before overscript, mirroring addUnderscriptRule.
        iMathGrammarInvoker.addOverscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                overscript.getValue());
    }

    /**
     * Adds an under and an overscript rule: result -> base underscript overscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param underscript the operand placed below, on the middle of base, under its baseline
     * @param overscript the operand placed above, on the middle of base, over its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or underscript or overscript is null
     * @throws IllegalArgumentException if result or base or underscript or overscript is not a symbol of the grammar
     */
    public final void addUnderoverscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol underscript,
            MathSymbol overscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Underscript goes before overscript, matching the subscript-then-superscript order of
        // addSubsuperscriptRule.
        iMathGrammarInvoker.addUnderoverscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                underscript.getValue(),
                overscript.getValue());
    }

    /**
     * Sets the starting symbol of the grammar.
     * @param symbol a symbol of the grammar
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException symbol is null
     * @throws IllegalArgumentException if symbol is not a symbol of the grammar
     */
    public final void setStartSymbol(MathSymbol symbol)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // The symbol must already belong to this grammar; a null symbol fails in getValue before
        // the invoker is called.
        iMathGrammarInvoker.setStartSymbol(this, symbol.getValue());
    }

    /**
     * Adds a presuperscript rule: result -> base presuperscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param presuperscript the operand placed above, on the left of base, over its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or presuperscript is null
     * @throws IllegalArgumentException if result or base or presuperscript is not a symbol of the grammar
     */
    public final void addPresuperscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol presuperscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before presuperscript, the same order as the right-side script rules.
        iMathGrammarInvoker.addPresuperscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                presuperscript.getValue());
    }

    /**
     * Adds a vertical pair rule: result -> first second.
     * @param result the resulting symbol of the rule
     * @param first the upper operand
     * @param second the lower operand
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or first or second is null
     * @throws IllegalArgumentException if result or first or second is not a symbol of the grammar
     */
    public final void addVerticalPairRule(
            MathSymbol result,
            MathSymbol first,
            MathSymbol second)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // First is the upper operand and second the lower, so order decides vertical placement.
        iMathGrammarInvoker.addVerticalPairRule(
                this,
                result.getValue(),
                first.getValue(),
                second.getValue());
    }

    /**
     * Adds a left fence rule: result -> leftFence content.
     * @param result the resulting symbol of the rule
     * @param leftFence the left delimiter operand
     * @param content the content operand
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or leftFence or content is null
     * @throws IllegalArgumentException if result or leftFence or content is not a symbol of the grammar
     */
    public final void addLeftFenceRule(
            MathSymbol result,
            MathSymbol leftFence,
            MathSymbol content)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Only a left delimiter is given; unlike addFenceRule, no right operand is passed.
        iMathGrammarInvoker.addLeftFenceRule(
                this,
                result.getValue(),
                content.getValue(),
                leftFence.getValue());
    }

    /**
     * Adds a presubscript rule: result -> base presubscript.
     * @param result the resulting symbol of the rule
     * @param base the operand placed on the baseline
     * @param presubscript the operand placed below, on the left of base, under its baseline
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or base or presubscript is null
     * @throws IllegalArgumentException if result or base or presubscript is not a symbol of the grammar
     */
    public final void addPresubscriptRule(
            MathSymbol result,
            MathSymbol base,
            MathSymbol presubscript)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // Base goes before presubscript, mirroring addPresuperscriptRule.
        iMathGrammarInvoker.addPresubscriptRule(
                this,
                result.getValue(),
                base.getValue(),
                presubscript.getValue());
    }

    /**
     * Adds a column operation rule.
     * @param result the resulting symbol of the rule
     * @param firstOperand the operand on the top row
     * @param secondOperand the operand on the bottom row
     * @param decimalSeparators the decimal separators accepted by this rule
     * @param labels the cancel labels accepted by this rule
     * @param operators the operation flags of this rule
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException some argument is null
     * @throws IllegalArgumentException if an argument is invalid
     * @see MathDecimalSeparatorFlags
     * @see MathCancelFlags
     * @see MathOperationFlags
     */
    public final void addColumnarOperationRule(
            MathSymbol result,
            MathSymbol firstOperand,
            MathSymbol secondOperand,
            MathDecimalSeparatorFlags decimalSeparators,
            MathCancelFlags labels,
            MathOperationFlags operators)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // The three flag sets are passed as int masks, and any of them being null throws in
        // getValue. For example, accepting DOT and COMMA passes 1 | 2 = 3, and CANCEL with BCANCEL
        // passes 1 | 2 = 3.
        iMathGrammarInvoker.addColumnarOperationRule(
                this,
                result.getValue(),
                firstOperand.getValue(),
                secondOperand.getValue(),
                decimalSeparators.getValue(),
                labels.getValue(),
                operators.getValue());
    }

    /**
     * Adds a vertical list rule: result -> item .. item.
     * @param result the resulting symbol of the rule
     * @param item the operand representing one symbol of the vertical list
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or item is null
     * @throws IllegalArgumentException if result or item is not a symbol of the grammar
     */
    public final void addVerticalListRule(MathSymbol result, MathSymbol item)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // A single item symbol describes every entry of the list, so list length is not fixed by
        // the rule.
        iMathGrammarInvoker.addVerticalListRule(this, result.getValue(), item.getValue());
    }

    /**
     * Adds a table rule: result -> cell .. cell.
     * @param result the resulting symbol of the rule
     * @param cell the symbol corresponding to a cell for this rule
     * @throws IllegalStateException if the grammar has been released
     * @throws NullPointerException if result or cell is null
     * @throws IllegalArgumentException if result or cell is not a symbol of the grammar
     */
    public final void addTableRule(MathSymbol result, MathSymbol cell)
            throws IllegalStateException, NullPointerException, IllegalArgumentException {

        // A single cell symbol describes every cell of the table, so its size is not fixed by the
        // rule.
        iMathGrammarInvoker.addTableRule(this, result.getValue(), cell.getValue());
    }

    /**
     * Constructs an instance of this class.
     * @param engine the parent engine as source of memory for this instance
     * @param nativeReference the native reference of this instance
     * @throws NullPointerException if the engine is null
     * @throws IllegalArgumentException if the native reference is invalid
     */
    MathGrammar(Engine engine, long nativeReference) throws NullPointerException, IllegalArgumentException {
        // Package-private; outside callers go through create, which validates the engine.
        super(engine, nativeReference);
    }
}
