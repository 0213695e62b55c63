/*
 * Holds the row and column span of a math table cell as four 32-bit integers, a start and stop for
 * each axis.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Structure;

public final class voMathCellData extends Structure
{
  public final Structure.Int32 rowStart = new Structure.Int32(this);
  public final Structure.Int32 rowStop = new Structure.Int32(this);
  public final Structure.Int32 columnStart = new Structure.Int32(this);
  public final Structure.Int32 columnStop = new Structure.Int32(this);
}
