/*
 * Shows the top-ten score ranking. onCreate builds the views with a loading dialog, sets an
 * adapter over two parallel lists and posts the device id, token and user name as JSON to the rank
 * endpoint. The reply goes to a TopScoreCallback built on this activity. refreshRankList sets a
 * fresh adapter so the rows redraw from rankNames and rankScores.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.view.AppDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "TopActivity";
	private TextView titleView;
	private ListView listView;
	
	/**
	 * Shown in initViews, before the rank request is sent.
	 */
	AppDialog loadingDialog;
	
	/**
	 * Parallel lists: index i of rankNames holds the name at rank i+1 and rankScores holds its
	 * score. getCount uses the name list's size and getView reads both lists at the same index.
	 */
	List rankNames = new ArrayList(); 
	List rankScores = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initViews();
		
		loadRank();
		
	}

	private void initViews() {
		loadingDialog = new AppDialog(this, R.layout.dialog_loading, 0, R.style.custom_loading_dialog);
		loadingDialog.show();
			
		titleView = this.findViewById(R.id.tv_header_content_top);
		titleView.setText(R.string.Top10);
		
		this.findViewById(R.id.tv_header_left_top).setOnClickListener(this);
		
		listView = this.findViewById(R.id.lv_top);
		
	}
	
	private void loadRank()
	{
		String deviceID = ApplicationManager.getDeviceId2();
		String token = AppConfig.getInstance().getToken();
		String userName = AppConfig.getInstance().getUserName();
		
		// The adapter is set over still empty lists, so no rows show until the lists are filled
		// and refreshRankList is called.
		listView.setAdapter(new RankAdapter());
		requestRank(deviceID, token, userName);
	}
	
	private void requestRank(String deviceID,String token,String userName)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		// A JSONException from put is only printed, so the request still goes out with whichever
		// fields were added.
		JSONObject jo = new JSONObject();
		try {
			jo.put("mobileIMEI",deviceID);
			jo.put("token",token);
			jo.put("userName",userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// The whole JSON object travels as a single jsonData form field, with a 10000 ms timeout.
		params.put("jsonData", jo);
		client.setTimeout(10000);
		client.post(ApiUrls.SCORE_RANK_URL, params, new TopScoreCallback(this));
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left_top:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);
	}

	@Override
	public void exit() {
		super.exit();
		finish();
	}
	
	/**
	 * Replacing the adapter, rather than notifying the old one, makes the ListView rebuild every
	 * row from the current lists.
	 */
	final void refreshRankList()
	{
		listView.setAdapter(new RankAdapter());
	}
	
	private class RankAdapter extends BaseAdapter {
		final int TYPE_FIRST = 0;      // 第一名
		final int TYPE_SECOND = 1;     // 第二名
		final int TYPE_THIRD = 2;      // 第三名
		final int TYPE_OTHER = 3;      // 其他名次
		
		@Override
		public int getItemViewType(int position) {
			// Positions 0, 1 and 2 get their own types; every other position, 9 included, gets
			// TYPE_OTHER.
			int type = TYPE_OTHER;
			if (position == 0)
			{
				type = TYPE_FIRST;
			}
			else if (position == 1)
			{
				type = TYPE_SECOND;
			}
			else if (position == 2)
			{
				type = TYPE_THIRD;
			}
			else if (position == 9)
			{
				type = TYPE_OTHER;
			}
			else 
			{
				type = TYPE_OTHER;
			}
			return type;
		}

		@Override
		public int getCount() {
			return rankNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row inflates its layout fresh by type instead of reusing convertView, so the
			// layout always matches the row's position.
			RankItemHolder holder = new RankItemHolder();
			int type = getItemViewType(position);
			switch (type) 
			{
			case TYPE_FIRST:
				convertView = View.inflate(TopActivity.this, R.layout.item_paihang_1st, null);
				break;
			case TYPE_SECOND:
				convertView = View.inflate(TopActivity.this, R.layout.item_paihang_2nd, null);
				break;	
			case TYPE_THIRD:
				convertView = View.inflate(TopActivity.this, R.layout.item_paihang_3rd, null);
				break;
			case TYPE_OTHER:
				convertView = View.inflate(TopActivity.this, R.layout.item_paiming, null);
				break;
			default:
				break;
			}
			
			holder.userNameView = convertView.findViewById(R.id.tv_top10_userName);
			holder.scoreView = convertView.findViewById(R.id.tv_top10_score);
			holder.rankView = convertView.findViewById(R.id.tv_top10_rank);
			convertView.setTag(holder);
			
			// String concatenation accepts any element type; a null entry shows as the text null.
			holder.userNameView.setText("" + rankNames.get(position));
			holder.scoreView.setText(rankScores.get(position) + " " + getResources().getString(R.string.score));
			// The rank is one-based, so position 0 shows 1.
			holder.rankView.setText((position + 1) + "");
			
			return convertView;
		}
		
		class RankItemHolder {
			TextView userNameView;
			TextView scoreView;
			TextView rankView;
		}
		
	}	
}
