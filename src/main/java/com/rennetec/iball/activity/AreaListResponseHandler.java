/*
 * Loads the area list from a JSON reply into AeraListActivity. On success with "code" 0, each
 * element of "list" becomes an AreaItem, which is added to the activity's areas, and then the
 * adapter is refreshed. A non-zero code changes nothing. A failed request only reaches the
 * superclass.
 */
package com.rennetec.iball.activity;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class AreaListResponseHandler extends JsonHttpResponseHandler {
    final AeraListActivity activity;

    AreaListResponseHandler(AeraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try {
            // getInt and getJSONArray throw if a key is missing, and the catch below then ends the
            // whole parse.
            int code = response.getInt("code");
            if(code == 0) {
                JSONArray list = response.getJSONArray("list");

                for(int i = 0; i < list.length(); ++i) {
                    JSONObject itemJson = list.getJSONObject(i);
                    // AreaItem is an inner class of AeraListActivity, so it needs the activity
                    // instance to be created; "text" becomes the name and "id" becomes the code.
                    AeraListActivity.AreaItem areaItem = this.activity.new AreaItem();
                    areaItem.name = itemJson.getString("text");
                    areaItem.code = itemJson.getString("id");
                    this.activity.areas.add(areaItem);
                }

                // Runs only after the loop completes. If an item fails to parse, the earlier items
                // stay in areas but the adapter is not notified.
                this.activity.areaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "dario...err=" + e.getMessage());
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
