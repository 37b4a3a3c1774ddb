// Stand-in for SmartTable's DrawUtils (not served by any registry): size of text drawn one entry per line.
package com.bin.david.form.utils;

import android.graphics.Paint;

public class DrawUtils {

    public static int getMultiTextWidth(Paint paint, String[] lines) {
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        return width;
    }

    public static int getMultiTextHeight(Paint paint, String[] lines) {
        return lines.length * getTextHeight(paint);
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
