package com.evtatec.internal.engine;

import com.evtatec.engine.CanceledException;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.ModificationAccessDeniedException;
import com.evtatec.engine.OutOfMemoryException;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the engine's error codes to the exceptions Library.getError throws.
 */
public final class ExceptionFactory
{
  /**
   * Shared by every thread; guarded by synchronizing on the map itself.
   */
  private static final Map<Integer, Class<?>> exceptions = new HashMap<Integer, Class<?>>();

  /**
   * Standard codes are registered once, at class initialization. register can add codes or replace
   * these later.
   */
  static
  {
    register(VO_ENGINE_ERR.VO_NULL_POINTER.getValue(), NullPointerException.class);
    register(VO_ENGINE_ERR.VO_INVALID_STATE.getValue(), IllegalStateException.class);
    register(VO_ENGINE_ERR.VO_INVALID_ARGUMENT.getValue(), IllegalArgumentException.class);
    register(VO_ENGINE_ERR.VO_INDEX_OUT_OF_BOUNDS.getValue(), IndexOutOfBoundsException.class);
    register(VO_ENGINE_ERR.VO_INVALID_OBJECT.getValue(), InvalidObjectException.class);
    register(VO_ENGINE_ERR.VO_INVALID_OPERATION.getValue(), InvalidOperationException.class);
    register(VO_ENGINE_ERR.VO_LIMIT_EXCEEDED.getValue(), LimitExceededException.class);
    register(VO_ENGINE_ERR.VO_OUT_OF_MEMORY.getValue(), OutOfMemoryException.class);
    register(VO_ENGINE_ERR.VO_CANCELED.getValue(), CanceledException.class);
    register(VO_ENGINE_ERR.VO_MODIFICATION_ACCESS_DENIED.getValue(), ModificationAccessDeniedException.class);
  }

  private ExceptionFactory()
  {
  }

  /**
   * Registers the exception of an error code; the class must have a (String) constructor.
   *
   * @param code the error code
   * @param type the runtime exception class thrown for it
   */
  public static final void register(int code, Class<?> type)
  {
    synchronized (exceptions)
    {
      exceptions.put(code, type);
    }
  }

  /**
   * Makes the exception of an error code.
   *
   * @param code the error code
   * @param message the detail message
   *
   * @return the registered exception, or a RuntimeException naming the code if none is registered
   */
  public static final RuntimeException create(int code, String message)
  {
    Class<?> type;
    synchronized (exceptions)
    {
      type = exceptions.get(code);
    }
    if (type == null)
      return new RuntimeException("engine error " + code + ": " + message);

    try
    {
      // Uses getConstructor, so both the class and its (String) constructor must be public; each
      // class registered above has one.
      return (RuntimeException) type.getConstructor(String.class).newInstance(message);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }
}
