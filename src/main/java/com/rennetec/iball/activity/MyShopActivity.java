/*
 * Opens the user's order page of the online store inside a WebView, with the account name, uid and
 * token from AppConfig placed in the address as query parameters. The header's back area closes
 * the screen.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.view.AppDialog;

/**
 * 去网站购买跳转页
 * 
 */
public class MyShopActivity extends BaseActivity implements OnClickListener {

	private TextView titleView;
	private AppDialog dialog;
	private WebView webView;
	private LinearLayout rootLayout;
	/**
	 * These fields are filled when the activity object is built, before onCreate, so the address
	 * uses the account values AppConfig holds at that moment.
	 */
	private String username = AppConfig.getInstance().getUserName();
	private String uid = AppConfig.getInstance().getUid();
	private String token = AppConfig.getInstance().getToken();
	private String orderUrl = "http://wap.store.example/user/myOrder/?username=" + username + "&uid=" + uid + "&token="
			+ token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		setContentView(R.layout.activity_myshop2);

		titleView = (TextView) findViewById(R.id.tv_myshop_header_content);

		titleView.setText(R.string.my_order);

		findViewById(R.id.rl_left).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(orderUrl);
	}

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

}
