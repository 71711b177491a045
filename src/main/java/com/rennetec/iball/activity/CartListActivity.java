/*
 * Shows the shop cart inside a WebView with JavaScript turned on. The URL is built from
 * AppConfig's user name, uid and token; the header's back control and exit both finish the
 * activity.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;

/**
 * 购物车列表页面
 */
public class CartListActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private TextView rightText;

    private WebView webView;

    private LinearLayout contentLayout;


    //username = 用户名，uid=用户ID，token=用户登录信息
    private String username = AppConfig.getInstance().getUserName();
    /**
     * These values are read once, when the activity object is created, so a later change in
     * AppConfig only shows up in a new instance.
     */
    private String uid = AppConfig.getInstance().getUid();
    private String token = AppConfig.getInstance().getToken();

    private String cartUrl = "http://wap.shop.example/cart/myCart/?username=" + username + "&uid=" +
            uid + "&token=" + token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartlist);
        findViewById(R.id.tv_common_activity_header_left2).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(cartUrl);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void exit()
    {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回按钮,退出此activity，返回
            case R.id.tv_common_activity_header_left2:
                this.finish();
                break;

            default:
                break;
        }
    }

}
