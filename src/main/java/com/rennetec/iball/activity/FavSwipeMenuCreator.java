/*
 * Builds the swipe menu for each favorites row with a single delete button. That button is the
 * menu's only item, at index 0, which FavSwipeItemClickListener treats as unfavorite.
 */
package com.rennetec.iball.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.DensityUtils;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;

class FavSwipeMenuCreator implements SwipeMenuCreator {

    final MyFavActivity activity;

    FavSwipeMenuCreator(MyFavActivity activity) {
        this.activity = activity;
    }

    /**
     * Called for each row. The 90 dp width is converted to pixels through DensityUtils, so the
     * button keeps its physical size on any screen density. The item is built with the application
     * context, not the activity.
     */
    @Override
    public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                activity.getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(DensityUtils.dp2px(90,
                activity.getApplicationContext()));
        // set a icon
        deleteItem.setIcon(R.mipmap.icon_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
