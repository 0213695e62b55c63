/*
 * Wraps the native scratch-out interface of a math engine object. Each public method reads the
 * engine and target native references from an EngineObject and looks up the interface pointer for
 * IFACE with Library.getInterface. It then fills a per-call ParameterList with those references,
 * plus any index or output struct, and invokes one numbered function through Library. Count
 * methods return an int, with -1 as the failure signal; indexed methods fill a fresh
 * voMathInputRange and report failure with a false result. Ink ranges and erased-ink ranges share
 * the same parameter layouts and differ only in the function number passed. No state is kept
 * between calls.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

public final class IMathScratchOutInvoker {
  /**
   * Interface id passed to Library.getInterface on every call; the function numbers below only
   * have meaning against the pointer it returns.
   */
  private static final int IFACE = VO_MATH_I.VO_IMathScratchOut.getValue();
  /**
   * Function numbers within that interface, passed as the third argument to the invoke calls; each
   * must match its native slot, so they are not interchangeable.
   */
  private static final int GET_INK_RANGE_COUNT = 0;
  private static final int GET_INK_RANGE_AT = 1;
  private static final int GET_ERASED_INK_RANGE_COUNT = 2;
  private static final int GET_ERASED_INK_RANGE_AT = 3;

  public IMathScratchOutInvoker() {

  }

  /**
   * Argument block for both count functions, holding only the engine and target references. Field
   * initializers run in declaration order, so engine is constructed against this list before
   * target.
   */
  private static final class GetInkRangeCountParameters extends ParameterList {
    GetInkRangeCountParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
  }

  /**
   * Returns the number of ink ranges held by the target. A null target fails before any native
   * call. Library.getError is consulted only when the native count comes back as -1, and the value
   * is returned as received.
   */
  public final int getInkRangeCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      // Resolved afresh on each call, so nothing about the target is cached in this class.
      long ifptr = Library.getInterface(engine, target, IFACE);

      GetInkRangeCountParameters parameters = new GetInkRangeCountParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret;
      ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_INK_RANGE_COUNT, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }

      return ret;
    }
  }

  /**
   * Argument block for the indexed lookups: the two references, a UInt32 index and a pointer slot
   * bound to the output range struct.
   */
  private static final class GetInkRangeAtParameters extends ParameterList {
    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
    final ParameterList.Pointer range = new ParameterList.Pointer(this);

    GetInkRangeAtParameters() {

    }
  }

  /**
   * Fills and returns a new voMathInputRange for the ink range at index. Negative indexes are
   * rejected here before any native reference is read; no upper bound is checked in Java.
   */
  public final voMathInputRange getInkRangeAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetInkRangeAtParameters parameters = new GetInkRangeAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      parameters.index.set(index);
      // The output struct is allocated on the Java side and bound by pointer; the native function
      // writes into it, and this same object is returned after the call.
      voMathInputRange out_range = new voMathInputRange();
      parameters.range.set(out_range);

      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_INK_RANGE_AT, parameters);
      if (!success) {
        Library.getError(engine);
      }

      return out_range;
    }
  }

  /**
   * Same flow as getInkRangeCount, but for erased ink ranges, through GET_ERASED_INK_RANGE_COUNT.
   */
  public final int getErasedInkRangeCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      // Reuses the count parameter block because the erased-range function takes the same engine
      // and target arguments.
      GetInkRangeCountParameters parameters = new GetInkRangeCountParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret;
      ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_ERASED_INK_RANGE_COUNT, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }

      return ret;
    }
  }

  public final voMathInputRange getErasedInkRangeAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      // Reuses the indexed block: the index and range slots are the same, and only the function
      // number differs.
      GetInkRangeAtParameters parameters = new GetInkRangeAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      parameters.index.set(index);
      voMathInputRange out_range = new voMathInputRange();
      parameters.range.set(out_range);

      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_ERASED_INK_RANGE_AT, parameters);
      if (!success) {
        Library.getError(engine);
      }

      return out_range;
    }
  }

}
