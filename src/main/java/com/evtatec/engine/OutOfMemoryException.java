package com.evtatec.engine;

/**
 * Runtime exception raised when the engine ran out of memory.
 */
public class OutOfMemoryException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public OutOfMemoryException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public OutOfMemoryException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for VO_OUT_OF_MEMORY.
    super(detailMessage);
  }
}
