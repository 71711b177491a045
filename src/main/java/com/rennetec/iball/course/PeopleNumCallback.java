/*
 * Handles the participant-count reply for CourseFragment. When reCode is 1, the arrayData counts
 * are formatted with the attend_people string into three labels: pelvicmuscle into
 * tv_pelvic_floor_people, pressure into tv_feel_the_tightness_people and explosive into
 * tv_feel_the_tightne_people. Any other reCode, and a failed request, leaves the labels as they
 * were.
 */
package com.rennetec.iball.course;

import com.rennetec.iball.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class PeopleNumCallback extends RequestCallBack<String> {

	final CourseFragment courseFragment;

	PeopleNumCallback(CourseFragment courseFragment) {

		this.courseFragment = courseFragment;

	}

	@Override
	public void onStart() {
		System.out.println("开始");
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		System.out.println("传输");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		System.out.println(responseInfo.result);
		try {
			JSONObject object = new JSONObject(responseInfo.result);
			int regCode = object.getInt("reCode");

			if (1 == regCode) {
				int pelvic_floor_people;
				int feel_the_tightness_people;
				int feel_the_tightne_people;
				JSONObject arrayData = object.getJSONObject("arrayData");

				// All three values are read before any label is set, so a missing or non-numeric
				// key throws JSONException and leaves every label unchanged.
				pelvic_floor_people = arrayData.getInt("pelvicmuscle");
				feel_the_tightness_people = arrayData.getInt("pressure");
				feel_the_tightne_people = arrayData.getInt("explosive");

				String strFormat2 = courseFragment
						.getResources().getString(
								R.string.attend_people);

				courseFragment.tv_pelvic_floor_people
						.setText(String.format(strFormat2,
								pelvic_floor_people));

				courseFragment.tv_feel_the_tightness_people
						.setText(String.format(strFormat2,
								feel_the_tightness_people));

				courseFragment.tv_feel_the_tightne_people
						.setText(String

								.format(strFormat2,
										feel_the_tightne_people));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
