/*
 * Names native interface identifiers passed to Library.getInterface.
 */
package com.evtatec.internal.engine;

/**
 * Interface identifiers of the engine's own interfaces.
 */
public final class VO_ENGINE_I extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_ENGINE_I VO_IAttachTarget = new VO_ENGINE_I(150);
  /**
   * Gets 151, the previous constant's 150 plus one; IInputCharacterInvoker uses it.
   */
  public static final VO_ENGINE_I VO_IInputCharacter = new VO_ENGINE_I();

  private VO_ENGINE_I()
  {
  }

  private VO_ENGINE_I(int value)
  {
    super(value);
  }
}
