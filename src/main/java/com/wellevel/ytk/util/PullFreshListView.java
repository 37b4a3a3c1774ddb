/*
 * ListView whose footer drives paging: loadEnable, isLoading and noMore decide whether coming to
 * rest at the last row starts a load. The caller enables loading, handles onLoadMore, then calls
 * stopLoadMore after each page or hideLoadMore once nothing is left. isLoading blocks a second
 * trigger until stopLoadMore, and noMore blocks every later one.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellevel.ytk.R;

/**
 * 带"上拉加载更多"底栏的 ListView
 * <p>
 * When load-more is enabled and the list comes to rest with its last row shown, the footer
 * switches to "正在加载..." and the listener's onLoadMore runs. stopLoadMore ends that load;
 * hideLoadMore hides the footer for good (no more data).
 */
public class PullFreshListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;

    private boolean loadEnable = false;
    private boolean isLoading = false;
    private boolean noMore = false;
    private ListViewPlusListener listViewPlusListener;

    public interface ListViewPlusListener {
        void onLoadMore();
    }

    public PullFreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullFreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The list is passed as parent only for layout params; false keeps the view unattached
        // until addFooterView.
        View footer = LayoutInflater.from(context).inflate(R.layout.layout_listview_footer, this, false);
        footerView = footer.findViewById(R.id.footer_view);
        footerProgressBar = footer.findViewById(R.id.footer_progressbar);
        footerTextView = footer.findViewById(R.id.footer_textview);
        // Hidden until setLoadEnable turns loading on.
        footerView.setVisibility(View.GONE);
        // Added as not selectable, so taps on the footer do not reach item click handling.
        addFooterView(footer, null, false);
        // The list listens to its own scrolling; a later setOnScrollListener call replaces this
        // and stops paging.
        setOnScrollListener(this);
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        // Enabling after hideLoadMore keeps the footer hidden, because noMore stays set.
        footerView.setVisibility(loadEnable && !noMore ? View.VISIBLE : View.GONE);
    }

    public void setListViewPlusListener(ListViewPlusListener listViewPlusListener) {
        this.listViewPlusListener = listViewPlusListener;
    }

    /**
     * 加载结束, 底栏恢复为"上拉加载更多"(已无更多数据时保持隐藏)
     */
    public void stopLoadMore() {
        isLoading = false;
        footerProgressBar.setVisibility(View.GONE);
        footerTextView.setText("上拉加载更多");
    }

    /**
     * 没有更多数据: 隐藏底栏并不再触发加载
     */
    public void hideLoadMore() {
        noMore = true;
        footerView.setVisibility(View.GONE);
    }

    private void startLoadMore() {
        // Set before calling the listener, so a stopLoadMore made inside onLoadMore is not undone
        // afterwards.
        isLoading = true;
        footerView.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerTextView.setText("正在加载...");
        listViewPlusListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling stops; getCount includes the footer row, so the last visible
        // position equal to getCount() - 1 means the footer is on screen.
        if (scrollState == SCROLL_STATE_IDLE && loadEnable && !isLoading && !noMore
                && listViewPlusListener != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Left empty; PullStickyListView overrides it and still calls it through super.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
