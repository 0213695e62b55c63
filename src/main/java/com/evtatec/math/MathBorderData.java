package com.evtatec.math;

/**
 * Structure holding information on the border of parse tree sub-components.
 */
public final class MathBorderData {
    /** Type of border. */
    private MathBorderType type;
    /** Position of border. */
    private int position;
    /** Start of the border. */
    private int start;
    /** End of the border. */
    private int stop;
    
    /**
     * Getter of the type property.
     *
     * @return Type of border.
     */
    public final MathBorderType getType() {
        return type;
    }
    
    /**
     * Getter of the position property.
     *
     * @return Position of border.
     */
    public final int getPosition() {
        return position;
    }
    
    /**
     * Getter of the start property.
     *
     * @return Start of the border.
     */
    public final int getStart() {
        return start;
    }
    
    /**
     * Getter of the stop property.
     *
     * @return End of the border.
     */
    public final int getStop() {
        return stop;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other != null && other.getClass() == this.getClass()) {
            final MathBorderData otherData = (MathBorderData)other;
            // Types are matched by their int value, not by identity. Both equals and hashCode
            // dereference type, so it must not be null.
            return this.type.getValue() == otherData.type.getValue() &&
                this.position == otherData.position &&
                this.start == otherData.start &&
                this.stop == otherData.stop;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // The 17/37 scheme folds in the same four fields that equals compares, so equal borders
        // hash alike. For example, with all fields 0 the hash is 17 * 37^4 = 31860737, and each
        // unit of type value adds 37^3 = 50653.
        int hash = 17;
        hash = 37 * hash + type.getValue();
        hash = 37 * hash + position;
        hash = 37 * hash + start;
        hash = 37 * hash + stop;
        return hash;
    }
    
    @Override
    public final String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("type: ").append(type);
        out.append(", position: ").append(position);
        out.append(", start: ").append(start);
        out.append(", stop: ").append(stop);
        return out.toString();
    }

    /**
     * Creates a border data.
     * @param type the type of border
     * @param position the position of border
     * @param start the start of the border
     * @param stop the end of the border
     */
    MathBorderData(final MathBorderType type,
                   final int position,
                   final int start,
                   final int stop) {
        // These fields are set only here and no setters exist, so a border never changes after it
        // is built.
        this.type = type;
        this.position = position;
        this.start = start;
        this.stop = stop;
    }
}
