/*
 * Base for screens with a shared header. After the parent onCreate it binds the left, title and
 * right header TextViews and builds a loading dialog, which onDestroy dismisses. Left and right
 * clicks go through one listener to overridable hooks; by default the left one finishes the
 * activity and the right one does nothing.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.view.AppDialog;

public abstract class BaseHeaderActivity extends BaseActivity
{
	/*
	 * 头部控件
	 * */
	public TextView			headerLeftText;
	public TextView			headerTitleText;
	public TextView			headerRightText;
	public AppDialog		loadingDialog;
	public HeaderClickListener	headerClickListener	= new HeaderClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Header views are looked up right after the parent onCreate, so the header ids must
		// already be in the content view; otherwise findViewById returns null and
		// setOnClickListener throws.
		super.onCreate(savedInstanceState);
		bindHeaderViews();
		initLoadingDialog();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// loadingDialog is created in onCreate, so this dismissal relies on onCreate having
		// completed.
		loadingDialog.dismiss();
	}

	private void initLoadingDialog()
	{
		loadingDialog = new AppDialog(this, R.layout.dialog_loading, AppDialog.TYPE_LOADING, R.style.custom_loading_dialog);
	}

	private void bindHeaderViews()
	{
		headerLeftText = (TextView) findViewById(R.id.tv_header_left);
		headerLeftText.setOnClickListener(headerClickListener);

		headerTitleText = (TextView) findViewById(R.id.tv_header_content);

		headerRightText = (TextView) findViewById(R.id.tv_header_right);
		headerRightText.setOnClickListener(headerClickListener);
	}

	/*
	 * 点击监听
	 * */
	private class HeaderClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.tv_header_left:
					onHeaderLeftClick();
					break;
				case R.id.tv_header_right:
					onHeaderRightClick();
					break;
			}
		}
	}

	protected void onHeaderLeftClick()
	{
		finish();
	}

	protected void onHeaderRightClick()
	{

	}

	@Override
	public void openActivity(Class<?> cls)
	{
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void startIntent(Intent intent)
	{
		startActivity(intent);
	}
}
