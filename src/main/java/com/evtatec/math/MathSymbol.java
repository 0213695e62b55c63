package com.evtatec.math;

/**
 * This class represents a trainable math symbol. A null symbol is available
 * as the {@link #NONE} instance.
 *
 * @see MathGrammar
 * @see MathAlphabetKnowledge
 * @see MathTerminalNode
 * @see MathDocument
 */
public final class MathSymbol
{
  /**
   * A null symbol.
   */
  public static final MathSymbol NONE = new MathSymbol(0xFFFFFFFF);

  /**
   * The symbol id is held as an int; NONE uses the all-ones bit pattern, which reads as -1 when
   * signed.
   */
  private int symbol = 0;

  MathSymbol(int symbol)
  {
    this.symbol = symbol;
  }

  final int getValue()
  {
    return this.symbol;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public final boolean equals(Object object)
  {
    if (object == this)
      return true;

    // Comparing classes exactly, not with instanceof, keeps equals symmetric; the class is final
    // anyway.
    if ((object == null) || (object.getClass() != getClass()))
      return false;

    MathSymbol rhs = (MathSymbol) object;
    return this.symbol == rhs.symbol;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode()
  {
    // The id itself is the hash, which is consistent with equals because both use only symbol.
    return this.symbol;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public final String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append('(');
    // Prints the signed int, so NONE shows as "(-1)".
    result.append(this.symbol);
    result.append(')');
    return result.toString();
  }
}
