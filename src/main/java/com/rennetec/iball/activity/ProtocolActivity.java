/*
 * Shows a web page whose header title and address come from the "title" and "url" extras of the
 * launching Intent. The WebView has JavaScript and built-in zoom turned on and uses this package's
 * chrome client and web view client. A tap on the header's left view closes the screen.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennetec.iball.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private String title, url;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives null here, and TextView.setText shows null as empty text.
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        setContentView(R.layout.activity_protocol);
        ((TextView) findViewById(R.id.tv_header_content)).setText(title);
        findViewById(R.id.tv_header_left).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview_modify);
        webView.setWebChromeClient(new ProtocolChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        //增加缩放功能
        webView.getSettings().setBuiltInZoomControls(true);
        // Drops any Java object registered under the name searchBoxJavaBridge_ before the page is
        // loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.loadUrl(url);
        webView.setWebViewClient(new ProtocolWebViewClient(this));
    }

    /**
     * Only the header's left view is given this listener, so every click here finishes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 配置 WebView 的渲染、缓存与存储设置
     */
    private void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
    }
}
