package com.evtatec.internal.engine;

import com.evtatec.engine.IProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The arguments of one native interface function. Each slot registers itself as it is made, so
 * the declaration order of a subclass's fields is the order the engine reads them in.
 */
public abstract class ParameterList
{
  /**
   * This list is initialized in the ParameterList constructor, so it already exists when the
   * subclass's field initializers create and register their slots.
   */
  private final List<Slot> slots = new ArrayList<Slot>();

  /**
   * Makes an empty list; its slots are declared by the subclass.
   */
  protected ParameterList()
  {
  }

  /**
   * Gets the slot values as the engine takes them: a Long for pointers, an Integer for 32-bit
   * integers, a Float for floats, and for the progress slot the observer as a callback.
   */
  final Object[] values()
  {
    // Slot values are read at each call, so set calls and buffer allocations made between calls
    // are reflected.
    Object[] values = new Object[slots.size()];
    for (int i = 0; i < values.length; ++i)
      values[i] = slots.get(i).value();
    return values;
  }

  /**
   * One argument slot.
   */
  private abstract static class Slot
  {
    Slot(ParameterList list)
    {
      // A slot's position is fixed when it is made. Moving a field declaration, or making a slot
      // outside a field initializer, changes the native argument order.
      list.slots.add(this);
    }

    abstract Object value();
  }

  /**
   * A slot holding a native reference or a plain number of pointer size; 0 when unset.
   */
  public static final class OpaquePointer extends Slot
  {
    private long value;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public OpaquePointer(ParameterList list)
    {
      super(list);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(long value)
    {
      this.value = value;
    }

    @Override
    final Object value()
    {
      // The value is boxed to Long; an unset slot passes 0.
      return value;
    }
  }

  /**
   * A slot holding the address of a native value or structure; null when unset.
   */
  public static final class Pointer extends Slot
  {
    private NativeValue value;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public Pointer(ParameterList list)
    {
      super(list);
    }

    /**
     * Points the slot at a value.
     *
     * @param value the value pointed to
     */
    public final void set(NativeValue value)
    {
      this.value = value;
    }

    @Override
    final Object value()
    {
      // The address is read at call time, allocating the value's buffer if needed. An unset slot
      // passes 0L.
      return value == null ? 0L : value.address();
    }
  }

  /**
   * A slot holding a signed 32-bit integer.
   */
  public static final class Int32 extends Slot
  {
    private int value;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public Int32(ParameterList list)
    {
      super(list);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(int value)
    {
      this.value = value;
    }

    @Override
    final Object value()
    {
      return value;
    }
  }

  /**
   * A slot holding an unsigned 32-bit integer, set from the bits of an int.
   */
  public static final class UInt32 extends Slot
  {
    private int value;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public UInt32(ParameterList list)
    {
      super(list);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(int value)
    {
      this.value = value;
    }

    @Override
    final Object value()
    {
      // The int bits are passed unchanged as an Integer; -1 stands for 4294967295.
      return value;
    }
  }

  /**
   * A slot holding a 32-bit float.
   */
  public static final class Float32 extends Slot
  {
    private float value;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public Float32(ParameterList list)
    {
      super(list);
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public final void set(float value)
    {
      this.value = value;
    }

    @Override
    final Object value()
    {
      return value;
    }
  }

  /**
   * A slot holding an optional progress observer, which the engine calls back with the amount
   * done and the amount to do; what the observer throws ends the call.
   */
  public static final class Progress extends Slot
  {
    private IProgress progress;

    /**
     * Declares the slot.
     *
     * @param list the parameter list
     */
    public Progress(ParameterList list)
    {
      super(list);
    }

    /**
     * Sets the observer.
     *
     * @param progress the observer, or null for none
     */
    public final void set(IProgress progress)
    {
      this.progress = progress;
    }

    @Override
    final Object value()
    {
      final IProgress progress = this.progress;
      // The observer is captured now, so a later set call does not change this callback. No
      // observer passes null.
      return progress == null ? null : (BiConsumer<Integer, Integer>) progress::notifyProgress;
    }
  }
}
