package com.evtatec.internal.engine;

/**
 * Type properties that every engine object type has.
 */
public final class VO_ENGINEOBJECT_TPROP extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  /**
   * The most objects of the type the engine hands out at once (an unsigned 32-bit value).
   */
  public static final VO_ENGINEOBJECT_TPROP VO_USER_OBJ_LIMIT = new VO_ENGINEOBJECT_TPROP(1);
  /**
   * The number of objects of the type handed out and not yet deleted (read-only).
   */
  public static final VO_ENGINEOBJECT_TPROP VO_USER_OBJ_COUNT = new VO_ENGINEOBJECT_TPROP();

  /**
   * This constructor takes the previous value plus one, so VO_USER_OBJ_COUNT is 2 because it
   * follows VO_USER_OBJ_LIMIT (1).
   */
  private VO_ENGINEOBJECT_TPROP()
  {
  }

  private VO_ENGINEOBJECT_TPROP(int value)
  {
    super(value);
  }
}
