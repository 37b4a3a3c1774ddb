// Stand-in for SmartTable's CellInfo (not served by any registry): the cell being drawn.
package com.bin.david.form.data;

public class CellInfo {

    public int row;
    public int col;
    public Object value;
}
