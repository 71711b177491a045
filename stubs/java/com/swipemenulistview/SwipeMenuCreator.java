/* Stand-in for SwipeMenuListView's SwipeMenuCreator (com.swipemenulistview, not served): fills an item's menu. */
package com.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
