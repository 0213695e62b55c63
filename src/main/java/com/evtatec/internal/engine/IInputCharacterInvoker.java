/*
 * Sends a scored text alternate for an engine object to the native engine. The label is checked
 * and encoded as UTF-8 into native memory, then passed with the engine, target and score through
 * function 0 of the input-character interface.
 */
package com.evtatec.internal.engine;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;

import java.io.UnsupportedEncodingException;

/**
 * Wraps the native input-character interface.
 */
public final class IInputCharacterInvoker
{
  private static final int IFACE = VO_ENGINE_I.VO_IInputCharacter.getValue();
  private static final int ADD_ALTERNATE = 0;

  /**
   * Field order is the argument order the engine reads: engine, target, label address, score.
   */
  private static final class AddAlternateParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Pointer label = new Pointer(this);
    final Float32 score = new Float32(this);
  }

  /**
   * Adds a label alternate, sent as UTF-8, with its score.
   */
  public final void addAlternate(EngineObject target, String label, float score)
    throws NullPointerException, IllegalStateException, InvalidOperationException, IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (label == null)
      throw new NullPointerException("invalid label: null is not allowed");
    if (label.length() == 0)
      throw new IllegalArgumentException("invalid label: empty string is not allowed");
    long engine = target.getEngine().getNativeReference();
    long targetRef = target.getNativeReference();
    long iface = Library.getInterface(engine, targetRef, IFACE);
    AddAlternateParameters params = new AddAlternateParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    voString label_ = new voString();
    try {
      // byteCount is the encoded length, not the String length; for example, a label of "é"
      // encodes to 2 bytes, so byteCount is 2.
      byte[] data = label.getBytes("UTF-8");
      label_.bytes.set(Int8.newArray(data)[0]);
      label_.byteCount.set(data.length);
    } catch (UnsupportedEncodingException e) {
      // Every Java platform supports UTF-8, so this is never reached.
      throw new AssertionError("unreachable code");
    }
    params.label.set(label_);
    params.score.set(score);
    // A false result makes getError throw the exception for the engine's recorded error code.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_ALTERNATE, params))
      Library.getError(engine);
  }
}
