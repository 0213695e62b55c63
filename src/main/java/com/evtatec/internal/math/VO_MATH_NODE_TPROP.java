/*
 * Node type properties that reuse the engine's generic user-object limit and count constants as
 * their bases rather than defining new codes of their own.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.VO_ENGINEOBJECT_TPROP;

public final class VO_MATH_NODE_TPROP extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_MATH_NODE_TPROP VO_USER_MATH_NODE_LIMIT = new VO_MATH_NODE_TPROP(VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_LIMIT);
  public static final VO_MATH_NODE_TPROP VO_USER_MATH_NODE_COUNT = new VO_MATH_NODE_TPROP(VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_COUNT);
  
  private VO_MATH_NODE_TPROP(TypeSafeEnum base)
  {
    super(base);
  }
}
