package com.evtatec.math;

/**
 * Representation of the cell information
 */
public final class MathCellData {
    /** Start row. */
    private int rowStart;
    /** End row. */
    private int rowStop;
    /** Start column. */
    private int columnStart;
    /** End column. */
    private int columnStop;
    
    
    /**
     * Getter of the rowStart property.
     *
     * @return Start row.
     */
    public final int getRowStart() {
        return rowStart;
    }
    
    /**
     * Getter of the rowStop property.
     *
     * @return End row.
     */
    public final int getRowStop() {
        return rowStop;
    }
    
    /**
     * Getter of the columnStart property.
     *
     * @return Start column.
     */
    public final int getColumnStart() {
        return columnStart;
    }
    
    /**
     * Getter of the columnStop property.
     *
     * @return End column.
     */
    public final int getColumnStop() {
        return columnStop;
    }
    
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other != null && other.getClass() == this.getClass()) {
            final MathCellData otherData = (MathCellData)other;
            // These are the same four fields that hashCode uses, which keeps equal cells hashing
            // alike.
            return rowStart == otherData.rowStart &&
                    rowStop == otherData.rowStop &&
                    columnStart == otherData.columnStart &&
                    columnStop == otherData.columnStop;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // With all four fields 0 the hash is 17 * 37^4 = 31860737. Setting rowStart to 1 adds 37^3
        // = 50653, giving 31911390.
        int hash = 17;
        hash = 37 * hash + rowStart;
        hash = 37 * hash + rowStop;
        hash = 37 * hash + columnStart;
        hash = 37 * hash + columnStop;
        return hash;
    }
    
    @Override
    public final String toString() {
        final StringBuffer out = new StringBuffer();
        out.append("rowStart: ").append(rowStart);
        out.append(", rowStop: ").append(rowStop);
        out.append(", columnStart: ").append(columnStart);
        out.append(", columnStop: ").append(columnStop);
        return out.toString();
    }
    
    /**
     * Creates a cell data.
     */
    MathCellData(final int rowStart, final int rowStop,
                 final int columnStart, final int columnStop) {

        // The only constructor is package-private, and no setters exist, so values never change
        // after construction.
        this.rowStart = rowStart;
        this.rowStop = rowStop;
        this.columnStart = columnStart;
        this.columnStop = columnStop;
    }
}
