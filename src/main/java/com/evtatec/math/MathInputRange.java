package com.evtatec.math;

/**
 * Structure holding information on a range of input components.
 * 
 */
public final class MathInputRange {
    /** Index of first component that contributes to the MathGlyphData or other structures. */
    private final int component;
    /** Index of first item in range. */
    private final float firstItem;
    /** Index of last item in range (inclusive). */
    private final float lastItem;
    /**
     * Getter of the component property.
     *
     * @return Index of first component that contributes to the MathGlyphData or other structures.
     */
    public final int getComponent() {
        return component;
    }
    
    /**
     * Getter of the firstItem property.
     *
     * @return Index of first item in range.
     */
    public final float getFirstItem() {
        return firstItem;
    }
    
    /**
     * Getter of the lastItem property.
     *
     * @return Index of last item in range (inclusive).
     */
    public final float getLastItem() {
        return lastItem;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other != null && other.getClass() == this.getClass()) {
            final MathInputRange otherData = (MathInputRange)other;
            // Item positions are floats compared with == without tolerance, so values must match
            // exactly.
            return this.component == otherData.component &&
                this.firstItem == otherData.firstItem &&
                this.lastItem == otherData.lastItem;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int hash = 17;
        hash = 37 * hash + component;
        // floatToIntBits hashes the float's bit pattern; for example, 1.0f maps to 0x3F800000,
        // which is 1065353216. Zero hashes as 0 whatever its sign, since equals takes -0.0f and
        // 0.0f as equal.
        hash = 37 * hash + (firstItem == 0.0f ? 0 : Float.floatToIntBits(firstItem));
        hash = 37 * hash + (lastItem == 0.0f ? 0 : Float.floatToIntBits(lastItem));
        return hash;
    }
    
    @Override
    public final String toString() {
        final StringBuffer out = new StringBuffer();
        // The format is component:first-last. For example, component 2 with items 0.0 and 3.0
        // prints "2:0.0-3.0".
        out.append(component).append(':').append(firstItem).append('-').append(lastItem);
        return out.toString();
    }

    /**
     * Creates a math input range, based on component, first item and last item.
     * @param component Index of first component that contributes to the MathGlyphData
     * or other structures
     * @param firstItem Index of first item in range
     * @param lastItem Index of last item in range (inclusive)
     */
    MathInputRange(final int component,
                   final float firstItem,
                   final float lastItem) {
        // All fields are final, so a range cannot change after construction and is safe to use as
        // a map key.
        this.component = component;
        this.firstItem = firstItem;
        this.lastItem = lastItem;
    }
}
