// Stand-in for SmartTable (not served by any registry): a View that measures and draws an ArrayTableData, with merged cell ranges, cell backgrounds and grid lines.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.form.utils.DrawUtils;

/**
 * Draws the whole table at its measured size, with no scrolling or zoom, which the library's
 * SmartTable view offers.
 */
public class SmartTable<T> extends View {

    private final TableConfig config;
    private final Paint gridPaint = new Paint();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final CellInfo cellInfo = new CellInfo();
    private ArrayTableData<T> tableData;
    private int[] columnWidths = new int[0];
    private int[] rowHeights = new int[0];
    private int titleHeight;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new TableConfig(DensityUtils.dp2px(context, 13), DensityUtils.dp2px(context, 10));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        gridPaint.setStrokeWidth(1);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    /**
     * The largest user range whose first cell is (row, col); null if none.
     */
    private CellRange rangeAt(int row, int col) {
        CellRange found = null;
        for (CellRange r : tableData.getUserCellRange()) {
            if (r.firstRow == row && r.firstCol == col && (found == null
                    || area(r) > area(found))) {
                found = r;
            }
        }
        return found;
    }

    /**
     * True for a cell inside a range but not its first cell: it is drawn by that first cell.
     */
    private boolean covered(int row, int col) {
        for (CellRange r : tableData.getUserCellRange()) {
            if (r.contains(row, col) && !(r.firstRow == row && r.firstCol == col)) {
                return true;
            }
        }
        return false;
    }

    private static int area(CellRange r) {
        return (r.lastRow - r.firstRow + 1) * (r.lastCol - r.firstCol + 1);
    }

    private T valueAt(int row, int col) {
        T[] column = tableData.getData()[col];
        return row < column.length ? column[row] : null;
    }

    private void measureTable() {
        int columns = tableData.getColumnCount();
        int rows = tableData.getRowCount();
        columnWidths = new int[columns];
        rowHeights = new int[rows];
        Paint paint = config.getPaint();
        config.getContentStyle().fillPaint(paint);
        int hPadding = Math.max(0, config.getHorizontalPadding());
        int vPadding = Math.max(0, config.getVerticalPadding());
        // Merged cells give no size to their columns or rows; they take what the single cells give.
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (covered(row, col)) {
                    continue;
                }
                CellRange range = rangeAt(row, col);
                T value = valueAt(row, col);
                if (range == null || range.lastCol == range.firstCol) {
                    columnWidths[col] = Math.max(columnWidths[col],
                            tableData.getFormat().measureWidth(value, paint) + 2 * hPadding);
                }
                if (range == null || range.lastRow == range.firstRow) {
                    rowHeights[row] = Math.max(rowHeights[row],
                            tableData.getFormat().measureHeight(value, paint) + 2 * vPadding);
                }
            }
        }
        titleHeight = 0;
        if (config.isShowTableTitle() && !TextUtils.isEmpty(tableData.getTitle())) {
            titleHeight = DrawUtils.getTextHeight(paint) + 2 * vPadding;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (tableData != null) {
            measureTable();
            width = sum(columnWidths, columnWidths.length) + 1;
            height = titleHeight + sum(rowHeights, rowHeights.length) + 1;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private static int sum(int[] values, int end) {
        int total = 0;
        for (int i = 0; i < end; i++) {
            total += values[i];
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        if (columnWidths.length != tableData.getColumnCount() || rowHeights.length != tableData.getRowCount()) {
            measureTable();
        }
        Paint paint = config.getPaint();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (titleHeight > 0) {
            config.getContentStyle().fillPaint(paint);
            rect.set(left, top, left + sum(columnWidths, columnWidths.length), top + titleHeight);
            canvas.drawText(tableData.getTitle(), rect.centerX(),
                    rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            top += titleHeight;
        }
        ICellBackgroundFormat<CellInfo> background = config.getContentCellBackgroundFormat();
        for (int col = 0; col < columnWidths.length; col++) {
            for (int row = 0; row < rowHeights.length; row++) {
                if (covered(row, col)) {
                    continue;
                }
                CellRange range = rangeAt(row, col);
                int lastCol = range == null ? col : Math.min(range.lastCol, columnWidths.length - 1);
                int lastRow = range == null ? row : Math.min(range.lastRow, rowHeights.length - 1);
                int x = left + sum(columnWidths, col);
                int y = top + sum(rowHeights, row);
                rect.set(x, y, left + sum(columnWidths, lastCol + 1), top + sum(rowHeights, lastRow + 1));

                T value = valueAt(row, col);
                cellInfo.row = row;
                cellInfo.col = col;
                cellInfo.value = value;
                config.getContentStyle().fillPaint(paint);
                if (background != null) {
                    backgroundPaint.setStyle(Paint.Style.FILL);
                    background.drawBackground(canvas, rect, cellInfo, backgroundPaint);
                    int textColor = background.getTextColor(cellInfo);
                    if (textColor != 0) {
                        paint.setColor(textColor);
                    }
                }
                tableData.getFormat().draw(canvas, value, rect, paint);
                canvas.drawRect(rect, gridPaint);
            }
        }
    }
}
