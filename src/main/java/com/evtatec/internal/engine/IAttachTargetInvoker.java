/*
 * Implements attach, detach and the attached-object queries by calling the native attach-target
 * interface of a target object. Each call checks its arguments, resolves the interface from the
 * target's native reference, fills a fresh parameter list with engine, target and any
 * call-specific argument, and invokes one slot of the function table. Failure is signalled
 * differently per call: false for attach and detach, -1 for the count, and a 0 reference for
 * getAttachedAt. Library.getError then throws the mapped exception.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;

/**
 * Wraps the native attach-target interface: attach, detach and the list of attached objects.
 */
public final class IAttachTargetInvoker
{
  /**
   * This is the interface id that Library.getInterface resolves on each target before a call.
   */
  private static final int IFACE = VO_ENGINE_I.VO_IAttachTarget.getValue();
  /**
   * Slot indexes in the native function table.
   */
  private static final int ATTACH = 0, DETACH = 1, GET_ATTACHED_COUNT = 2, GET_ATTACHED_AT = 3;

  /**
   * Shared by ATTACH and DETACH, which take the same arguments.
   */
  private static final class AttachDetachParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final OpaquePointer object = new OpaquePointer(this);
  }

  private static final class GetAttachedCountParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
  }

  private static final class GetAttachedAtParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final UInt32 index = new UInt32(this);
  }

  /**
   * Attach and detach differ only in the function-table slot passed to the shared helper.
   */
  public final void attach(EngineObject target, EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException
  {
    invokeAttachDetach(target, object, ATTACH);
  }

  public final void detach(EngineObject target, EngineObject object)
    throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException
  {
    invokeAttachDetach(target, object, DETACH);
  }

  private void invokeAttachDetach(EngineObject target, EngineObject object, int function)
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (object == null)
      throw new NullPointerException("invalid object: null is not allowed");
    // Target and object must belong to one engine, because the call is made with the target's
    // engine reference.
    Library.checkEngine(target, object);
    long engine = target.getEngine().getNativeReference();
    long targetRef = target.getNativeReference();
    long iface = Library.getInterface(engine, targetRef, IFACE);
    AttachDetachParameters params = new AttachDetachParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    params.object.set(object.getNativeReference());
    // False marks failure, for example attaching an object twice or detaching one that is not
    // attached, as the IAttachTarget contract describes.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, function, params))
      Library.getError(engine);
  }

  /**
   * Only the target is involved here, so there is no engine-matching check.
   */
  public final int getAttachedCount(EngineObject target)
    throws NullPointerException, IllegalStateException, InvalidOperationException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    long engine = target.getEngine().getNativeReference();
    long targetRef = target.getNativeReference();
    long iface = Library.getInterface(engine, targetRef, IFACE);
    GetAttachedCountParameters params = new GetAttachedCountParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    int result = Library.invokeIntInterfaceFunction(engine, iface, GET_ATTACHED_COUNT, params);
    // A real count is never negative, so -1 marks failure. getError throws before the -1 could be
    // returned.
    if (result == -1)
      Library.getError(engine);
    return result;
  }

  /**
   * Returns the attached object at index, wrapped in the class registered for its native type.
   */
  public final EngineObject getAttachedAt(EngineObject target, int index)
    throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    // Only negative indexes are rejected on the Java side, before they are stored in the index
    // field. The upper bound is left to the native call.
    if (index < 0)
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    Engine engine = target.getEngine();
    long engineRef = engine.getNativeReference();
    long targetRef = target.getNativeReference();
    long iface = Library.getInterface(engineRef, targetRef, IFACE);
    GetAttachedAtParameters params = new GetAttachedAtParameters();
    params.engine.set(engineRef);
    params.target.set(targetRef);
    params.index.set(index);
    long objectRef = Library.invokePointerInterfaceFunction(engineRef, iface, GET_ATTACHED_AT, params);
    // A 0 reference marks failure, such as an index at or beyond the attached count.
    if (objectRef == 0L)
      Library.getError(engineRef);
    // Each call wraps the reference in a new instance of the class registered for its native type,
    // so two calls for one index give distinct Java objects. A type with no registered class
    // raises InvalidObjectException.
    return EngineObjectFactory.create(engine, Library.getType(engineRef, objectRef), objectRef);
  }
}
