package com.evtatec.engine;

/**
 * Runtime exception raised when an object is not valid for the call: deleted, of the wrong type, or of another engine.
 */
public class InvalidObjectException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public InvalidObjectException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public InvalidObjectException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for VO_INVALID_OBJECT.
    super(detailMessage);
  }
}
