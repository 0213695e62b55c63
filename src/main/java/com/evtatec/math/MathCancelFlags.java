package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeBitFlags;

/**
 * Flags defining the labels used when outputting column operations.
 */
public class MathCancelFlags extends TypeSafeBitFlags {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Undefined state. */
    public final static MathCancelFlags NONE = new MathCancelFlags();
    /** CANCEL label is used. */
    public final static MathCancelFlags CANCEL = new MathCancelFlags(1);
    /** BCANCEL label is used. */
    public final static MathCancelFlags BCANCEL = new MathCancelFlags(2);
    /** XCANCEL label is used. */
    public final static MathCancelFlags XCANCEL = new MathCancelFlags(4);

    /**
     * Creates a NONE instance of this type safe bit flags class.
     */
    private MathCancelFlags() {
    }

    /**
     * Creates a new instance that matches specific enum value.
     * @param value a native enum value
     */
    private MathCancelFlags(final int value) {
        // Values are separate powers of two, so flags combine as a bit mask: CANCEL with XCANCEL
        // gives 1 | 4 = 5.
        super(value);
    }
}
