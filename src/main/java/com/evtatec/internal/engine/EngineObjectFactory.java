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
  /**
   * Shared by every thread; lookUp and register both synchronize on the map itself.
   */
  private static final Map<Integer, Constructor<?>> constructors = new HashMap<Integer, Constructor<?>>();

  private static final String MATH_SERVICE_INITIALIZER = "com.evtatec.internal.math.ServiceInitializer";

  private EngineObjectFactory()
  {
  }

  private static Constructor<?> lookUp(int type)
  {
    synchronized (constructors)
    {
      return constructors.get(type);
    }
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
      // Needed because wrapper constructors such as InputCharacter's and Charset's are
      // package-private in another package.
      constructor.setAccessible(true);
      synchronized (constructors)
      {
        // Registering a type again replaces its earlier class.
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
    Constructor<?> constructor = lookUp(type);
    if (constructor == null)
    {
      // The math module registers its types when its ServiceInitializer is initialized; start it
      // by name, so a type loaded before any math class is used still finds its class.
      try
      {
        Class.forName(MATH_SERVICE_INITIALIZER);
      }
      catch (ClassNotFoundException e)
      {
        // no math module: the type stays unknown
      }
      // If the initializer had already run, forName does nothing, and this lookup fails the same
      // way as the first.
      constructor = lookUp(type);
    }
    if (constructor == null)
      throw new InvalidObjectException("invalid type: no class is registered for type " + type);

    try
    {
      return (EngineObject) constructor.newInstance(engine, nativeReference);
    }
    catch (InvocationTargetException e)
    {
      // A failing constructor's own exception, such as EngineObject's NullPointerException or
      // IllegalArgumentException, is rethrown unwrapped. The cast assumes the cause is a
      // RuntimeException.
      throw (RuntimeException) e.getCause();
    }
    catch (ReflectiveOperationException e)
    {
      // register already found this constructor and made it accessible.
      throw new AssertionError(e);
    }
  }
}
