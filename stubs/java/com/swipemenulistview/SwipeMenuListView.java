/* Stand-in for SwipeMenuListView (com.swipemenulistview, not served): a ListView where a horizontal swipe over a row
 * shows that row's menu beside it; a click on a menu item tells the listener the row's position and the item's
 * index, and the menu closes unless the listener returns true. */
package com.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiped;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiped = false;
		} else if (swiped) {
			// the rest of a swipe belongs to the menu, not to the list
			return true;
		} else if (action == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION && menuCreator != null) {
			float dx = Math.abs(ev.getX() - downX);
			// Any horizontal swipe past the touch slop, left or right, opens the menu at once,
			// instead of the row sliding open with the finger as in the library.
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * Math.abs(ev.getY() - downY)) {
				swiped = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				showMenu(downPosition);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void showMenu(int listPosition) {
		final int position = listPosition - getHeaderViewsCount();
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		if (position < 0 || position >= getCount() - getHeaderViewsCount() - getFooterViewsCount() || row == null) {
			return;
		}
		final SwipeMenu menu = new SwipeMenu();
		// A fresh menu is built on every swipe, and create is given no view type.
		menuCreator.create(menu);
		LinearLayout layout = new LinearLayout(getContext());
		// The menu is a focusable PopupWindow over the row's right end, not part of the row, so it
		// does not scroll with the list.
		final PopupWindow popup = new PopupWindow(layout, 0, row.getHeight(), true);
		int width = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView view = new ImageView(getContext());
			view.setBackground(item.background);
			if (item.icon != 0) {
				view.setImageResource(item.icon);
			}
			view.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
						popup.dismiss();
					}
				}
			});
			layout.addView(view, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			width += item.width;
		}
		popup.setWidth(width);
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
	}
}
