package com.rennetec.iball.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of items. Subclasses build each page in createPage, and that page must add its
 * own view to the container and return that view.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {

    public List<T> items;
    public Context context;

    public ListPagerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
    }
    /**
     * The caller's list is kept, not copied, so addItems and replaceItems change that same list.
     */
    public ListPagerAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void addItems(List<T> items) {
        // If either list is null, nothing is added and no change is signalled.
        if (this.items != null && items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public void replaceItems(List<T> items) {
        if (this.items != null && items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        return (this.items != null && this.items.size() > 0) ? this.items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The object returned here is the key that isViewFromObject later matches against the page
        // view.
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the page's view (see createPage), so the view leaves the container.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After a change every page is built again from the new items.
        return POSITION_NONE;
    }

    /** Builds and adds the page for the given position. */
    public abstract Object createPage(ViewGroup container, int position);
}
