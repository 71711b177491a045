/*
 * Adds the same load-more behaviour to SwipeMenuListView, without the return-to-top button.
 * onScroll records how far the data rows reach, and when scrolling stops on the last row,
 * onScrollStateChanged asks the listener for the next page. Unlike the plain list, nothing here
 * turns the footer on by itself: the caller enables it with setBeyondEnable, and onLayout reports
 * overflow only while it is enabled.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.rennetec.iball.R;
import com.swipemenulistview.SwipeMenuListView;

public class ScrollToLastLoadingSwipeMenuListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

    private ISwipeMenuScrollToLastLoadingListener iSwipeMenuScrollToLastLoadingListener;

    /**
     * Each list inflates its own footer view, since one view can have only one parent.
     */
    private View mFootLoadingView;
    /**
     * setAdapter must run before any scroll-state change, since onScrollStateChanged reads this
     * adapter's count.
     */
    private BaseAdapter baseAdapter;
    //最后可见的位置
    private int visibleLastIndex = 0;
    private int mOldVisibleLastIndex = 0;

    //是否超出屏幕
    private boolean mIsBeyondScreen = false;
    private boolean isBeyondEnable = false;

    public ScrollToLastLoadingSwipeMenuListView(Context context) {
        super(context);
        // Registers itself as the scroll listener; setting another OnScrollListener replaces it
        // and stops load-more detection.
        this.setOnScrollListener(this);
        initView();
    }

    public ScrollToLastLoadingSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
        initView();
    }

    public ScrollToLastLoadingSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
        initView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Equals the adapter count; e.g. 12 rows, first visible 4 and 9 children with one footer
        // gives 4 + 9 - 1 = 12, which matches and requests more.
        int lastIndex = baseAdapter.getCount() -1 + 1;
        // Nothing is requested while the footer is disabled, and without a listener the footer is
        // left as it is.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isBeyondEnable) {
            if(iSwipeMenuScrollToLastLoadingListener != null) {
                iSwipeMenuScrollToLastLoadingListener.onStartLoadingMore();
                mOldVisibleLastIndex = lastIndex;
            }
        } 
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting the header and footer counts makes this equal the adapter count once the
        // last data row is shown.
        this.visibleLastIndex = firstVisibleItem  + visibleItemCount- getFooterViewsCount()- getHeaderViewsCount();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a BaseAdapter, otherwise this cast throws ClassCastException.
        this.baseAdapter = (BaseAdapter) adapter;
    }

    public boolean isBeyondEnable() {
        return isBeyondEnable;
    }

    public void setBeyondEnable(boolean isBeyondEnable) {
        this.isBeyondEnable = isBeyondEnable;
        // Adding goes through addFooterView below, which attaches the footer only when none is
        // attached yet.
        if(isBeyondEnable)
            addFooterView(mFootLoadingView);
        else { 
            if(mFootLoadingView != null && getFooterViewsCount() != 0)
                super.removeFooterView(mFootLoadingView);
        }
    }

    public void setScrollToLastLodingListViewListener(ISwipeMenuScrollToLastLoadingListener iSwipeMenuScrollToLastLoadingListener) {
        this.iSwipeMenuScrollToLastLoadingListener = iSwipeMenuScrollToLastLoadingListener;
    }

    public interface ISwipeMenuScrollToLastLoadingListener {
        void onStartLoadingMore();
        void onBeyondScreen(boolean state);
    }

    private void initView() {
        if (mFootLoadingView == null) {
            mFootLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_loading, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getCount counts headers and footers too, so overflow is true whenever the final position
        // is not on screen.
        if(getLastVisiblePosition() < getCount() - 1) {
            mIsBeyondScreen = true;
        } else {
            mIsBeyondScreen = false;
        }
        if(iSwipeMenuScrollToLastLoadingListener != null && isBeyondEnable) {
            iSwipeMenuScrollToLastLoadingListener.onBeyondScreen(mIsBeyondScreen);
        }
    }

    @Override
    public void addFooterView(View v) {
        mFootLoadingView = v;
        if (mFootLoadingView != null && getFooterViewsCount() == 0) {
            // Attached through the one-argument overload rather than the non-selectable form used
            // by the plain list.
            super.addFooterView(mFootLoadingView);
        }
    }
}
