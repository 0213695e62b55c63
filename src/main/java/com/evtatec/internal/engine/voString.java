package com.evtatec.internal.engine;

/**
 * A native string: the address of its first byte and its length in bytes, with no terminator.
 */
public final class voString extends Structure
{
  /**
   * The address comes at offset 0 and the 64-bit count at offset 8, 16 bytes in all. Field order
   * is the native layout.
   */
  public final Structure.Pointer bytes = new Structure.Pointer(this);
  public final Structure.Int64 byteCount = new Structure.Int64(this);
}
