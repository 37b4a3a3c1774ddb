// Stand-in for SmartTable's TableConfig (not served by any registry): paint, content text style, cell background format and padding of a SmartTable.
package com.bin.david.form.core;

import android.graphics.Color;
import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;

public class TableConfig {

    /**
     * Text size and colour of the content cells.
     */
    public static class FontStyle {
        private final int textSize;
        private final int textColor;

        FontStyle(int textSize, int textColor) {
            this.textSize = textSize;
            this.textColor = textColor;
        }

        public void fillPaint(Paint paint) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FontStyle contentStyle;
    private ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    private int horizontalPadding;
    private int verticalPadding;
    // Array data has no column names, and this stand-in draws no row numbers: these two are kept only.
    private boolean showYSequence;
    private boolean showColumnTitle;
    private boolean showTableTitle = true;

    TableConfig(int textSize, int padding) {
        contentStyle = new FontStyle(textSize, Color.rgb(0x33, 0x33, 0x33));
        horizontalPadding = padding;
        verticalPadding = padding;
    }

    public Paint getPaint() {
        return paint;
    }

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    public TableConfig setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo> format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }

    public ICellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }

    public TableConfig setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public TableConfig setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        return this;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public TableConfig setShowColumnTitle(boolean showColumnTitle) {
        this.showColumnTitle = showColumnTitle;
        return this;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }
}
