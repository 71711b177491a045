/*
 * Keeps the rows of a list view in one ArrayList and leaves the row views to subclasses through
 * createView. Rows arrive all at once through updateList, or page by page through addData and
 * addDataToFirst. The last page's number, side and size are remembered so that a repeated page
 * replaces its rows. Every change ends in notifyDataSetChanged.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters. mList is created once and never replaced, so subclasses may keep a
 * reference to it; the update methods change its contents and notify.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected Context context;
	/**
	 * The page added last, whether it went on top, and its row count: the same page delivered again
	 * (a SYNC command's cached answer, then the network's) replaces those rows instead of adding more.
	 */
	private int lastPage;
	private boolean lastOnTop;
	private int lastCount;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public BaseListAdapter(List<T> list, Context context) {
		this.context = context;
		if (list != null) {
			mList.addAll(list);
		}
	}

	public abstract View createView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so every id shifts when a page is put on top.
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * Replaces the rows with the given ones; null leaves the list empty.
	 */
	public void updateList(List<T> list) {
		mList.clear();
		// Resetting lastPage lets the next page arrive as new instead of replacing rows from
		// before the update.
		lastPage = 0;
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a later page (the given page again replaces it).
	 */
	public void addData(int page, List<T> list) {
		// Example: page 3 added 10 rows to 30, giving 40; page 3 again with 10 rows first drops
		// rows 30 to 39, so 40 remain. The size check keeps subList from getting a negative start.
		if (page == lastPage && !lastOnTop && lastCount <= mList.size()) {
			mList.subList(mList.size() - lastCount, mList.size()).clear();
		}
		remember(page, false, list);
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Puts an earlier page before the rows shown (the given page again replaces it).
	 */
	public void addDataToFirst(int page, List<T> list) {
		if (page == lastPage && lastOnTop && lastCount <= mList.size()) {
			// The first lastCount rows are exactly what the same page put on top last time.
			mList.subList(0, lastCount).clear();
		}
		remember(page, true, list);
		if (list != null) {
			mList.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	private void remember(int page, boolean onTop, List<T> list) {
		lastPage = page;
		lastOnTop = onTop;
		lastCount = list == null ? 0 : list.size();
	}

	public void addOneData(T item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Shows the icon left of the text.
	 */
	protected void setLightIcon(TextView view, int resId) {
		Drawable icon = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws by the drawable's bounds, so the bounds are set to the icon's
		// own size first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		view.setCompoundDrawables(icon, null, null, null);
	}
}
