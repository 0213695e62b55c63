package com.evtatec.engine;

/**
 * An object to which other engine objects, such as resources, can be attached.
 */
public interface IAttachTarget
{
  /**
   * Attaches an object.
   *
   * @param object the object to attach
   *
   * @exception NullPointerException is thrown if <code>object</code> is null
   * @exception IllegalStateException is thrown if <code>object</code> is already attached
   * @exception InvalidObjectException is thrown if <code>object</code> cannot be attached to this target
   */
  void attach(EngineObject object)
    throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException;

  /**
   * Detaches an object.
   *
   * @param object the object to detach
   *
   * @exception NullPointerException is thrown if <code>object</code> is null
   * @exception IllegalStateException is thrown if <code>object</code> is not attached
   */
  void detach(EngineObject object)
    throws IllegalStateException, NullPointerException, IllegalArgumentException, InvalidObjectException, ModificationAccessDeniedException;

  /**
   * Gets the number of attached objects.
   *
   * @return the attached count
   */
  int getAttachedCount()
    throws IllegalStateException;

  /**
   * Gets an attached object.
   *
   * @param index index in the [0, getAttachedCount()-1] range
   *
   * @return the attached object
   *
   * @exception IndexOutOfBoundsException is thrown if <code>index</code> is out of range
   */
  EngineObject getAttachedAt(int index)
    throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException;
}
