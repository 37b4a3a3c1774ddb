// Stand-in for SmartTable's ArrayTableData (not served by any registry): table data as a column-major array, data[column][row].
package com.bin.david.form.data.table;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.format.draw.TextDrawFormat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayTableData<T> {

    private final String title;
    private final T[][] data;
    private final TextDrawFormat<T> format;
    private List<CellRange> userCellRange = new ArrayList<>();

    private ArrayTableData(String title, T[][] data, TextDrawFormat<T> format) {
        this.title = title;
        this.data = data;
        this.format = format;
    }

    /**
     * Turns a row-major array (rows[row][column]) into the column-major form create() takes.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[][] transformColumnArray(T[][] rows) {
        int columns = 0;
        for (T[] row : rows) {
            columns = Math.max(columns, row.length);
        }
        Class<?> type = rows.getClass().getComponentType().getComponentType();
        T[][] result = (T[][]) Array.newInstance(type, columns, rows.length);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                result[c][r] = rows[r][c];
            }
        }
        return result;
    }

    /**
     * data is column-major: data[column][row].
     */
    public static <T> ArrayTableData<T> create(SmartTable<?> table, String title, T[][] data, TextDrawFormat<T> format) {
        return new ArrayTableData<>(title, data, format == null ? new TextDrawFormat<T>() : format);
    }

    public void setUserCellRange(List<CellRange> userCellRange) {
        this.userCellRange = userCellRange == null ? new ArrayList<CellRange>() : userCellRange;
    }

    public List<CellRange> getUserCellRange() {
        return userCellRange;
    }

    public String getTitle() {
        return title;
    }

    public T[][] getData() {
        return data;
    }

    public TextDrawFormat<T> getFormat() {
        return format;
    }

    public int getColumnCount() {
        return data.length;
    }

    public int getRowCount() {
        int rows = 0;
        for (T[] column : data) {
            rows = Math.max(rows, column.length);
        }
        return rows;
    }
}
