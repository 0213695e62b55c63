package com.evtatec.engine;

/**
 * Runtime exception raised when an object may not be modified in its current state.
 */
public class ModificationAccessDeniedException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Standard constructor.
   */
  public ModificationAccessDeniedException()
  {
    super();
  }

  /**
   * Standard constructor.
   *
   * @param detailMessage exception detail message
   */
  public ModificationAccessDeniedException(String detailMessage)
  {
    // ExceptionFactory.create calls this public (String) constructor for
    // VO_MODIFICATION_ACCESS_DENIED.
    super(detailMessage);
  }
}
