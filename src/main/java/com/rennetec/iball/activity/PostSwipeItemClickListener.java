package com.rennetec.iball.activity;

import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

class PostSwipeItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    final MyPostActivity activity;

    PostSwipeItemClickListener(MyPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the delete item and is the only index handled; any other index does nothing.
        switch (index) {
            case 0:
                // deletePost takes a list, so the single post id goes in a one-element list.
                // Position indexes adapter's list directly.
                final List<String> pids = new ArrayList<String>();
                pids.add(activity.adapter.getList().get(position).getId());
                activity.commandManager.deletePost(pids);
                break;
        }
        return false;
    }
}
