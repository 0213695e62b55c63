package com.evtatec.engine;

/**
 * Observer of a long operation of the engine, such as a recognition.
 */
public interface IProgress
{
  /**
   * Called by the engine as the operation advances.
   *
   * @param amountDone the amount of work done so far
   * @param amountToDo the whole amount of work
   *
   * @exception CanceledException may be thrown to cancel the operation
   */
  void notifyProgress(int amountDone, int amountToDo)
    throws CanceledException;
}
