/*
 * Holds a component index as an integer, with its first and last item positions as floats, so
 * these can be fractional.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Structure;

public final class voMathInputRange extends Structure
{
  public final Structure.Int32 component = new Structure.Int32(this);
  public final Structure.Float32 firstItem = new Structure.Float32(this);
  public final Structure.Float32 lastItem = new Structure.Float32(this);
}
