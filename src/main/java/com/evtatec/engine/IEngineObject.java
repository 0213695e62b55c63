package com.evtatec.engine;

/**
 * An object owned by an {@link Engine}.
 */
public interface IEngineObject
{
  /**
   * Gets the engine that owns this object.
   *
   * @return the owner engine
   */
  Engine getEngine();

  /**
   * Gets the native reference of this object.
   *
   * @return the native reference
   *
   * @exception IllegalStateException is thrown if the object has been deleted
   */
  long getNativeReference()
    throws IllegalStateException;
}
