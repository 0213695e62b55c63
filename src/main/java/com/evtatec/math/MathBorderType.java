package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeEnum;

/**
 * Type of mathematical border in the parse tree.
 */
public class MathBorderType extends TypeSafeEnum {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Border is horizontal. */
    public final static MathBorderType HORIZONTAL = new MathBorderType();
    /** Border is vertical. */
    public final static MathBorderType VERTICAL = new MathBorderType();
}
