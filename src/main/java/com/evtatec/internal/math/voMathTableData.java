/*
 * Holds a math table's row and column counts as two 32-bit integers.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Structure;

public final class voMathTableData extends Structure
{
  public final Structure.Int32 rowCount = new Structure.Int32(this);
  public final Structure.Int32 columnCount = new Structure.Int32(this);
}
