package com.evtatec.math;

import com.evtatec.document.IContentFieldProcessor;
import com.evtatec.engine.CanceledException;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IAttachTarget;
import com.evtatec.engine.IProgress;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.ModificationAccessDeniedException;
import com.evtatec.engine.OutOfMemoryException;
import com.evtatec.internal.document.IContentFieldProcessorInvoker;
import com.evtatec.internal.engine.Float32;
import com.evtatec.internal.engine.IAttachTargetInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.math.IMathRecognizerInvoker;
import com.evtatec.internal.math.ServiceInitializer;
import com.evtatec.internal.math.VO_MATH_RECOGNIZER_PROP;
import com.evtatec.internal.math.VO_MATH_T;

/**
 * An instance of this class converts the input of a {@link MathDocument} to its parse tree of {@link MathNode} objects.
 * 
 * <div class="gtkDefOnly">
 * <p>
 * <b>Lifecycle.</b>
 * A <code>MathRecognizer</code> has a lifetime shorter than or equal to that of its owner {@link Engine},
 * and it can optionally be attached to another {@link IAttachTarget} object.
 * In other words, {@link Engine} and {@link IAttachTarget} objects have an effect on the lifecycle of a
 * <code>MathRecognizer</code> instance.
 * </p>
 * </div>
 *
 * @see Engine
 * @see MathAlphabetKnowledge
 * @see MathGrammar
 * @see MathDocument
 * @see IAttachTarget
 */
public final class MathRecognizer extends EngineObject implements IAttachTarget, IContentFieldProcessor
{
  private static final IAttachTargetInvoker iAttachTargetInvoker = new IAttachTargetInvoker();

  private static final IMathRecognizerInvoker iMathRecognizerInvoker = new IMathRecognizerInvoker();

  private static final IContentFieldProcessorInvoker iContentFieldProcessorInvoker = new IContentFieldProcessorInvoker();

  /**
   * Runs once when the class loads, before create() or any invoker is used.
   */
  static
  {
    ServiceInitializer.initialize();
  }

