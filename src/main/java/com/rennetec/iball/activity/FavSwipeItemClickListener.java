/*
 * Handles taps on a swipe-menu button in the favorites list. Index 0 unfavorites the post in the
 * tapped row through the activity's command manager, and other indexes do nothing.
 */
package com.rennetec.iball.activity;

import com.rennetec.iball.entity.PostInfo;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

class FavSwipeItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    final MyFavActivity activity;

    FavSwipeItemClickListener(MyFavActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // unfav takes a list, so the single post id goes into a one-element list.
                final List<String> pids = new ArrayList<String>();
                // position indexes the adapter's list directly, so it must match the row order
                // shown.
                PostInfo post = activity.favAdapter.getList().get(position);
                pids.add(post.getId());
                activity.commandManager.unfav(pids);
                break;
        }
        return false;
    }
}
