/*
 * Lets the user pick one area from a list fetched over HTTP, and returns the chosen id to the
 * caller. onCreate builds the list view with its adapter and then starts the request. The response
 * goes to AreaListResponseHandler and item clicks go to AeraItemClickListener, each given this
 * activity. The adapter draws its rows from areas and highlights the row at selectedPosition.
 * returnResult sends selectedId back under the key "id" with result code 200.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.ContextUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

/**
 * 国家城市选择
 * 
 * */
public class AeraListActivity extends Activity implements View.OnClickListener {
	ArrayList<AreaItem> areas;
	AreaAdapter areaAdapter;
	String selectedId;

	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted; any row index draws that row in the title color and the rest
	 * in black.
	 */
	int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_area_list);
		areas = new ArrayList<AreaItem>();
		inflater = LayoutInflater.from(this);
		selectedPosition = -1;
		initViews();
		// initViews runs first, so areaAdapter already exists when the request is sent.
		requestAreaList();
	}

	private void initViews() {
		View back = findViewById(R.id.tv_header_left);
		back.setOnClickListener(this);
		TextView tvHead = (TextView) findViewById(R.id.tv_header_content);
		tvHead.setText(getText(R.string.buy_from));

		 ListView listView = (ListView) findViewById(R.id.listView);
		 areaAdapter = new AreaAdapter();
		 listView.setAdapter(areaAdapter);
		 listView.setOnItemClickListener(new AeraItemClickListener(this));
	}

	/**
	 * Finishes with the chosen id. With no list to choose from (it failed to load), it leaves
	 * without a result.
	 */
	final void returnResult() {
		if (!TextUtils.isEmpty(selectedId)) {
			Intent intent = new Intent();
			intent.putExtra("id", selectedId);
			// 200 is a plain number, not Activity.RESULT_OK (which is -1), so the caller has to
			// test for 200 to see a chosen id.
			setResult(200, intent);
			finish();
		} else if (areas.isEmpty()) {
			finish();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While there are areas to choose from, the back key's release is consumed, so
		// returnResult is the way out of this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && !areas.isEmpty()) {
			// 点击了返回键
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The header's left view is the only view wired to this listener, so tapping it with
		// nothing chosen and a loaded list does nothing.
		returnResult();
	}

	private void requestAreaList() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String lang = ContextUtils.getLanguage3(this);
		// Only "es" is kept; any other language, for example "fr", falls back to "en", which is
		// appended directly to AREA_LIST_URL.
		lang = "es".equals(lang) ? lang : "en";
		httpClient.get(
				ApiUrls.AREA_LIST_URL + lang,
				null, new AreaListResponseHandler(AeraListActivity.this));
	}

	Handler handler = new ReturnResultHandler(this);

	/**
	 * One row of the list; both fields are held, but only name is shown.
	 */
	class AreaItem {
		String code;
		String name;
	}

	class AreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId give null and 0 for every row, so row data has to be read from
			// areas by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AreaViewHolder holder;
			if (convertView == null) {
				holder = new AreaViewHolder();
				// Inflated with a null parent, so the layout params on the item layout's root are
				// not applied and the ListView's defaults are used.
				convertView = inflater.inflate(R.layout.activity_area_list_item,
						null);
				holder.label = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (AreaViewHolder) convertView.getTag();
			}

			AreaItem item = areas.get(position);
			if (position == selectedPosition) {
				holder.label.setTextColor(getResources().getColor(
						R.color.text_title_color));
			} else {
				holder.label.setTextColor(getResources().getColor(R.color.black));
			}

			holder.label.setText(item.name);
			return convertView;
		}

		private class AreaViewHolder {
			TextView label;
		}
	}
}
