/*
 * Chrome client for ProtocolActivity's web view. Its title callback passes straight to the default
 * WebChromeClient behaviour and does not touch the activity.
 */
package com.rennetec.iball.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProtocolChromeClient extends WebChromeClient {

    final ProtocolActivity activity;

    ProtocolChromeClient(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
