package com.evtatec.internal.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root class of the named int constants that mirror the native enumerations. A constant made
 * without a value takes the previous value of its class plus one; the first one is 0.
 */
public abstract class TypeSafeEnum implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The constants of each class, in the order they were made.
   */
  private static final Map<Class<?>, List<TypeSafeEnum>> constants = new HashMap<Class<?>, List<TypeSafeEnum>>();

  /**
   * Package-private so TypeSafeBitFlags.or can set the bits on a clone.
   */
  int value;

  /**
   * Makes a constant with the previous value of its class plus one, or 0 for the first.
   */
  protected TypeSafeEnum()
  {
    // Constant classes may be initialized on different threads, and the shared HashMap is not
    // synchronized.
    synchronized (constants)
    {
      List<TypeSafeEnum> list = constantsOf(getClass());
      // Values follow declaration order. In VO_ENGINE_ERR, VO_NO_ERROR is 0 and VO_NULL_POINTER
      // becomes 1, so inserting or reordering constants renumbers every later one.
      value = list.isEmpty() ? 0 : list.get(list.size() - 1).value + 1;
      list.add(this);
    }
  }

  /**
   * Makes a constant with the given value.
   *
   * @param value the native value
   */
  protected TypeSafeEnum(int value)
  {
    synchronized (constants)
    {
      this.value = value;
      constantsOf(getClass()).add(this);
    }
  }

  /**
   * Makes a constant with the value of another constant.
   *
   * @param base the constant whose value is taken
   */
  protected TypeSafeEnum(TypeSafeEnum base)
  {
    this(base.value);
  }

  /**
   * Gets the native value of this constant.
   *
   * @return the value
   */
  public final int getValue()
  {
    return value;
  }

  /**
   * Gets the constants of a class that have a given value, initializing the class first.
   *
   * @param type the class of the constants
   * @param value the native value
   *
   * @return the matching constants, in the order they were made; empty if none matches
   */
  public static final TypeSafeEnum[] valueOf(Class<? extends TypeSafeEnum> type, int value)
  {
    try
    {
      // Initializing the class runs its static initializers. Without this, a class not yet used
      // would have no registered constants and nothing would match.
      Class.forName(type.getName(), true, type.getClassLoader());
    }
    catch (ClassNotFoundException e)
    {
      throw new AssertionError("unreachable code");
    }
    List<TypeSafeEnum> matches = new ArrayList<TypeSafeEnum>();
    synchronized (constants)
    {
      for (TypeSafeEnum constant : constantsOf(type))
        if (constant.value == value)
          matches.add(constant);
    }
    // More than one constant can share a value, for example through TypeSafeEnum(base), so an
    // array is returned.
    return matches.toArray(new TypeSafeEnum[matches.size()]);
  }

  /**
   * Callers must hold the lock on constants.
   */
  private static List<TypeSafeEnum> constantsOf(Class<?> type)
  {
    List<TypeSafeEnum> list = constants.get(type);
    if (list == null)
      constants.put(type, list = new ArrayList<TypeSafeEnum>());
    return list;
  }
}
