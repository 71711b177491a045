/*
 * Skip handler that opens MainActivity through the guide's openActivity and then finishes the
 * guide.
 */
package com.rennetec.iball.activity;

import android.view.View;

class GuideSkipClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideSkipClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openActivity(MainActivity.class);
        this.activity.finish();
    }
}
