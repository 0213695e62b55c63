package com.evtatec.engine;

/**
 * Runtime exception raised when the engine cannot hand out one more object of a type.
 */
public class LimitExceededException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public LimitExceededException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public LimitExceededException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for VO_LIMIT_EXCEEDED.
    super(detailMessage);
  }
}
