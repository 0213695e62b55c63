package com.evtatec.math;

/**
 * This class is gathering data on a table in the parse tree.
 */
public final class MathTableData
{
  private int rowCount;

  private int columnCount;

  /**
   * Gets the number of rows in the table.
   */
  public final int getRowCount()
  {
    return this.rowCount;
  }

  /**
   * Gets the number of columns in the table
   */
  public final int getColumnCount()
  {
    return this.columnCount;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public final boolean equals(Object object)
  {
    if (object == this)
      return true;

    if ((object == null) || (object.getClass() != getClass()))
      return false;

    MathTableData rhs = (MathTableData) object;
    // Two tables are equal when both dimensions match; no other state is compared.
    return (this.rowCount == rhs.rowCount) && (this.columnCount == rhs.columnCount);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode()
  {
    // Hash built from seed 17 and multiplier 37; for example, 2 rows and 3 columns give
    // (37*17+2)*37+3 = 23348.
    int result = 17;
    result = 37 * result + this.rowCount;
    result = 37 * result + this.columnCount;

    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public final String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("rowCount: ");
    result.append(this.rowCount);
    result.append(", columnCount: ");
    result.append(this.columnCount);
    return result.toString();
  }

  /**
   * The dimensions are not validated here and are stored exactly as the native layer reports them.
   */
  MathTableData(int rowCount, int columnCount)
  {
    this.rowCount = rowCount;
    this.columnCount = columnCount;
  }
}
