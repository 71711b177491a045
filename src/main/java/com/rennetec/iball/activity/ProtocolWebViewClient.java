/*
 * Keeps link navigation inside ProtocolActivity's web view. Each requested URL is loaded into the
 * same view, and returning true stops the system from handling it elsewhere.
 */
package com.rennetec.iball.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {

    final ProtocolActivity activity;

    ProtocolWebViewClient(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
