/*
 * Adds pinned section headers on top of PullFreshListView's paging. updatePinned, called on scroll
 * and on layout, walks back from the first visible data row to the nearest row whose view type the
 * adapter marks pinned, renders that row into a detached view, and works out how far the next
 * visible header pushes it up. dispatchDraw paints that view over the rows at that offset. A new
 * adapter or a data change clears the cached view through resetPinned, so it is rebuilt from
 * current data.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * 分组标题吸顶的上拉加载 ListView
 * <p>
 * With an adapter implementing PinnedSectionListAdapter, the section header of the top visible
 * row is drawn pinned at the top of the list; the next header pushes it up as it arrives. The
 * pinned copy is only drawn: taps fall through to the rows beneath.
 */
public class PullStickyListView extends PullFreshListView {

    /**
     * The wrapped adapter implements this to say which view types are section headers.
     */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * Data position (header views excluded) of the row shown in pinnedView, or -1 when there is
     * none or it must be rebuilt.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next header has pushed the pinned view up.
     */
    private int pinnedOffset;
    /**
     * Kept so the observer can be removed from the old adapter when it is replaced.
     */
    private ListAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPinned();
        }

        @Override
        public void onInvalidated() {
            resetPinned();
        }
    };

    public PullStickyListView(Context context) {
        super(context);
    }

    public PullStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullStickyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            // Unregistering first keeps a replaced adapter's changes from resetting this list.
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // With header or footer views present, super wraps the adapter, which is why
        // sectionAdapter unwraps it.
        super.setAdapter(adapter);
        resetPinned();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps PullFreshListView's handling, then recomputes the pinned header for the new first
        // row.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updatePinned(firstVisibleItem, visibleItemCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A size change makes the measured pinned view stale, so it is rebuilt at the new width.
        if (changed) {
            pinnedPosition = -1;
        }
        updatePinned(getFirstVisiblePosition(), getChildCount());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the children so it covers them; the clip keeps it within its own bounds.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private void resetPinned() {
        pinnedPosition = -1;
        pinnedView = null;
        // The layout this requests runs onLayout, which rebuilds the pinned view.
        requestLayout();
    }

    private ListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // The footer added by PullFreshListView makes getAdapter return a wrapper, so the data
            // adapter is taken from inside it.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? adapter : null;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // The range check runs first, so positions outside the data return false without asking
        // the adapter.
        return position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = sectionAdapter();
        // Converts a list position to a data position: with one header view, list position 3 is
        // data row 2.
        int first = firstVisibleItem - getHeaderViewsCount();
        // Zero width means not laid out yet; a first row that is a header view or the footer has
        // no section.
        if (adapter == null || getWidth() == 0 || first < 0 || first >= adapter.getCount()) {
            if (pinnedView != null) {
                pinnedView = null;
                pinnedPosition = -1;
                invalidate();
            }
            return;
        }
        // 当前所属分组的标题
        int section = first;
        // Scans back to the nearest pinned row: with a header at 0 and items at 1 to 4, a first
        // visible row of 3 ends at 0.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // Rows before the first header belong to no section, so nothing is pinned.
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        // Rebuilds only when the section changes, so scrolling within a section reuses the view.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = createPinnedView(adapter, section);
            pinnedPosition = section;
        }
        // 下一个分组标题把吸顶标题顶上去
        pinnedOffset = 0;
        // Only the first header below the top row matters; child i shows visible row first + i.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, first + i)) {
                View child = getChildAt(i);
                if (child != null) {
                    int top = child.getTop() - getPaddingTop();
                    if (top < pinnedView.getHeight()) {
                        // A pinned height of 40 and a next header top of 25 give an offset of -15,
                        // sliding the pinned view up by 15.
                        pinnedOffset = top - pinnedView.getHeight();
                    }
                }
                break;
            }
        }
        invalidate();
    }

    private View createPinnedView(ListAdapter adapter, int position) {
        // Passing the old pinnedView lets the adapter reuse it as convertView.
        View view = adapter.getView(position, pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed height in the layout params is kept; otherwise the view takes its natural
        // height.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because it is never attached; dispatchDraw places it by
        // translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
