package com.evtatec.math;

/**
 * Runtime exception raised if a required {@link MathAlphabetKnowledge} is missing.
 *
 * @see MathAlphabetKnowledge
 * @see MathDocument
 */
public final class MissingMathAlphabetKnowledgeException extends RuntimeException
{
  /**
   * Fixed serial version for a stable serialized form.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public MissingMathAlphabetKnowledgeException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public MissingMathAlphabetKnowledgeException(String detailMessage)
  {
    super(detailMessage);
  }

  /**
   * Standard constructor.
   *
   * @param targetException exception target
   */
  public MissingMathAlphabetKnowledgeException(Throwable targetException)
  {
    // Wraps a cause; the message comes from the cause's toString().
    super(targetException);
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   * @param targetException exception target
   */
  public MissingMathAlphabetKnowledgeException(String detailMessage, Throwable targetException)
  {
    super(detailMessage, targetException);
  }
}
