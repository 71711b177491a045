/*
 * Handles the reply to the attend-count POST sent by CourseFragment2.postUserData. The body is
 * parsed as JSON, and only when reCode is 1 are the three counts under arrayData formatted into
 * the fragment's three count labels.
 */
package com.rennetec.iball.course;

import com.rennetec.iball.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AttendCallback extends RequestCallBack<String> {
    final CourseFragment2 fragment;

    AttendCallback(CourseFragment2 fragment) {
        this.fragment = fragment;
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
            JSONObject jsonobject = new JSONObject(responseInfo.result);
            int reCode = jsonobject.getInt("reCode");
            // Any other reCode leaves the labels unchanged. A missing key or a malformed body
            // throws JSONException, which is only printed.
            if (1 == reCode) {
                JSONObject object = jsonobject
                        .getJSONObject("arrayData");
                // All three counts are read before any label is written, so one missing field
                // leaves all three labels unchanged.
                int pelvicmuscle = object.getInt("pelvicmuscle");
                int pressure = object.getInt("pressure");
                int explosive = object.getInt("explosive");
                // One format string serves all three labels: pelvicmuscle goes to
                // pelvicFloorPeople, pressure to tightnessPeople and explosive to tightnePeople.
                String people = fragment.getResources().getString(R.string.attend_people);
                fragment.pelvicFloorPeople.setText(String.format(people, pelvicmuscle));
                fragment.tightnessPeople.setText(String.format(people, pressure));
                fragment.tightnePeople.setText(String.format(people, explosive));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is ignored, so the labels keep their current text.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }
}
