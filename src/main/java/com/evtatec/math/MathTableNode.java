package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.IMathTableNodeInvoker;
import com.evtatec.internal.math.voMathTableData;

/**
 * This node is a representation of a table in the interpretation tree.
 */
public class MathTableNode extends MathRuleNode
{
  private static final IMathTableNodeInvoker iMathTableNodeInvoker = new IMathTableNodeInvoker();

  /**
   * Gets the table description.
   *
   * @exception IllegalStateException is thrown if the current MathTableNode instance is invalid
   */
  public final MathTableData getData()
    throws IllegalStateException
  {
    // The native struct is copied into an immutable value, so the returned data does not follow
    // later native changes.
    voMathTableData data = MathTableNode.iMathTableNodeInvoker.getData(this);
    return new MathTableData(data.rowCount.get(),
                             data.columnCount.get());
  }

  MathTableNode(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
