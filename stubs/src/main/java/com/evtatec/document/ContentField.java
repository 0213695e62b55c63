/*
 * Stand-in for the document module's content field (native type 3204), which this project does not
 * hold: a field made over a math document, so that a MathRecognizer can process it as an
 * IContentFieldProcessor. Processing it recognizes that document, and the result is read from it.
 */
package com.evtatec.document;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.engine.Library;
import com.evtatec.math.MathDocument;

/**
 * A content field whose content is a math document.
 */
public final class ContentField extends EngineObject
{
  /**
   * Creates a content field over a math document.
   *
   * @param document the document that holds the field's content
   *
   * @return the new field
   *
   * @exception NullPointerException is thrown if <code>document</code> is null
   * @exception IllegalStateException is thrown if <code>document</code> has been deleted
   */
  public static final ContentField create(MathDocument document)
    throws NullPointerException, IllegalStateException
  {
    if (document == null)
      throw new NullPointerException("invalid document: null is not allowed");

    long engine = document.getEngine().getNativeReference();
    long nativeReference = vo.Native.voCreateContentField(engine, document.getNativeReference());
    if (nativeReference == 0)
      Library.getError(engine);
    return new ContentField(document.getEngine(), nativeReference);
  }

  ContentField(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
