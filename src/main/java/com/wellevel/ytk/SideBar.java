/*
 * Draws the letters A to Z as a vertical index strip and turns touches into letter selections.
 * choose holds the highlighted index and is set by two paths: onTouchEvent sets it from the finger
 * position and notifies the listener, while setChooseLetter sets it from outside without
 * notifying. touching tints the background while a finger is down. Drawing and hit-testing both
 * split the padded height into 26 equal rows, so they agree on where each letter is.
 */
package com.wellevel.ytk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧字母条(A-Z)
 * <p>
 * Touching or sliding reports each newly touched letter. setChooseLetter highlights a letter
 * from outside (e.g. while the list scrolls); an unknown letter or "" clears the highlight.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no letter is highlighted; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private boolean touching = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * A linear search. Any string that is not exactly one of the uppercase letters, including
     * null, gives -1. The view redraws only when the index actually changes.
     */
    public void setChooseLetter(String letter) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                index = i;
                break;
            }
        }
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#1A000000"));
        }
        // Row height is the padded height over 26, e.g. 520 px with no padding gives 20 px per
        // letter.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        // Text size is the smaller of 11sp and 80% of a row, so letters shrink on short strips
        // instead of overlapping; with 20 px rows the cap is 16 px.
        paint.setTextSize(Math.min(maxSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1890FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting half of ascent plus descent centres the glyph vertically on centerY,
            // since ascent is negative.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Touches past either end are clamped. With 20 px rows, y = 530 gives 26, clamped to 25
        // (Z); y = -5 truncates to 0 (A).
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // The listener fires on every down, even on the same letter, but during a move it
                // fires only when the finger crosses into a new row, which avoids repeated
                // callbacks.
                if (index != choose || event.getAction() == MotionEvent.ACTION_DOWN) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                // Returning true for every action keeps the strip receiving the whole gesture.
                return true;
        }
    }
}
