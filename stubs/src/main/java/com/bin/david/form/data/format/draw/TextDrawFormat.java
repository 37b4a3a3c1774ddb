// Stand-in for SmartTable's TextDrawFormat (not served by any registry): measures and draws a cell value as text, one line per "\n", centred.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.utils.DrawUtils;

public class TextDrawFormat<T> {

    public int measureWidth(T value, Paint paint) {
        return DrawUtils.getMultiTextWidth(paint, lines(value));
    }

    public int measureHeight(T value, Paint paint) {
        return DrawUtils.getMultiTextHeight(paint, lines(value));
    }

    public void draw(Canvas canvas, T value, Rect rect, Paint paint) {
        String[] lines = lines(value);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = DrawUtils.getTextHeight(paint);
        float top = rect.centerY() - lines.length * lineHeight / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], rect.centerX(), top + i * lineHeight - fm.ascent, paint);
        }
    }

    protected String[] lines(T value) {
        return value == null ? new String[]{""} : String.valueOf(value).split("\n");
    }
}
