package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;

import vo.Native;

/**
 * The static entry points of the native engine. A call that fails returns its failure value (false,
 * -1, 0) after the engine recorded an error code; getError then throws the exception registered
 * for that code.
 */
public final class Library
{
  /**
   * Library has only static members and no instances.
   */
  private Library()
  {
  }

  /**
   * Creates an engine and returns its native reference.
   */
  public static final long createEngine()
  {
    return Native.voCreateEngine();
  }

  /**
   * Creates an object of the given type.
   *
   * @return the native reference of the new object
   */
  public static final long createObject(long engine, int type)
  {
    long object = Native.voCreateObject(engine, type);
    // 0 is the failure value. getError throws if the engine recorded an error; otherwise the 0 is
    // returned to the caller.
    if (object == 0)
      getError(engine);
    return object;
  }

  /**
   * Loads an object from a resource file.
   *
   * @return the native reference of the loaded object
   */
  public static final long loadObject(long engine, String path)
  {
    long object = Native.voLoadObject(engine, path);
    if (object == 0)
      getError(engine);
    return object;
  }

  /**
   * Releases a native reference.
   */
  public static final void releaseObject(long engine, long object)
  {
    if (!Native.voRelease(engine, object))
      getError(engine);
  }

  /**
   * Throws the exception registered for the last error of the engine; returns if there was none.
   */
  public static final void getError(long engine)
  {
    // getError returns normally for VO_NO_ERROR (0). A failure value with no recorded error
    // therefore reaches the caller unchanged.
    int code = Native.voGetError(engine);
    if (code != VO_ENGINE_ERR.VO_NO_ERROR.getValue())
      throw ExceptionFactory.create(code, Native.voGetErrorMessage(engine));
  }

  /**
   * Gets the native type of an object.
   */
  public static final int getType(long engine, long object)
  {
    int type = Native.voGetType(engine, object);
    // -1 is the failure value for a type.
    if (type == -1)
      getError(engine);
    return type;
  }

  /**
   * Tells whether objects of a type can be used as objects of another type.
   */
  public static final boolean isCompatible(long engine, int type, int baseType)
  {
    // There is no error check here, because false is a normal answer.
    return Native.voIsCompatible(engine, type, baseType);
  }

  /**
   * Checks that two objects belong to the same engine.
   *
   * @exception InvalidObjectException is thrown if they do not
   */
  public static final void checkEngine(EngineObject object, EngineObject other)
    throws InvalidObjectException
  {
    // Engines are compared by identity, not by native reference.
    if (object.getEngine() != other.getEngine())
      throw new InvalidObjectException("invalid object: must belong to the same engine");
  }

  /**
   * Gets an interface of an object, to pass to the invoke calls.
   */
  public static final long getInterface(long engine, long object, int iface)
  {
    long table = Native.voGetInterface(engine, object, iface);
    if (table == 0)
      getError(engine);
    return table;
  }

  /**
   * Calls a boolean function of an interface.
   */
  public static final boolean invokeBooleanInterfaceFunction(long engine, long iface, int function, ParameterList parameters)
  {
    // The invoke calls return the raw result. Each caller compares it with its own failure value
    // and calls getError.
    return Native.voInvokeBoolean(engine, iface, function, parameters.values());
  }

  /**
   * Calls an int function of an interface.
   */
  public static final int invokeIntInterfaceFunction(long engine, long iface, int function, ParameterList parameters)
  {
    return Native.voInvokeInt(engine, iface, function, parameters.values());
  }

  /**
   * Calls a function of an interface that returns a native reference.
   */
  public static final long invokePointerInterfaceFunction(long engine, long iface, int function, ParameterList parameters)
  {
    return Native.voInvokePointer(engine, iface, function, parameters.values());
  }

  /**
   * Calls a float function of an interface.
   */
  public static final float invokeFloatInterfaceFunction(long engine, long iface, int function, ParameterList parameters)
  {
    return Native.voInvokeFloat(engine, iface, function, parameters.values());
  }

  /**
   * Reads a property of an object into the value <code>value</code> points to.
   */
  public static final void getProperty(long engine, long object, int property, Pointer value)
  {
    // address() allocates the value's buffer if it has none; Pointer.NULL gives 0.
    if (!Native.voGetProperty(engine, object, property, value.address()))
      getError(engine);
  }

  /**
   * Sets a property of an object from the value <code>value</code> points to; the null pointer
   * resets it to its default.
   */
  public static final void setProperty(long engine, long object, int property, Pointer value)
  {
    if (!Native.voSetProperty(engine, object, property, value.address()))
      getError(engine);
  }

  /**
   * Reads a property of a type into the value <code>value</code> points to.
   */
  public static final void getTypeProperty(long engine, int type, int property, Pointer value)
  {
    if (!Native.voGetTypeProperty(engine, type, property, value.address()))
      getError(engine);
  }

  /**
   * Sets a property of a type from the value <code>value</code> points to; the null pointer
   * resets it to its default.
   */
  public static final void setTypeProperty(long engine, int type, int property, Pointer value)
  {
    if (!Native.voSetTypeProperty(engine, type, property, value.address()))
      getError(engine);
  }
}
