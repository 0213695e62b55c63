package com.evtatec.engine;

import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;

/**
 * Root class of the objects owned by an {@link Engine}; each wraps one native reference.
 */
public abstract class EngineObject implements IEngineObject
{
  private final Engine engine;

  /**
   * Not final: delete sets it to 0, the mark of a deleted object.
   */
  private long nativeReference;

  /**
   * Loads an object, such as a math alphabet knowledge, from a resource file.
   *
   * @param engine owner of the loaded object
   * @param path path of the resource file
   *
   * @return the loaded object, of the class registered for its native type
   *
   * @exception NullPointerException is thrown if <code>engine</code> or <code>path</code> is null
   * @exception IllegalArgumentException is thrown if the file cannot be read or is not a resource
   */
  public static final EngineObject load(Engine engine, String path)
    throws NullPointerException, IllegalArgumentException
  {
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");
    if (path == null)
      throw new NullPointerException("invalid path: null is not allowed");

    long engineReference = engine.getNativeReference();
    long nativeReference = Library.loadObject(engineReference, path);
    // The Java class is chosen by the loaded object's native type. A type with no registered class
    // throws InvalidObjectException.
    return EngineObjectFactory.create(engine, Library.getType(engineReference, nativeReference), nativeReference);
  }

  /**
   * Wraps a native reference.
   *
   * @param engine owner of this object
   * @param nativeReference the native reference of this object
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalArgumentException is thrown if <code>nativeReference</code> is 0
   */
  protected EngineObject(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");
    // 0 is reserved as the deleted mark, so no wrapper can start out deleted.
    if (nativeReference == 0)
      throw new IllegalArgumentException("invalid native reference: 0 is not allowed");

    this.engine = engine;
    this.nativeReference = nativeReference;
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IEngineObject#getEngine()
   */
  public final Engine getEngine()
  {
    // Still works after delete, because the engine reference is kept.
    return engine;
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IEngineObject#getNativeReference()
   */
  public final synchronized long getNativeReference()
    throws IllegalStateException
  {
    // Synchronized with delete, so a reader never sees a reference that delete is zeroing.
    if (nativeReference == 0)
      throw new IllegalStateException("invalid object: it has been deleted");

    return nativeReference;
  }

  /**
   * Releases the native object; every later call on this object throws an IllegalStateException.
   *
   * @exception IllegalStateException is thrown if the object has already been deleted
   */
  public final synchronized void delete()
    throws IllegalStateException
  {
    // A second delete throws in getNativeReference before releaseObject, so this wrapper releases
    // its native object at most once. The reference is zeroed only after the release returns.
    Library.releaseObject(engine.getNativeReference(), getNativeReference());
    nativeReference = 0;
  }
}
