package com.evtatec.math;

/**
 * Runtime exception raised if a required {@link MathGrammar} knowledge is missing.
 *
 * @see MathGrammar
 * @see MathDocument
 */
public final class MissingMathGrammarException extends RuntimeException
{
  /**
   * Fixed serial version for a stable serialized form.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public MissingMathGrammarException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public MissingMathGrammarException(String detailMessage)
  {
    super(detailMessage);
  }

  /**
   * Standard constructor.
   *
   * @param targetException exception target
   */
  public MissingMathGrammarException(Throwable targetException)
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
  public MissingMathGrammarException(String detailMessage, Throwable targetException)
  {
    super(detailMessage, targetException);
  }
}
