/*
 * Sends one document through the native math recognizer of the target and reports only whether the
 * call worked. process rejects a null target or document, then has Library.checkEngine check both
 * objects together. It then looks up the recognizer interface on the target and packs the engine,
 * target, document and optional observer into a ProcessParameters list. Finally it invokes
 * function slot PROCESS through Library, and if that call fails it asks the engine for its error.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

/**
 * Wraps the native math recognizer interface.
 */
public final class IMathRecognizerInvoker {
  /**
   * Interface id that Library.getInterface uses to find the recognizer function table on the
   * target.
   */
  private static final int IFACE = VO_MATH_I.VO_IMathRecognizer.getValue();
  /**
   * Index of process in that function table.
   */
  private static final int PROCESS = 0;

  public IMathRecognizerInvoker() {

  }

  /**
   * The progress slot carries the optional observer; the engine calls it back while it works.
   */
  private static final class ProcessParameters extends ParameterList {
    ProcessParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer document = new ParameterList.OpaquePointer(this);
    final ParameterList.Progress progress = new ParameterList.Progress(this);
  }

  /**
   * Recognizes the document; a null progress leaves the call without observer.
   */
  public final void process(EngineObject _target, EngineObject document, IProgress progress) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (document == null) {
      throw new NullPointerException("invalid document: null is not allowed");
    } else {
      // Both null checks come first, so Library.checkEngine never receives null.
      Library.checkEngine(_target, document);

      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      // The interface pointer is looked up on every call from the engine and target references; it
      // is not cached.
      long ifptr = Library.getInterface(engine, target, IFACE);

      ProcessParameters parameters = new ProcessParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);
      parameters.document.set(document.getNativeReference());
      parameters.progress.set(progress);

      boolean success;
      // Only a success flag comes back; the tests read the results from the document afterwards.
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, PROCESS, parameters);
      if (!success) {
        // A false result means the native call failed, and the engine's error state is read here.
        Library.getError(engine);
      }
    }
  }

}
