package com.evtatec.engine;

import com.evtatec.internal.engine.IInputCharacterInvoker;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.VO_ENGINE_T;

/**
 * A typed character: one or more label alternates, each with its score, that a document takes in
 * place of ink.
 */
public final class InputCharacter extends EngineObject
{
  /**
   * One invoker is shared by every input character.
   */
  private static final IInputCharacterInvoker iInputCharacterInvoker = new IInputCharacterInvoker();

  /**
   * Creates an input character with no alternate.
   *
   * @param engine owner of the new character
   *
   * @return the new character
   *
   * @exception NullPointerException is thrown if <code>engine</code> is null
   */
  public static final InputCharacter create(Engine engine)
    throws NullPointerException, LimitExceededException, OutOfMemoryException
  {
    if (engine == null)
      throw new NullPointerException("invalid parent engine: null is not allowed");

    // The new character has no alternate yet. Add alternates before giving it to a document; the
    // example adds "7" at 0.9 and "1" at 0.4.
    return new InputCharacter(engine, Library.createObject(engine.getNativeReference(), VO_ENGINE_T.VO_InputCharacter.getValue()));
  }

  /**
   * Adds a label alternate.
   *
   * @param label the label, such as "7"
   * @param score its score in the range [0, 1]
   *
   * @exception NullPointerException is thrown if <code>label</code> is null
   * @exception IllegalArgumentException is thrown if <code>label</code> is empty or <code>score</code> is not in the range [0, 1]
   * @exception IllegalStateException is thrown if the character has been deleted
   */
  public final void addAlternate(String label, float score)
    throws NullPointerException, IllegalArgumentException, IllegalStateException
  {
    InputCharacter.iInputCharacterInvoker.addAlternate(this, label, score);
  }

  /**
   * Package-private (Engine, long) constructor, reached through EngineObjectFactory by reflection
   * when this class is registered for its type.
   */
  InputCharacter(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
