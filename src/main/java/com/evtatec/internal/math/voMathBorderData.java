/*
 * Describes one math table border as four 32-bit integers: its type, position, and start and stop
 * bounds.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Structure;

public final class voMathBorderData extends Structure
{
  public final Structure.Int32 type = new Structure.Int32(this);
  public final Structure.Int32 position = new Structure.Int32(this);
  public final Structure.Int32 start = new Structure.Int32(this);
  public final Structure.Int32 stop = new Structure.Int32(this);
}
