package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeBitFlags;

/**
 * This class defines a set of flags describing the operation symbols used in an
 * math document. Valid instances can be obtained using the {@link #ADDITION},
 * {@link #SUBTRACTION}, {@link #MULTIPLICATION}, {@link #DIVISION_DUTCH},
 * {@link #DIVISION_ENGLISH}, {@link #DIVISION_FRENCH}, {@link #DIVISION_GERMAN},
 * and {@link #DIVISION_INDIAN} constants.
 *
 * @see MathDocument
 * @see MathGrammar
 */
public class MathOperationFlags extends TypeSafeBitFlags
{
  /**
   * Fixed serial version, so serialized flag sets stay compatible while the field layout is
   * unchanged.
   */
  private static final long serialVersionUID = 1L;

  /**
   * A bit flag denoting an addition
   */
  public static final MathOperationFlags ADDITION = new MathOperationFlags(1);

  /**
   * A bit flag denoting a subtraction
   */
  public static final MathOperationFlags SUBTRACTION = new MathOperationFlags(1 << 1);

  /**
   * A bit flag denoting a multiplication
   */
  public static final MathOperationFlags MULTIPLICATION = new MathOperationFlags(1 << 2);
  
  /**
   * A bit flag denoting a division using the English symbol
   */
  public static final MathOperationFlags DIVISION_ENGLISH = new MathOperationFlags(1 << 3);

  /**
   * A bit flag denoting a division using the French symbol
   */
  public static final MathOperationFlags DIVISION_FRENCH = new MathOperationFlags(1 << 4);

  /**
   * A bit flag denoting a division using the Dutch symbol
   */
  public static final MathOperationFlags DIVISION_DUTCH = new MathOperationFlags(1 << 5);

  /**
   * A bit flag denoting a division using the Indian symbol
   */
  public static final MathOperationFlags DIVISION_INDIAN = new MathOperationFlags(1 << 6);

  /**
   * A bit flag denoting a division using the German symbol
   */
  public static final MathOperationFlags DIVISION_GERMAN = new MathOperationFlags(1 << 7);

  /**
   * Kept private so callers can only use the constants below or combine them; it is not a public
   * way to make an empty flag set.
   */
  private MathOperationFlags()
  {
  }

  /**
   * Each constant uses a distinct single bit, from 1 to 1 << 7 (128), so flags can be combined
   * without overlapping.
   */
  private MathOperationFlags(int bitValue)
  {
    super(bitValue);
  }
}
