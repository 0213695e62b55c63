/*
 * Math module error codes, kept as TypeSafeEnum constants.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.VO_ENGINE_ERR;

public final class VO_MATH_ERR extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * The OR adds the 0x50000 bits to the engine's invalid-state code; an engine code of 0x2 would
   * give 0x50002.
   */
  public static final VO_MATH_ERR VO_MISSING_MATH_ALPHABET_KNOWLEDGE = new VO_MATH_ERR(0x50000 | VO_ENGINE_ERR.VO_INVALID_STATE.getValue());
  public static final VO_MATH_ERR VO_MISSING_MATH_GRAMMAR = new VO_MATH_ERR();
  
  private VO_MATH_ERR()
  {
  }
  
  private VO_MATH_ERR(int value)
  {
    super(value);
  }
}
