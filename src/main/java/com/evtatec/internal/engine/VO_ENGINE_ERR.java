/*
 * Defines the engine's error codes as constants whose values follow declaration order, starting
 * from an explicit 0.
 */
package com.evtatec.internal.engine;

/**
 * Error codes of the engine, registered with ExceptionFactory.
 */
public final class VO_ENGINE_ERR extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * Library.getError throws only when the engine's code differs from this value.
   */
  public static final VO_ENGINE_ERR VO_NO_ERROR = new VO_ENGINE_ERR(0);
  /**
   * Takes 0 plus one, so 1; each following constant adds one, ending with
   * VO_MODIFICATION_ACCESS_DENIED at 10, so inserting or moving a line renumbers every later code.
   */
  public static final VO_ENGINE_ERR VO_NULL_POINTER = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_INVALID_STATE = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_INVALID_ARGUMENT = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_INDEX_OUT_OF_BOUNDS = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_INVALID_OBJECT = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_INVALID_OPERATION = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_LIMIT_EXCEEDED = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_OUT_OF_MEMORY = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_CANCELED = new VO_ENGINE_ERR();
  public static final VO_ENGINE_ERR VO_MODIFICATION_ACCESS_DENIED = new VO_ENGINE_ERR();

  private VO_ENGINE_ERR()
  {
  }

  private VO_ENGINE_ERR(int value)
  {
    super(value);
  }
}
