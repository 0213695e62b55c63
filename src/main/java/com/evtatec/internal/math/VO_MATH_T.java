/*
 * Type codes for the math object kinds, starting at 5000; ServiceInitializer maps each of these
 * constants to its class.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_MATH_T extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * Only 5000, 5004 and 5005 are fixed here; the other constants take what TypeSafeEnum's
   * no-argument constructor assigns. VO_MATH_RECOGNIZER_PROP derives its codes from
   * VO_MathRecognizer's value, so changing that value changes those codes too.
   */
  public static final VO_MATH_T VO_MathDocument = new VO_MATH_T(5000);
  public static final VO_MATH_T VO_MathAlphabetKnowledge = new VO_MATH_T();
  public static final VO_MATH_T VO_MathGrammar = new VO_MATH_T();
  public static final VO_MATH_T VO_MathRecognizer = new VO_MATH_T();
  public static final VO_MATH_T VO_MathNode = new VO_MATH_T(5004);
  public static final VO_MATH_T VO_MathTerminalNode = new VO_MATH_T(5005);
  public static final VO_MATH_T VO_MathNonTerminalNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathRuleNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathScratchOut = new VO_MATH_T();
  public static final VO_MATH_T VO_MathCellNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathBorderNode = new VO_MATH_T();
  public static final VO_MATH_T VO_MathTableNode = new VO_MATH_T();
  
  private VO_MATH_T()
  {
  }
  
  private VO_MATH_T(int value)
  {
    super(value);
  }
}
