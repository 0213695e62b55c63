package com.evtatec.internal.engine;

/**
 * Root class of the constants that are bits of a native flag set, and can be combined.
 */
public abstract class TypeSafeBitFlags extends TypeSafeEnum implements Cloneable
{
  private static final long serialVersionUID = 1L;

  /**
   * Makes a constant with the previous value of its class plus one, or 0 for the first.
   */
  protected TypeSafeBitFlags()
  {
  }

  /**
   * Makes a constant with the given bits.
   *
   * @param value the native bits
   */
  protected TypeSafeBitFlags(int value)
  {
    super(value);
  }

  /**
   * Combines these flags with others of the same class; the result is not a new constant.
   *
   * @param flags the flags to add
   *
   * @return flags of the same class holding the bits of both
   *
   * @exception NullPointerException is thrown if <code>flags</code> is null
   */
  @SuppressWarnings("unchecked")
  public final <T extends TypeSafeBitFlags> T or(T flags)
    throws NullPointerException
  {
    try
    {
      // clone copies the constant without running a constructor. The result is never registered,
      // so valueOf never returns it. Cloneable is implemented, so the catch cannot run.
      T result = (T) clone();
      // Combining flags with bits 1 and 4 gives 5. A null flags argument throws
      // NullPointerException here.
      result.value = value | flags.getValue();
      return result;
    }
    catch (CloneNotSupportedException e)
    {
      throw new AssertionError("unreachable code");
    }
  }
}