  /**
   * Instantiates a new <code>MathRecognizer</code> object.
   *
   * @param engine system engine (must be non-disposed and valid)
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   * @exception IllegalStateException is thrown if <code>engine</code> has been disposed
   * @exception LimitExceededException is thrown if <code>engine</code> cannot create additional instances of this type
   * @exception OutOfMemoryException is thrown if an insufficient amount of memory is available
   *
   * @see #delete()
   */
  public static final MathRecognizer create(Engine engine)
    throws NullPointerException, IllegalStateException, LimitExceededException, OutOfMemoryException
  {
    if (engine == null)
      throw new NullPointerException("invalid parent engine: null is not allowed");

    // The native object is created first and then wrapped; if creation fails, no Java wrapper
    // exists.
    return new MathRecognizer(engine, Library.createObject(engine.getNativeReference(), VO_MATH_T.VO_MathRecognizer.getValue()));
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IAttachTarget#attach(com.evtatec.engine.EngineObject)
   */
  public final void attach(EngineObject object)
    throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException
  {
    MathRecognizer.iAttachTargetInvoker.attach(this, object);
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IAttachTarget#detach(com.evtatec.engine.EngineObject)
   */
  public final void detach(EngineObject object)
    throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException
  {
    MathRecognizer.iAttachTargetInvoker.detach(this, object);
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IAttachTarget#getAttachedCount()
   */
  public final int getAttachedCount()
    throws IllegalStateException
  {
    return MathRecognizer.iAttachTargetInvoker.getAttachedCount(this);
  }

  /* (non-Javadoc)
   * @see com.evtatec.engine.IAttachTarget#getAttachedAt(int)
   */
  public final EngineObject getAttachedAt(int index)
    throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException
  {
    return MathRecognizer.iAttachTargetInvoker.getAttachedAt(this, index);
  }

  /**
   * Processes the specified math document.
   *
   * This method is tightly linked to the implementation of the {@link IContentFieldProcessor} interface.
   *
   * @param document math document to process
   *
   * @exception IllegalStateException is thrown if the <code>MathRecognizer</code> object is not valid
   * @exception InvalidObjectException is thrown if <code>document</code> has been deleted or does not refer to a valid math document
   * @exception MissingMathAlphabetKnowledgeException is thrown if a least one of the math recognizer's attached {@link MathAlphabetKnowledge} objects
   *            is missing
   * @exception MissingMathGrammarException is thrown if a least one of the math recognizer's attached {@link MathGrammar} objects is missing
   *
   * @see #process(MathDocument, IProgress)
   * @see IContentFieldProcessor
   */
  public final void process(MathDocument document)
    throws IllegalStateException, InvalidObjectException, MissingMathAlphabetKnowledgeException, MissingMathGrammarException
  {
    // Passing a null progress means the call has no observer and cannot be cancelled.
    MathRecognizer.iMathRecognizerInvoker.process(this, document, null);
  }

  /**
   * Processes the specified math document.
   *
   * This method is tightly linked to the implementation of the {@link IContentFieldProcessor} interface.
   *
   * @param document math document to process
   * @param progress optional observer for the calls to this method which can cancel the running process by throwing a {@link CanceledException}
   *            (can be null)
   *
   * @exception IllegalStateException is thrown if the <code>MathRecognizer</code> object is not valid
   * @exception InvalidObjectException is thrown if <code>document</code> has been deleted or does not refer to a valid math document
   * @exception MissingMathAlphabetKnowledgeException is thrown if a least one of the math recognizer's attached {@link MathAlphabetKnowledge} objects
   *            is missing
   * @exception MissingMathGrammarException is thrown if a least one of the math recognizer's attached {@link MathGrammar} objects is missing
   * @exception CanceledException is thrown if <code>progress</code> actually cancelled the recognition process
   *
   * @see #process(MathDocument)
   * @see IContentFieldProcessor
   * @see IProgress
   */
  public final void process(MathDocument document, IProgress progress)
    throws IllegalStateException, InvalidObjectException, MissingMathAlphabetKnowledgeException, MissingMathGrammarException, CanceledException
  {
    MathRecognizer.iMathRecognizerInvoker.process(this, document, progress);
  }

  /**
   * Gets the scratch-out detection sensitivity of the current math recognizer.
   *
   * @exception IllegalStateException is thrown if the <code>MathRecognizer</code> object is not valid
   *
   * @see #setScratchOutDetectionSensitivity(float)
   * @see #resetScratchOutDetectionSensitivity()
   * @see MathScratchOut
   */
  public final float getScratchOutDetectionSensitivity()
    throws IllegalStateException
  {
    // Properties are read through the owning engine's native reference together with this object's
    // reference.
    Float32 sensitivity = new Float32();
    Library.getProperty(getEngine().getNativeReference(),
                        getNativeReference(), 
                        VO_MATH_RECOGNIZER_PROP.VO_MATH_RECOGNIZER_SCRATCH_OUT_DETECTION_SENSITIVITY.getValue(),
                        new Pointer(sensitivity));
    return sensitivity.get();
  }

  /**
   * Sets the scratch-out detection sensitivity of the current math recognizer.
   *
   * @param sensitivity new scratch-out detection sensitivity in the range [0, 1]
   *
   * @exception IllegalStateException is thrown if the <code>MathRecognizer</code> object is not valid
   * @exception IllegalArgumentException if <code>sensitivity</code> is not in the range [0, 1]
   *
   * @see #getScratchOutDetectionSensitivity()
   * @see #resetScratchOutDetectionSensitivity()
   * @see MathScratchOut
   */
  public final void setScratchOutDetectionSensitivity(float sensitivity)
    throws IllegalStateException, IllegalArgumentException
  {
    // The range check runs in Java, so out-of-range values never reach the native layer; the
    // bounds 0 and 1 are both accepted.
    if (sensitivity < 0.0f || sensitivity > 1.0f)
      throw new IllegalArgumentException("invalid sensitivity: must lie in the 0.0f ... 1.0f range");

    Float32 sensitivityPtr = new Float32();
    sensitivityPtr.set(sensitivity);
    Library.setProperty(getEngine().getNativeReference(),
                        getNativeReference(), 
                        VO_MATH_RECOGNIZER_PROP.VO_MATH_RECOGNIZER_SCRATCH_OUT_DETECTION_SENSITIVITY.getValue(),
                        new Pointer(sensitivityPtr));
  }

  /**
   * Resets the scratch-out detection sensitivity of the current math recognizer to its default value.
   *
   * @exception IllegalStateException is thrown if the <code>MathRecognizer</code> object is not valid
   *
   * @see #setScratchOutDetectionSensitivity(float)
   * @see #getScratchOutDetectionSensitivity()
   * @see MathScratchOut
   */
  public final void resetScratchOutDetectionSensitivity()
    throws IllegalStateException
  {
    // A null pointer restores the default sensitivity instead of setting a value.
    Library.setProperty(getEngine().getNativeReference(),
                        getNativeReference(), 
                        VO_MATH_RECOGNIZER_PROP.VO_MATH_RECOGNIZER_SCRATCH_OUT_DETECTION_SENSITIVITY.getValue(),
                        Pointer.NULL);
  }

  /* (non-Javadoc)
   * @see com.evtatec.document.IContentFieldProcessor#process(com.evtatec.engine.EngineObject)
   */
  public void process(EngineObject content)
  {
    // Delegates with no progress observer, so the generic content-field path cannot be cancelled.
    process(content, null);
  }

  /* (non-Javadoc)
   * @see com.evtatec.document.IContentFieldProcessor#process(com.evtatec.engine.EngineObject, com.evtatec.engine.IProgress)
   */
  @SuppressWarnings("boxing")
  public void process(EngineObject content, IProgress progress)
  {
    // Checked before getNativeReference() is called on content.
    if (content == null)
      throw new NullPointerException("invalid field: null is not allowed");

    Engine engine = getEngine();
    long engineReference = engine.getNativeReference();
    // 3204 is the native type of com.evtatec.document.ContentField
    if ((Library.isCompatible(engineReference, Library.getType(engineReference, content.getNativeReference()), 3204)) == false)
      throw new InvalidObjectException("invalid field: must have class com.evtatec.document.ContentField");

    // Reached only after the content has passed the type check above.
    MathRecognizer.iContentFieldProcessorInvoker.process(this, content, progress);
  }

  MathRecognizer(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
