/*
 * Interface identifiers for the math object kinds, starting at 5100 and so kept apart from the
 * 5000-based type codes in VO_MATH_T.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_MATH_I extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * Only this constant has an explicit value; the rest take whatever value TypeSafeEnum's
   * no-argument constructor assigns.
   */
  public static final VO_MATH_I VO_IMathDocument = new VO_MATH_I(5100);
  public static final VO_MATH_I VO_IMathAlphabet = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathGrammar = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathRecognizer = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathTerminalNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathNonTerminalNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathRuleNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathScratchOut = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathCellNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathBorderNode = new VO_MATH_I();
  public static final VO_MATH_I VO_IMathTableNode = new VO_MATH_I();
  
  private VO_MATH_I()
  {
  }
  
  private VO_MATH_I(int value)
  {
    super(value);
  }
}
