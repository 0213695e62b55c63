package com.evtatec.internal.engine;

/**
 * A native unsigned 32-bit integer.
 */
public final class UInt32 extends NativeValue
{
  /**
   * Makes a value of 0.
   */
  public UInt32()
  {
  }

  /**
   * Sets the value; only its low 32 bits are kept.
   *
   * @param value the new value
   */
  public final void set(long value)
  {
    // The cast keeps the low 32 bits: 4294967296 is stored as 0, and -1 as 0xFFFFFFFF.
    block().putInt(offset(), (int) value);
  }

  /**
   * Gets the value.
   *
   * @return the value, in the range [0, 2^32-1]
   */
  public final long get()
  {
    // Masking zero-extends the value, so stored bits 0xFFFFFFFF read as 4294967295, not -1.
    return block().getInt(offset()) & 0xFFFFFFFFL;
  }

  @Override
  final int size()
  {
    return 4;
  }
}
