/*
 * Smoothly scrolls the replies list to a reply. Header views are added to the adapter position, so
 * position 3 with one header scrolls to list position 4.
 */
package com.rennetec.iball.activity;

class SmoothScrollRunnable implements Runnable {

    final PostDetailsActivity activity;

    final int position;

    SmoothScrollRunnable(PostDetailsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.repliesListView.smoothScrollToPosition(position + activity.repliesListView.getHeaderViewsCount());
    }
}
