/*
 * A vertical index bar: it draws the words from setIndexs in equal-height rows inside the padding,
 * and it highlights the row the finger is on. onTouchEvent turns the finger's Y position into a
 * row number and stores it in touchIndex. Only when that row changes does it update the optional
 * bubble TextView, call the listener and redraw. onDraw reads touchIndex to choose each row's
 * colour and boldness. Lifting or cancelling the touch sets touchIndex back to -1 and hides the
 * bubble.
 */
package com.wellevel.ytk.mycontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条
 * <p>
 * Draws the index words top to bottom. Touching or sliding over it reports each newly touched
 * word and shows it in the selected-index TextView until the finger lifts.
 */
public class IndexBar extends View {

    /**
     * Never null, because setIndexs turns null into an empty array. onDraw and onTouchEvent both
     * return early on length 0, so the row-height division never divides by zero.
     */
    private String[] indexs = new String[0];
    /**
     * -1 means no row is touched and no row is highlighted; otherwise it is a valid position in
     * indexs.
     */
    private int touchIndex = -1;
    private TextView selectedIndexTextView;
    private OnIndexChangedListener onIndexChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnIndexChangedListener {
        void onIndexChanged(String word);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexs(String[] indexs) {
        this.indexs = indexs == null ? new String[0] : indexs;
        // Reset so a highlight left from the old array does not show on the new one, and so the
        // next touch on any row counts as a change and is reported.
        touchIndex = -1;
        invalidate();
    }

    public void setSelectedIndexTextView(TextView selectedIndexTextView) {
        this.selectedIndexTextView = selectedIndexTextView;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexs.length == 0) {
            return;
        }
        // For example, a height of 260 px with 10 px padding top and bottom and 24 words gives 10
        // px rows.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexs.length;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // The text is at most 12sp but shrinks to 80% of the row height, so 10 px rows get 8 px
        // text.
        paint.setTextSize(Math.min(maxSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < indexs.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#1890FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == touchIndex);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Ascent is negative, so subtracting the average of ascent and descent moves the
            // baseline until the glyph's middle sits on centerY.
            canvas.drawText(indexs[i], x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexs.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexs.length;
                // The row is the Y offset divided by the row height, truncated; with 10 px top
                // padding and 10 px rows, Y = 35 gives row 2.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamping keeps a finger above the first row or below the last row on the nearest
                // end row, so indexs[index] stays in range.
                index = Math.max(0, Math.min(indexs.length - 1, index));
                if (index != touchIndex) {
                    touchIndex = index;
                    if (selectedIndexTextView != null) {
                        selectedIndexTextView.setText(indexs[index]);
                        selectedIndexTextView.setVisibility(View.VISIBLE);
                    }
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(indexs[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN makes the view receive the rest of the gesture, including
                // the UP that hides the bubble.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                if (selectedIndexTextView != null) {
                    selectedIndexTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
