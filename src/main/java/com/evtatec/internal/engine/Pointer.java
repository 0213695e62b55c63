package com.evtatec.internal.engine;

/**
 * The address of a native value, passed to the engine's property calls.
 */
public final class Pointer
{
  /**
   * The null pointer.
   */
  public static final Pointer NULL = new Pointer(null);

  private final NativeValue value;

  /**
   * Makes a pointer to a value.
   *
   * @param value the value pointed to; null makes a null pointer
   */
  public Pointer(NativeValue value)
  {
    this.value = value;
  }

  /**
   * Gets the address, 0 for the null pointer.
   */
  final long address()
  {
    // Holding the value keeps its buffer reachable while the pointer is in use. Reading the
    // address allocates the buffer if needed.
    return value == null ? 0 : value.address();
  }
}
