package com.evtatec.engine;

/**
 * Runtime exception raised when an object does not offer the operation that was called.
 */
public class InvalidOperationException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public InvalidOperationException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public InvalidOperationException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for VO_INVALID_OPERATION.
    super(detailMessage);
  }
}
