package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.math.IMathNonTerminalNodeInvoker;
import com.evtatec.internal.math.voMathInputRange;

/**
 * This node type is the generic representation of a non-terminal expression in the interpretation tree.
 */
public class MathNonTerminalNode extends MathNode
{
  /**
   * One invoker is shared by all instances; every accessor below delegates to it with this node.
   */
  private static final IMathNonTerminalNodeInvoker iMathNonTerminalNodeInvoker = new IMathNonTerminalNodeInvoker();

  /**
   * Gets the name of the expression as stored in the grammar.
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   *
   * @see #getName(Charset)
   * @see MathGrammar
   */
  public final String getName()
    throws IllegalStateException
  {
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getName(this);
  }

  /**
   * Gets the name of the expression as stored in the grammar.
   *
   * @param targetEncoding the target encoding (must be different from <code>Charset.UNKNOWN</code>)
   *
   * @exception NullPointerException is thrown if <code>targetEncoding</code> is null
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   * @exception InvalidObjectException is thrown if <code>targetEncoding</code> has an invalid native reference
   *
   * @see #getName()
   * @see MathGrammar
   */
  public final byte[] getName(Charset targetEncoding)
    throws NullPointerException, IllegalStateException, InvalidObjectException
  {
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getName(this, targetEncoding);
  }

  /**
   * Gets the number of input ranges associated with the current rule node.
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   *
   * @see #getInkRangeAt(int)
   */
  public final int getInkRangeCount()
    throws IllegalStateException
  {
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getInkRangeCount(this);
  }

  /**
   * Gets the input range associated with the current rule node, at the specified index.
   *
   * The index must satisfy <code>0 &le; index &lt; getInkRangeCount()</code>.
   *
   * @param index an input range index in the [0, getInkRangeCount()-1] range
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   * @exception IndexOutOfBoundsException is thrown if <code>index</code>
   *              is out of the [0, getInkRangeCount()-1] range
   *
   * @see #getInkRangeCount()
   */
  public final MathInputRange getInkRangeAt(int index)
    throws IllegalStateException, IndexOutOfBoundsException
  {
    // The native range struct is copied into an immutable Java MathInputRange so the caller does
    // not keep the native struct.
    voMathInputRange range = MathNonTerminalNode.iMathNonTerminalNodeInvoker.getInkRangeAt(this, index);
    return new MathInputRange(range.component.get(),
                              range.firstItem.get(),
                              range.lastItem.get());
  }

  /**
   * Gets the number of possible candidates for this non terminal node.
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   */
  public final int getCandidateCount()
    throws IllegalStateException
  {
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getCandidateCount(this);
  }

  /**
   * Gets the candidate expression at the given index.
   *
   * @param index index of the expression to retrieve (must be between 0 and <code>getCandidateCount()</code> - 1)
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   * @exception IndexOutOfBoundsException is thrown when the given index is invalid
   * @exception LimitExceededException is thrown if the source document contains
   *              too many MathNode objects
   */
  public final MathNode getCandidateAt(int index)
    throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException
  {
    // Can throw LimitExceededException because each returned candidate counts toward the engine's
    // user node limit.
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getCandidateAt(this, index);
  }

  /**
   * Gets the index of the selected candidate.
   *
   * @exception IllegalStateException is thrown if the current MathNonTerminalNode instance is invalid
   *
   * @see #getCandidateAt(int)
   * @see #getCandidateCount()
   */
  public final int getSelectedCandidateIndex()
    throws IllegalStateException
  {
    return MathNonTerminalNode.iMathNonTerminalNodeInvoker.getSelectedCandidateIndex(this);
  }

  /**
   * Package-private, so only this package creates nodes from native references.
   */
  MathNonTerminalNode(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
