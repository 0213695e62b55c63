package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.math.IMathRuleNodeInvoker;

/**
 * This node type is a rule node which represents a rule in the interpretation tree.
 */
public class MathRuleNode extends MathNode
{
  /**
   * One invoker is shared by all rule nodes and by subclasses such as MathTableNode.
   */
  private static final IMathRuleNodeInvoker iMathRuleNodeInvoker = new IMathRuleNodeInvoker();

  /**
   * Gets the name of the syntax rule as stored in the grammar.
   *
   * @exception IllegalStateException is thrown if the current MathRuleNode instance is invalid
   *
   * @see #getName(Charset)
   * @see MathGrammar
   */
  public final String getName()
    throws IllegalStateException
  {
    return MathRuleNode.iMathRuleNodeInvoker.getName(this);
  }

  /**
   * Gets the name of the syntax rule as stored in the grammar.
   *
   * @param targetEncoding the target encoding (must be different from <code>Charset.UNKNOWN</code>)
   *
   * @exception NullPointerException is thrown if <code>targetEncoding</code> is null
   * @exception IllegalStateException is thrown if the current MathRuleNode instance is invalid
   * @exception InvalidObjectException is thrown if <code>targetEncoding</code> has an invalid native reference
   *
   * @see #getName()
   * @see MathGrammar
   */
  public final byte[] getName(Charset targetEncoding)
    throws NullPointerException, IllegalStateException, InvalidObjectException
  {
    return MathRuleNode.iMathRuleNodeInvoker.getName(this, targetEncoding);
  }

  /**
   * Gets the number of children stored for the current rule node.
   *
   * @exception IllegalStateException is thrown if the current MathRuleNode instance is invalid
   *
   * @see #getChildAt(int)
   */
  public final int getChildCount()
    throws IllegalStateException
  {
    return MathRuleNode.iMathRuleNodeInvoker.getChildCount(this);
  }

  /**
   * Gets a child of the current rule node at the specified index.
   *
   * The index must satisfy <code>0 &le; index &lt; getChildCount()</code>.
   *
   * @param index child index in the [0, getChildCount()-1] range
   *
   * @exception IllegalStateException is thrown if the current MathRuleNode instance is invalid
   * @exception IndexOutOfBoundsException is thrown if <code>index</code>
   *              is out of the [0, getChildCount()-1] range
   * @exception LimitExceededException is thrown if <code>engine</code> contains
   *              too many MathNode objects
   *
   * @see #getChildCount()
   */
  public final MathNode getChildAt(int index)
    throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException
  {
    // Returning a child creates a node object, which counts toward the engine's user node limit
    // and can throw LimitExceededException.
    return MathRuleNode.iMathRuleNodeInvoker.getChildAt(this, index);
  }

  MathRuleNode(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
