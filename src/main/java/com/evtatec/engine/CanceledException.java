package com.evtatec.engine;

/**
 * Runtime exception raised when an IProgress observer canceled the running operation.
 */
public class CanceledException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public CanceledException()
  {
    // Thrown from IProgress.notifyProgress to stop an operation. Engine error VO_CANCELED also
    // maps to this class.
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public CanceledException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for VO_CANCELED.
    super(detailMessage);
  }
}
