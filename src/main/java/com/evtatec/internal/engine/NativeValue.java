package com.evtatec.internal.engine;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Root class of the values held in native memory: a little-endian buffer at a native address,
 * which the engine reads and writes through that address. The address space stays valid while the
 * Java value that owns the buffer is reachable.
 */
public abstract class NativeValue
{
  /**
   * Blocks are keyed by base address, so floorEntry finds the only block that can hold a given
   * address.
   */
  private static final TreeMap<Long, Block> blocks = new TreeMap<Long, Block>();

  private static final ReferenceQueue<ByteBuffer> released = new ReferenceQueue<ByteBuffer>();

  /**
   * Addresses start at 16, so no value ever gets 0, which means the null pointer.
   */
  private static long next = 16;

  private ByteBuffer block;

  private int offset;

  private long address;

  /**
   * A buffer weakly held by its base address, dropped once its owners are collected.
   */
  private static final class Block extends WeakReference<ByteBuffer>
  {
    final long address;

    Block(ByteBuffer buffer, long address)
    {
      super(buffer, released);
      this.address = address;
    }
  }

  NativeValue()
  {
  }

  /**
   * Gets the size of the value in bytes.
   */
  abstract int size();

  /**
   * Gives the values one shared buffer, element k at byte offset k × size.
   */
  static final <T extends NativeValue> T[] allocate(T[] values)
  {
    int size = values.length == 0 ? 0 : values[0].size();
    // At least 1 byte, so every allocation, even an empty one, gets its own base address.
    ByteBuffer block = ByteBuffer.allocate(Math.max(1, size * values.length)).order(ByteOrder.LITTLE_ENDIAN);
    long base;
    synchronized (blocks)
    {
      // Entries whose buffers were collected are removed under the same lock that guards next.
      for (Block stale; (stale = (Block) released.poll()) != null;)
        blocks.remove(stale.address);
      base = next;
      // An 8-byte gap follows each block. A 4-byte block at 16 moves next to 28, so the address
      // one past a block's end belongs to no block.
      next += block.capacity() + 8;
      blocks.put(base, new Block(block, base));
    }
    for (int k = 0; k < values.length; ++k)
    {
      NativeValue value = values[k];
      value.block = block;
      value.offset = k * size;
      // Element k gets address base + k × size. A 16-byte structure at index 2 of an array based
      // at 40 gets 72.
      value.address = base + k * size;
    }
    return values;
  }

  /**
   * Gets the buffer of this value, allocating it on first use.
   */
  final ByteBuffer block()
  {
    // A value made alone gets a one-element block the first time its buffer, offset or address is
    // needed.
    if (block == null)
      allocate(new NativeValue[] { this });
    return block;
  }

  /**
   * Gets the offset of this value in its buffer.
   */
  final int offset()
  {
    block();
    return offset;
  }

  /**
   * Gets the native address of this value.
   */
  final long address()
  {
    block();
    return address;
  }

  /**
   * Gets the memory that starts at a native address, as the engine sees it: index 0 of the
   * returned buffer is the byte at <code>address</code>, up to the end of its block.
   *
   * @param address a native address given out for a value
   *
   * @return a little-endian view of the memory
   *
   * @exception IllegalArgumentException is thrown if no live value holds <code>address</code>
   */
  public static final ByteBuffer memory(long address)
    throws IllegalArgumentException
  {
    ByteBuffer buffer = null;
    synchronized (blocks)
    {
      Map.Entry<Long, Block> entry = blocks.floorEntry(address);
      if (entry != null)
        buffer = entry.getValue().get();
      // This rejects addresses with no block, in a collected block, or past the end of the block
      // at or below them.
      if (buffer == null || address - entry.getKey() >= buffer.capacity())
        throw new IllegalArgumentException("invalid address: " + address);
      // duplicate keeps the position change off the shared buffer. slice then makes index 0 the
      // byte at address.
      buffer = buffer.duplicate();
      buffer.position((int) (address - entry.getKey()));
    }
    return buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
  }
}
