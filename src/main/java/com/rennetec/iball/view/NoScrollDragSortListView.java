/*
 * Overrides only measurement: the height spec is replaced so the list is as tall as all its rows,
 * while the width spec is kept.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/** A DragSortListView that shows all its rows, as NoScrollListView does: for a list inside another list's rows. */
public class NoScrollDragSortListView extends DragSortListView {

    public NoScrollDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size must fit the lower 30;
     * Integer.MAX_VALUE >> 2 is the largest value that does.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measured against a very large AT_MOST height: the list is as tall as all its rows
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
