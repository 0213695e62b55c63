package com.evtatec.internal.engine;

/**
 * A native 32-bit float.
 */
public final class Float32 extends NativeValue
{
  /**
   * Makes a value of 0.
   */
  public Float32()
  {
  }

  /**
   * Makes values that share one buffer, element k at byte offset 4k.
   *
   * @param count the number of values
   *
   * @return the values
   */
  public static final Float32[] newArray(int count)
  {
    Float32[] values = new Float32[count];
    for (int i = 0; i < count; ++i)
      values[i] = new Float32();
    // allocate places all values in one buffer. For example, three values sit at offsets 0, 4 and
    // 8 in 12 bytes.
    return allocate(values);
  }

  /**
   * Sets the value.
   *
   * @param value the new value
   */
  public final void set(float value)
  {
    // Writes into the shared block at this value's own offset, so neighbouring values are left
    // untouched.
    block().putFloat(offset(), value);
  }

  /**
   * Gets the value.
   *
   * @return the value
   */
  public final float get()
  {
    return block().getFloat(offset());
  }

  @Override
  final int size()
  {
    // The byte stride between elements of a shared array.
    return 4;
  }
}
