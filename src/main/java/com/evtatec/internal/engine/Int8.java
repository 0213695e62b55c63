package com.evtatec.internal.engine;

/**
 * A native byte.
 */
public final class Int8 extends NativeValue
{
  /**
   * Makes a value of 0.
   */
  public Int8()
  {
  }

  /**
   * Makes values that share one buffer, element k at byte offset k.
   *
   * @param count the number of values
   *
   * @return the values
   */
  public static final Int8[] newArray(int count)
  {
    Int8[] values = new Int8[count];
    for (int i = 0; i < count; ++i)
      values[i] = new Int8();
    // All values share one buffer. With count 0 the buffer is still 1 byte, so allocate never
    // makes a zero-capacity block.
    return allocate(values);
  }

  /**
   * Makes values that share one buffer and hold the given bytes.
   *
   * @param data the bytes
   *
   * @return the values
   */
  public static final Int8[] newArray(byte[] data)
  {
    // Callers must not take element 0 of an empty result. addAlternate rejects empty labels, and
    // getName returns before this for size 0.
    Int8[] values = newArray(data.length);
    for (int i = 0; i < data.length; ++i)
      values[i].set(data[i]);
    return values;
  }

  /**
   * Copies values into a byte array.
   *
   * @param values the values
   *
   * @return their bytes
   */
  public static final byte[] toByteArray(Int8[] values)
  {
    byte[] data = new byte[values.length];
    for (int i = 0; i < values.length; ++i)
      data[i] = values[i].get();
    return data;
  }

  /**
   * Sets the value.
   *
   * @param value the new value
   */
  public final void set(byte value)
  {
    // A value not made through newArray gets its own 1-byte buffer here on first use.
    block().put(offset(), value);
  }

  /**
   * Gets the value.
   *
   * @return the value
   */
  public final byte get()
  {
    return block().get(offset());
  }

  @Override
  final int size()
  {
    // A size of 1 puts element k of newArray at offset k and address base + k.
    return 1;
  }
}
