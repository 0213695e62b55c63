/*
 * Names native object type identifiers, numbered from 100 in declaration order.
 */
package com.evtatec.internal.engine;

/**
 * Type identifiers of the engine's own objects.
 */
public final class VO_ENGINE_T extends TypeSafeEnum
{
  private static final long serialVersionUID = 1L;
  public static final VO_ENGINE_T VO_EngineObject = new VO_ENGINE_T(100);
  /**
   * Values follow declaration order: this is 101 and VO_InputCharacter is 102.
   */
  public static final VO_ENGINE_T VO_Charset = new VO_ENGINE_T();
  public static final VO_ENGINE_T VO_InputCharacter = new VO_ENGINE_T();

  private VO_ENGINE_T()
  {
  }

  private VO_ENGINE_T(int value)
  {
    super(value);
  }
}
