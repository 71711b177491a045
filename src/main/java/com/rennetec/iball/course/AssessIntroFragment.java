/*
 * Shows the assessment introduction page. When its next button is pressed, it opens AssesActivity2
 * if the Bluetooth service reports a connected device and ConnectDiloagActivity otherwise. It also
 * holds uploadExerciseData, which builds one JSON exercise record from the session saved in
 * AppConfig and posts it to the exercise upload URL.
 */
package com.rennetec.iball.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AssesActivity2;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.LogUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessIntroFragment extends BaseFragment implements View.OnClickListener {


    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout file's root view are not
		// applied.
		View rootView =inflater.inflate(R.layout.activity_assess_intro2,null);
		init(rootView);
		return rootView;
	}

	private void init(View rootView) {
		// The header's left control is hidden, leaving only the title.
		rootView.findViewById(R.id.tv_common_activity_header_left).setVisibility(View.GONE);
		TextView headerTitle = (TextView) rootView.findViewById(R.id.tv_common_activity_header_content);
		headerTitle.setText(R.string.tab_pen_ji);
		rootView.findViewById(R.id.tv_activity_assess_introduce2_next_button).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_activity_assess_introduce2_next_button:
			// Connection state is read at click time, so the branch follows the live state, not
			// the state when the page was built.
			if(ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
				Intent intent = new Intent(getActivity(),
						AssesActivity2.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),
						ConnectDiloagActivity.class);
				// 1005 tells ConnectDiloagActivity which screen started it; the game listeners
				// pass 1006 and 1008 in the same extra.
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
						1005);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void uploadExerciseData() {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		JSONObject jsonBase = new JSONObject();
		try {
			// The top-level object carries the device id, the token and the name from
			// AppConfig.getUserName, which is either the account or the visitor name.
			jsonBase.put("mobileIMEI", ApplicationManager.getDeviceId2());
			jsonBase.put("token", AppConfig.getInstance().getToken());
			jsonBase.put("userName", AppConfig.getInstance().getUserName());
			JSONArray array = new JSONArray();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONObject jsonObject = new JSONObject();
			// One record with fixed numeric fields, dated with the local time in the "yyyy-MM-dd
			// HH:mm:ss" pattern.
			jsonObject.put("gameType", 7);
			jsonObject.put("maxPressure", 11);
			jsonObject.put("avgPressure", 22);
			jsonObject.put("maxExplosive", 33);
			jsonObject.put("avgExplosive", 44);
			jsonObject.put("date", formatter.format(new Date()));
			array.put(jsonObject);
			jsonBase.put("arrayData", array);

		} catch (JSONException e1) {
			// If a put fails, the stack trace is printed and the request is still sent with
			// whatever fields were already added.
			e1.printStackTrace();
		}
		RequestParams rp = new RequestParams();
		// The whole object travels in one form field named jsonData.
		rp.put("jsonData", jsonBase);

		LogUtil.error("", "tom....response1111=" + jsonBase.toString());

		// The reply goes to a LogResponseHandler built with this fragment.
		client.post(ApiUrls.UPLOAD_EXERCISE_DATA_URL, rp, new LogResponseHandler(this));
	}
}
