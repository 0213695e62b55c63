package com.evtatec.math;

import com.evtatec.internal.engine.TypeSafeBitFlags;

/**
 * Flags defining the decimal separators accepted during column operation parsing and recognition.
 */
public class MathDecimalSeparatorFlags extends TypeSafeBitFlags {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Undefined state. */
    public final static MathDecimalSeparatorFlags NONE = new MathDecimalSeparatorFlags();
    /** Dot separator. */
    public final static MathDecimalSeparatorFlags DOT = new MathDecimalSeparatorFlags(1);
    /** Comma separator. */
    public final static MathDecimalSeparatorFlags COMMA = new MathDecimalSeparatorFlags(2);

    /**
     * Creates a NONE instance of this type safe bit flags class.
     */
    private MathDecimalSeparatorFlags() {
    }

    /**
     * Creates a new instance that matches specific enum value.
     * @param value a native enum value
     */
    private MathDecimalSeparatorFlags(final int value) {
        // DOT and COMMA are separate bits, so accepting both separators passes 1 | 2 = 3.
        super(value);
    }
}
