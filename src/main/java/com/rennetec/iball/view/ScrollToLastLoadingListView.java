/*
 * Extends ListView to report when scrolling stops on the last data row, so a listener can load the
 * next page while a loading footer is shown. onScroll records the visible range. Each time
 * scrolling goes idle, onScrollStateChanged compares that range with the adapter count, toggles
 * the footer and calls onStartLoadingMore, and onLayout tells the listener whether the rows
 * overflow the screen. After EnableReturnTop it also floats a rocket button over the activity
 * content: it slides in past row 5, slides away near the top, and on click jumps to row 0 while
 * flying up. isAinRunning keeps these animations from overlapping.
 */
package com.rennetec.iball.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;

public class ScrollToLastLoadingListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Receives the load-more and overflow callbacks; when it is null, stopping at the end removes
     * the footer instead of requesting data.
     */
    private IScrollToLastLoadingListener iScrollToLastLoadingListener;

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
    //第一个可见的位置
    private int visibleFirstIndex = 0;
    //总条目数
    private int totalItemCount = 0;
    /**
     * 返回顶部的火箭按钮
     */
    ImageButton ib_rocket;

    private boolean king = true;
    // 监听上拉结束指定数量
    private int infos = 10000;

    //是否超出屏幕
    private boolean mIsBeyondScreen = false;
    /**
     * Recomputed by onScrollStateChanged each time scrolling stops on the last row; while it is
     * false, reaching the end requests nothing and onLayout reports nothing.
     */
    private boolean isBeyondEnable = false;

    public ScrollToLastLoadingListView(Context context) {
        super(context);
        // The view is its own scroll listener; setting another OnScrollListener on it replaces
        // this one and stops both the load-more and the rocket logic.
        this.setOnScrollListener(this);
        initView(context);
    }

    public ScrollToLastLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
        initView(context);
    }

    public ScrollToLastLoadingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
        initView(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastIndex works out to the adapter count, which is the value visibleLastIndex reaches
        // when the last data row is on screen: e.g. 20 rows, first visible 12 and 9 children
        // including one footer gives 12 + 9 - 1 = 20.
        int itemsLastIndex = baseAdapter.getCount()-1;
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            // infos holds a total at which paging ends, and 10000 means no total was set. Example:
            // with infos 35, stopping with row 35 last on screen removes the footer and requests
            // nothing; at any other total the footer comes back.
            if (infos == 10000 || infos != visibleLastIndex) {
                setBeyondEnable(true);
            } else {
                setBeyondEnable(false);
            }

        }
        // Checked after the block above, so the decision just made there decides whether more data
        // is requested now.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isBeyondEnable) {
            // With a listener it asks for the next page and leaves the footer shown; without one
            // the footer is taken off.
            if (iScrollToLastLoadingListener != null) {
                iScrollToLastLoadingListener.onStartLoadingMore();
                // 显示正在加载
            } else {
                // 移除正在加载
                if (mFootLoadingView != null && getFooterViewsCount() != 0)
                    super.removeFooterView(mFootLoadingView);
            }
        }

        // Rows 2 to 5 change nothing, so the button does not flicker around a single threshold,
        // and no new animation starts while one is running.
        if (visibleFirstIndex <= 1 && !isAinRunning) {
            hideRocketSmooth();
        }
        if (visibleFirstIndex > 5 && !isAinRunning) {
            showRocket();

        }
    }

    public void setKing(boolean king) {
        this.king = king;
    }

    /**
     * Pass the known total item count, so that stopping at exactly that many rows turns the footer
     * off instead of loading again.
     */
    public void setInfos(int infos) {
        this.infos = infos;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleFirstIndex = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        // Headers and footers among the visible children are subtracted, so the value equals the
        // adapter count once the last data row shows.
        this.visibleLastIndex = firstVisibleItem + visibleItemCount - getFooterViewsCount() - getHeaderViewsCount();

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

    /**
     * Adds or removes the loading footer to match the flag.
     */
    public void setBeyondEnable(boolean isBeyondEnable) {
        this.isBeyondEnable = isBeyondEnable;
        // Adding goes through the overridden addFooterView, which attaches at most one footer;
        // removal is skipped when no footer is attached.
        if (isBeyondEnable)
            addFooterView(mFootLoadingView);
        else {
            if (mFootLoadingView != null && getFooterViewsCount() != 0)
                super.removeFooterView(mFootLoadingView);
        }
    }

    public void setScrollToLastLodingListViewListener(IScrollToLastLoadingListener iScrollToLastLoadingListener) {
        this.iScrollToLastLoadingListener = iScrollToLastLoadingListener;
    }

    public interface IScrollToLastLoadingListener {
        void onStartLoadingMore();

        void onBeyondScreen(boolean state);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void initView(Context context) {
        if (mFootLoadingView == null) {
            // Inflated without a parent; it is only attached through setBeyondEnable.
            mFootLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_loading, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getCount includes headers and footers, so the flag is true whenever the final position,
        // footer included, is not laid out on screen.
        if (getLastVisiblePosition() < getCount() - 1) {
            mIsBeyondScreen = true;
        } else {
            mIsBeyondScreen = false;
        }
        // Reported after every layout pass, but only while the loading footer is enabled.
        if (iScrollToLastLoadingListener != null && isBeyondEnable) {
            iScrollToLastLoadingListener.onBeyondScreen(mIsBeyondScreen);
        }
    }

    @Override
    public void addFooterView(View v) {
        // The given view replaces the loading view; at most one footer is ever attached,
        // and it cannot be selected.
        mFootLoadingView = v;
        // A null view is stored but not attached.
        if (mFootLoadingView != null && getFooterViewsCount() == 0) {
            //footer 设为不可选
            super.addFooterView(mFootLoadingView, null, false);
        }
    }

    private boolean isEnableReturnTop;

    private ViewGroup rootGroup;

    /**
     * Must be called before the rocket can appear; until then hideRocketSmooth, hideRocket and
     * showRocket return at once. The button is added to the activity's content frame, transparent
     * and invisible, and a tap on it runs hideRocket.
     */
    public void EnableReturnTop(Activity activity) {
        isEnableReturnTop = true;
        rootGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ib_rocket = new ImageButton(activity);
        ib_rocket.setLayoutParams(lp);
        ib_rocket.setImageResource(R.mipmap.ic_rocket);
        ib_rocket.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ib_rocket.setBackgroundColor(0x00000000);
        rootGroup.addView(ib_rocket);
        ib_rocket.setVisibility(View.INVISIBLE);
        ib_rocket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideRocket();
            }
        });
    }

    private void setRocketLocation() {
        // 根视图宽度
        int width = this.rootGroup.getMeasuredWidth();
        // 根视图高度
        int height = this.rootGroup.getMeasuredHeight();
        // The margins put the button's top-left corner where it sits in the bottom-right of the
        // content frame, lifted by the tab bar height. E.g. a 1080x1920 frame, a 150px button and
        // a 120px tab bar give margins 930 and 1650. Making it visible here lets the hide
        // animations play from a shown state.
        int tabBarHeight = ApplicationManager.tabBarHeight;
        ib_rocket.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 放在右下角
        lp.setMargins(width - ib_rocket.getWidth(), height - ib_rocket.getHeight() - tabBarHeight, 0, 0);
        ib_rocket.setLayoutParams(lp);
    }

    /**
     * True between an animation's start and its end; onScrollStateChanged starts no show or hide
     * while it is set.
     */
    boolean isAinRunning;

    public void hideRocketSmooth() {
        if (!isEnableReturnTop)
            return;
        // Already hidden, so there is nothing to slide away.
        if (ib_rocket.getVisibility() == View.INVISIBLE) {
            return;
        }
        setRocketLocation();

        // 动画
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // The button slides right by half the parent width over one second with no vertical move,
        // and is made invisible when the slide ends.
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAinRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ib_rocket.setVisibility(View.INVISIBLE);
                isAinRunning = false;
            }
        });
        ib_rocket.startAnimation(anim);
    }

    public void hideRocket() {
        if (!isEnableReturnTop)
            return;
        if (ib_rocket.getVisibility() == View.INVISIBLE) {
            return;
        }
        setRocketLocation();
        // 动画
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        // The button flies up by the full parent height over one second.
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Jumps the list to its first row as the flight begins.
                setSelection(0);
                isAinRunning = true;
                // 火箭动画启动
                ib_rocket.setImageResource(R.drawable.ani_rocket);
                // ani_rocket must be a frame-animation drawable for this cast; the static image is
                // restored when the flight ends.
                AnimationDrawable animationDrawable = (AnimationDrawable) ib_rocket.getDrawable();
                animationDrawable.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ib_rocket.setVisibility(View.INVISIBLE);
                isAinRunning = false;
                // 恢复图片 结束帧动画
                ib_rocket.setImageResource(R.mipmap.ic_rocket);
            }
        });
        ib_rocket.startAnimation(anim);
    }

    public void showRocket() {
        if (!isEnableReturnTop)
            return;
        // Returns when the button is already shown, so repeated idle states past row 5 start no
        // new slide.
        if (ib_rocket.getVisibility() == View.VISIBLE) {
            return;
        }
        setRocketLocation();
        // 动画
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // Slides in from half the parent width to its place over one second.
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ib_rocket.setVisibility(View.VISIBLE);
                isAinRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAinRunning = false;
            }
        });
        ib_rocket.startAnimation(anim);
    }

}
