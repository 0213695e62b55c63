package com.evtatec.internal.engine;

/**
 * A native structure: its fields are laid out in the order they are declared, with no padding.
 */
public abstract class Structure extends NativeValue
{
  /**
   * The size grows as field initializers declare fields. The buffer is allocated lazily at that
   * size, so no field may be touched until all fields are declared.
   */
  private int size;

  /**
   * Makes a structure; its fields are declared by the subclass.
   */
  protected Structure()
  {
  }

  @Override
  final int size()
  {
    return size;
  }

  /**
   * A field of a structure, at the offset that follows the fields declared before it.
   */
  private abstract static class Field
  {
    final Structure owner;

    final int offset;

    Field(Structure owner, int size)
    {
      this.owner = owner;
      // Each field sits right after the ones before it, with no padding. voString has bytes at 0,
      // byteCount at 8, and size 16.
      this.offset = owner.size;
      owner.size += size;
    }

    final int at()
    {
      // Adding the structure's own offset lets structures in a shared array block use the same
      // field offsets.
      return owner.offset() + offset;
    }
  }

  /**
   * A signed 32-bit integer field.
   */
  public static final class Int32 extends Field
  {
    /**
     * Declares the field.
     *
     * @param owner the structure
     */
    public Int32(Structure owner)
    {
      super(owner, 4);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(int value)
    {
      // The block is little-endian, so the low byte is stored first.
      owner.block().putInt(at(), value);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public final int get()
    {
      return owner.block().getInt(at());
    }
  }

  /**
   * A 64-bit integer field.
   */
  public static final class Int64 extends Field
  {
    /**
     * Declares the field.
     *
     * @param owner the structure
     */
    public Int64(Structure owner)
    {
      super(owner, 8);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(long value)
    {
      owner.block().putLong(at(), value);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public final long get()
    {
      return owner.block().getLong(at());
    }
  }

  /**
   * A 32-bit float field.
   */
  public static final class Float32 extends Field
  {
    /**
     * Declares the field.
     *
     * @param owner the structure
     */
    public Float32(Structure owner)
    {
      super(owner, 4);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(float value)
    {
      owner.block().putFloat(at(), value);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public final float get()
    {
      return owner.block().getFloat(at());
    }
  }

  /**
   * A 64-bit address field; it keeps the value it points to reachable.
   */
  public static final class Pointer extends Field
  {
    private NativeValue value;

    /**
     * Declares the field.
     *
     * @param owner the structure
     */
    public Pointer(Structure owner)
    {
      super(owner, 8);
    }

    /**
     * Points the field at a value.
     *
     * @param value the value pointed to
     */
    public final void set(NativeValue value)
    {
      // Keeping the reference holds the pointed-to buffer alive as long as this structure. value
      // must not be null, because its address is read next.
      this.value = value;
      owner.block().putLong(at(), value.address());
    }
  }
}
