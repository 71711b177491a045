/*
 * Shows a goods detail page in a WebView and opens the cart. It re-runs the login when more than
 * two hours have passed since the time stored under loginTime in the config preferences. The
 * stored time is updated before each login request, and onResult finishes the deferred work: LOGIN
 * loads the page and LOGIN_CART opens the cart. Signed-out users see the page at once, and the
 * cart button sends them to the login screen.
 */
package com.rennetec.iball.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.control.Command;

import java.util.Calendar;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private TextView priceView;
	private TextView descView;
	private WebView webView;
	private LinearLayout contentLayout;
	
	private String goodsName;
	private String goodsPrice;
	private String detailUrl;
	private String goodsImage;
	
	//保存登录数据
	private SharedPreferences prefs;
	private Calendar calendar;
	private long currentTime,lastLoginTime,newLoginTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		prefs=getSharedPreferences("config", MODE_PRIVATE);
		calendar=Calendar.getInstance();
		if(AppConfig.getInstance().isLoggedIn()){
			currentTime=calendar.getTimeInMillis();
			lastLoginTime=prefs.getLong("loginTime", 0);
			
			// The threshold is 1000*60*60*2 = 7,200,000 ms, which is two hours. With no saved time
			// the default of 0 makes the difference exceed it, so the first visit always logs in.
			if(currentTime-lastLoginTime>=1000*60*60*2){
				newLoginTime=calendar.getTimeInMillis();
				prefs.edit().putLong("loginTime", newLoginTime).commit();
				// On this path the page is not loaded until the LOGIN result arrives in onResult.
				commandManager.login(AppConfig.getInstance().getAccount(),
						AppConfig.getInstance().getPass());
			}else{
				initViews();
			}
		}else{
			initViews();
		}
	}
	
	private void initViews(){
		findViewById(R.id.tv_common_activity_header_left3).setOnClickListener(this);
		findViewById(R.id.tv_common_activity_header_right3).setOnClickListener(this);
		// The URL comes from the e_url extra and JavaScript is enabled. The plain WebViewClient
		// keeps link navigation inside this WebView instead of handing it to another app.
		detailUrl = getIntent().getStringExtra("e_url");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(detailUrl);
	}
	
	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);
		switch (command.action) {
		case LOGIN:
			initViews();
			break;
		case LOGIN_CART:
			openActivity(CartListActivity.class);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left3:
			finish();
			break;
		case R.id.tv_common_activity_header_right3:
			if(AppConfig.getInstance().isLoggedIn()){
				currentTime=calendar.getTimeInMillis();
				lastLoginTime=prefs.getLong("loginTime", 0);
				
				if(currentTime-lastLoginTime>=1000*60*60*2){
					newLoginTime=calendar.getTimeInMillis();
					prefs.edit().putLong("loginTime", newLoginTime).commit();
					commandManager.loginCart(AppConfig.getInstance().getAccount(), AppConfig.getInstance().getPass());
				}else{
					openActivity(CartListActivity.class);
				}
			}else {
				openActivity(LoginActivity.class);
				
			}
			break;
		}
	}
}
