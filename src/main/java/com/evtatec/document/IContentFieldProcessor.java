package com.evtatec.document;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IProgress;

/**
 * An object that recognizes the content of a document's content field.
 */
public interface IContentFieldProcessor
{
  /**
   * Processes a content field.
   *
   * @param field the content field to process
   *
   * @exception NullPointerException is thrown if <code>field</code> is null
   * @exception com.evtatec.engine.InvalidObjectException is thrown if <code>field</code> is not a content field
   */
  void process(EngineObject field);

  /**
   * Processes a content field.
   *
   * @param field the content field to process
   * @param progress optional observer which can cancel the running process by throwing a
   *            {@link com.evtatec.engine.CanceledException} (can be null)
   *
   * @exception NullPointerException is thrown if <code>field</code> is null
   * @exception com.evtatec.engine.InvalidObjectException is thrown if <code>field</code> is not a content field
   */
  void process(EngineObject field, IProgress progress);
}
