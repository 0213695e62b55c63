package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.UInt32;
import com.evtatec.internal.math.VO_MATH_NODE_TPROP;
import com.evtatec.internal.math.VO_MATH_T;

/**
 * Root class for nodes in the interpretation tree. 
 */
public abstract class MathNode extends EngineObject
{
  /**
   * Gets the user node count limit for the specified engine.
   * The user limit is used by the engine to guard itself against math expressions containing
   * redundant nodes in their interpretation tree in order to avoid running out of memory.
   *
   * The value returned by this method is the default count limit as long as is has not been modified.
   *
   * @param engine owner of the current MathNode instance
   *
   * @return the user limit for math node objects
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalStateException is thrown if the Engine object has not been initialized properly,
   *              or has been destroyed
   *
   * @see #setUserLimit(Engine, int)
   * @see #resetUserLimit(Engine)
   */
  public static final int getUserLimit(Engine engine)
    throws NullPointerException, IllegalStateException
  {
    // Checked before any native call, so a null engine fails here with a clear message instead of
    // inside getNativeReference().
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");

    // Out-parameter the native call fills through the Pointer; it holds an unsigned 32-bit value.
    UInt32 limit = new UInt32();
    Library.getTypeProperty(engine.getNativeReference(),
                            VO_MATH_T.VO_MathNode.getValue(),
                            VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_LIMIT.getValue(),
                            new Pointer(limit));
    // The narrowing cast means a native value above Integer.MAX_VALUE would come back negative.
    return (int) limit.get();
  }

  /**
   * Sets the user node count limit for the specified engine.
   * The user limit is used by the engine to guard itself against
   * math expressions containing redundant nodes in their interpretation tree
   * in order to avoid running out of memory.
   *
   * @param engine owner of the current MathNode instance
   * @param limit the new limit
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalStateException is thrown if the Engine object has not been initialized properly,
   *              or has been destroyed
   * @exception IllegalArgumentException is thrown if <code>limit</code> is a negative number
   *
   * @see #getUserLimit(Engine)
   * @see #resetUserLimit(Engine)
   */
  public static final void setUserLimit(Engine engine, int limit)
    throws NullPointerException, IllegalStateException, IllegalArgumentException
  {
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");

    // Negative ints are rejected because the native property is unsigned; -1 would otherwise be
    // read as a very large limit.
    if (limit < 0)
      throw new IllegalArgumentException("invalid limit: must be >= 0");

    // The value is passed by reference, so it is boxed in a UInt32 and wrapped in a Pointer.
    UInt32 limitPtr = new UInt32();
    limitPtr.set(limit);
    Library.setTypeProperty(engine.getNativeReference(),
                            VO_MATH_T.VO_MathNode.getValue(),
                            VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_LIMIT.getValue(),
                            new Pointer(limitPtr));
  }

  /**
   * Resets the user node count limit for the specified engine to its default value.
   * The user limit is used the engine to guard itself against math expressions containing
   * redundant nodes in their interpretation tree in order to avoid running out of memory.
   *
   * @param engine owner of the current MathNode instance
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalStateException is thrown if the Engine object has not been initialized properly, or has been destroyed
   *
   * @see #getUserLimit(Engine)
   * @see #setUserLimit(Engine, int)
   */
  public static final void resetUserLimit(Engine engine)
    throws NullPointerException, IllegalStateException
  {
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");

    // A null pointer, rather than a value, asks the engine to restore the default limit.
    Library.setTypeProperty(engine.getNativeReference(),
                            VO_MATH_T.VO_MathNode.getValue(),
                            VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_LIMIT.getValue(),
                            Pointer.NULL);
  }

  /**
   * Gets the number of user nodes for the specified engine.
   *
   * @param engine owner of the current MathNode instance
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalStateException is thrown if the Engine object has not been initialized properly, or has been destroyed
   *
   * @see #getUserLimit(Engine)
   */
  public static final int getUserCount(Engine engine)
    throws NullPointerException, IllegalStateException
  {
    if (engine == null)
      throw new NullPointerException("invalid engine: null is not allowed");

    // Same out-parameter pattern as getUserLimit, but it reads the count property instead of the
    // limit.
    UInt32 count = new UInt32();
    Library.getTypeProperty(engine.getNativeReference(),
                            VO_MATH_T.VO_MathNode.getValue(),
                            VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_COUNT.getValue(),
                            new Pointer(count));
    // Same narrowing cast as getUserLimit; a count above Integer.MAX_VALUE would read as negative.
    return (int) count.get();
  }

  /**
   * Package-private, so only classes in this package wrap native node references.
   */
  MathNode(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
