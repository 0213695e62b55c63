/*
 * Forwards content-field processing to the native processor interface of a target object. The call
 * checks both objects, resolves the interface from the target's native reference, and packs
 * engine, target, content and optional progress into one parameter list. It then invokes function
 * slot 0, and a false result becomes the engine's error raised as an exception.
 */
package com.evtatec.internal.document;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

/**
 * Wraps the native content-field processor interface.
 */
public final class IContentFieldProcessorInvoker
{
  /**
   * Native id of the document module's content-field processor interface.
   */
  private static final int IFACE = 3250;
  private static final int PROCESS = 0;

  /**
   * Each field is one argument of the native process function, filled in a fresh list on every
   * call.
   */
  private static final class ProcessParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final OpaquePointer content = new OpaquePointer(this);
    final Progress progress = new Progress(this);
  }

  /**
   * Processes the content field; a null progress leaves the call without observer.
   */
  public final void process(EngineObject target, EngineObject content, IProgress progress)
    throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (content == null)
      throw new NullPointerException("invalid content: null is not allowed");
    // Both objects are checked against one engine before the target's engine reference is used for
    // the whole call.
    Library.checkEngine(target, content);
    long engine = target.getEngine().getNativeReference();
    long targetRef = target.getNativeReference();
    long iface = Library.getInterface(engine, targetRef, IFACE);
    ProcessParameters params = new ProcessParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    params.content.set(content.getNativeReference());
    // Null is allowed here and leaves the call without an observer.
    params.progress.set(progress);
    // False means failure, and getError throws the exception mapped to the engine's error code,
    // for example CanceledException when the observer canceled the call.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, PROCESS, params))
      Library.getError(engine);
  }
}
