/*
 * Wraps a WebView for three uses chosen by an int extra: a URL from the caller, a fixed purchase
 * page, or a notice's HTML fetched by id through commandManager. The static helpers build intents
 * carrying these extras. onCreate reads the action and loads the page. For notices, the HTML
 * arrives later in onResult and is loaded into the same view.
 */
package com.rennetec.iball.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.rennetec.iball.R;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;

public class WebWrapActivity extends BaseHeaderActivity {
	private static final String EXTRA_ACTION = "ex_action";
	
	private static final int ACTION_URL = 0;
	private static final int ACTION_BUY = 1;
	private static final int ACTION_NOTICE = 2;
	

	private static final String EXTRA_ID = "e_id";
	private static final String EXTRA_URL = "e_url";
	
	private WebView webView;
	private int action = -1;
	
	/**
	 * Returns the intent instead of starting it, so the caller decides how to launch it.
	 */
	public static Intent createUrlIntent(Context ctx, String url) {
		Intent intent = new Intent(ctx, WebWrapActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_ACTION, ACTION_URL);
		return intent;
	}
	
	public static void openBuy(Context ctx) {
		Intent intent = new Intent(ctx, WebWrapActivity.class);
		intent.putExtra(EXTRA_ACTION, ACTION_BUY);
		ctx.startActivity(intent);
	}
	
	public static void openNoticeDetail(Context ctx, String noticeId) {
		Intent intent = new Intent(ctx, WebWrapActivity.class);
		intent.putExtra(EXTRA_ID, noticeId);
		intent.putExtra(EXTRA_ACTION, ACTION_NOTICE);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the layout's views already exist while
		// the base class's onCreate runs.
		setContentView(R.layout.activity_webwrap);
		
		super.onCreate(savedInstanceState);
		webView = (WebView) findViewById(R.id.webview);
		// Without the extra, the action defaults to ACTION_URL, so the page loads whatever
		// EXTRA_URL holds.
		action = getIntent().getIntExtra(EXTRA_ACTION, ACTION_URL);
		loadPage(action);
	}
	
	/**
	 * Any value outside the three actions matches no case, and nothing is loaded.
	 */
	private void loadPage(int action) {
		switch(action) {
		case ACTION_URL:
			webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
			break;
		case ACTION_BUY:
			webView.loadUrl("http://wap.fitness.example");
			headerTitleText.setText(R.string.buy_iball);
			break;
		case ACTION_NOTICE:
			headerTitleText.setText(getString(R.string.notice_detail));
			String noticeId = getIntent().getStringExtra(EXTRA_ID);
			commandManager.loadNoticeContent(noticeId);
			break;
		}
		
	}
	
	@Override
	public void onResult(Command src, Object result) {
		super.onResult(src, result);
		// Only notice-content results are loaded; the result is cast to String and shown as UTF-8
		// text/html without a base URL.
		if(src.action == Action.NOTICE_CONTENT) {
			String html = (String) result;
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}
	
	@Override
	public void onEnd(Command src, MException failed) {
		super.onEnd(src, failed);
	}
	
	private void refreshAction(int action) {
	}
}
