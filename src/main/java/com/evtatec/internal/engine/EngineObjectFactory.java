package com.evtatec.internal.engine;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps native references in the Java class registered for their native type.
 */
public final class EngineObjectFactory
{
  private static final Map<Integer, Constructor<?>> constructors = new HashMap<Integer, Constructor<?>>();

  private EngineObjectFactory()
  {
  }

  /**
   * Registers the class of a native type; the class must have an (Engine, long) constructor.
   *
   * @param type the native type
   * @param type_ the class that wraps objects of that type
   */
  public static final void register(int type, Class<?> type_)
  {
    try
    {
      Constructor<?> constructor = type_.getDeclaredConstructor(Engine.class, long.class);
      constructor.setAccessible(true);
      synchronized (constructors)
      {
        constructors.put(type, constructor);
      }
    }
    catch (NoSuchMethodException e)
    {
      throw new IllegalArgumentException("invalid class: " + type_.getName() + " has no (Engine, long) constructor");
    }
  }

  /**
   * Wraps a native reference.
   *
   * @param engine owner of the object
   * @param type the native type of the object
   * @param nativeReference the native reference
   *
   * @return a new instance of the class registered for <code>type</code>
   *
   * @exception InvalidObjectException is thrown if no class is registered for <code>type</code>
   */
  public static final EngineObject create(Engine engine, int type, long nativeReference)
    throws InvalidObjectException
  {
    Constructor<?> constructor;
    synchronized (constructors)
    {
      constructor = constructors.get(type);
    }
    if (constructor == null)
      throw new InvalidObjectException("invalid type: no class is registered for type " + type);

    try
    {
      return (EngineObject) constructor.newInstance(engine, nativeReference);
    }
    catch (InvocationTargetException e)
    {
      throw (RuntimeException) e.getCause();
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }
}
