/*
 * A ListView that measures itself tall enough to lay out every item instead of showing a scrolling
 * window.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的AT_MOST高度测量，使列表展开显示全部条目
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // expandSpec's size is shifted right by two so it fits the 30 bits a MeasureSpec keeps for
        // size; the top two bits hold the mode, so Integer.MAX_VALUE itself would not fit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
