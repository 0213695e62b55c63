/*
 * Property codes for the math recognizer, built from its type code.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;

public final class VO_MATH_RECOGNIZER_PROP extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * Shifting by 16 puts the recognizer type code in the upper 16 bits; a code of 5 would give
   * 0x50000.
   */
  public static final VO_MATH_RECOGNIZER_PROP VO_MATH_RECOGNIZER_SCRATCH_OUT_DETECTION_SENSITIVITY = new VO_MATH_RECOGNIZER_PROP(VO_MATH_T.VO_MathRecognizer.getValue() << 16);
  
  private VO_MATH_RECOGNIZER_PROP()
  {
  }
  
  private VO_MATH_RECOGNIZER_PROP(int value)
  {
    super(value);
  }
}
