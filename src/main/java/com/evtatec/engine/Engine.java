package com.evtatec.engine;

import com.evtatec.internal.engine.Library;

/**
 * The recognition engine: the owner and the source of memory of every {@link EngineObject}.
 */
public final class Engine
{
  private final long nativeReference;

  /**
   * Creates a new engine.
   *
   * @return the new engine
   *
   * @exception OutOfMemoryException is thrown if an insufficient amount of memory is available
   */
  public static final Engine create()
    throws OutOfMemoryException
  {
    // The only way to get an engine; the constructor is private.
    return new Engine(Library.createEngine());
  }

  /**
   * Gets the native reference of this engine.
   *
   * @return the native reference
   */
  public final long getNativeReference()
  {
    // Fixed at creation; every object call passes it to the native library.
    return nativeReference;
  }

  private Engine(long nativeReference)
  {
    this.nativeReference = nativeReference;
  }
}
