// Stand-in for SmartTable's CellRange (not served by any registry): cells drawn merged into one, rows and columns inclusive.
package com.bin.david.form.data;

public class CellRange {

    public final int firstRow;
    public final int lastRow;
    public final int firstCol;
    public final int lastCol;

    public CellRange(int firstRow, int lastRow, int firstCol, int lastCol) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public boolean contains(int row, int col) {
        return row >= firstRow && row <= lastRow && col >= firstCol && col <= lastCol;
    }
}
