package com.evtatec.engine;

import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.VO_ENGINE_T;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

/**
 * A character encoding known to the engine, used by the byte[] forms of the string calls.
 */
public final class Charset extends EngineObject
{
  /**
   * The name property, numbered like the other object properties: type value in the upper 16 bits.
   */
  private static final int NAME = VO_ENGINE_T.VO_Charset.getValue() << 16;

  /**
   * Creates a charset.
   *
   * @param engine owner of the new charset
   * @param name name of the encoding, such as "UTF-8" or "UTF-16BE"
   *
   * @return the new charset
   *
   * @exception NullPointerException is thrown if <code>engine</code> or <code>name</code> is null
   * @exception IllegalArgumentException is thrown if <code>name</code> is empty or names no encoding known to the engine
   */
  public static final Charset create(Engine engine, String name)
    throws NullPointerException, IllegalArgumentException, LimitExceededException, OutOfMemoryException
  {
    if (engine == null)
      throw new NullPointerException("invalid parent engine: null is not allowed");
    if (name == null)
      throw new NullPointerException("invalid name: null is not allowed");
    // The empty name is rejected before any native object is created, so nothing has to be
    // released.
    if (name.length() == 0)
      throw new IllegalArgumentException("invalid name: empty string is not allowed");

    long engineReference = engine.getNativeReference();
    // The native charset exists from here on, so any failure below must delete it.
    Charset charset = new Charset(engine, Library.createObject(engineReference, VO_ENGINE_T.VO_Charset.getValue()));

    voString name_ = new voString();
    try {
      // byteCount is the UTF-8 length, which can exceed name.length(): "é" is 1 char but 2 bytes.
      byte[] data = name.getBytes("UTF-8");
      name_.bytes.set(Int8.newArray(data)[0]);
      name_.byteCount.set(data.length);
    } catch (UnsupportedEncodingException e) {
      // Every JVM supports UTF-8, so this cannot be reached.
      throw new AssertionError("unreachable code");
    }
    try {
      Library.setProperty(engineReference, charset.getNativeReference(), NAME, new Pointer(name_));
    } catch (RuntimeException e) {
      // Releases the half-built charset, then rethrows the engine's exception unchanged.
      charset.delete();
      throw e;
    }
    return charset;
  }

  Charset(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
