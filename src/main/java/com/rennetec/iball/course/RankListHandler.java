/*
 * Parses a ranking reply and fills three rows on the host AthleticsFragment, one each for the
 * "prev", "self" and "next" entries under "arrayData". Each row gets a masked name, a scaled score
 * and a rank, and then the rank layout is revealed. On request failure it zeroes four score fields
 * on the host and shows a network-error toast. The handler writes straight into the host's view
 * fields, so they must be bound before a reply arrives.
 */
package com.rennetec.iball.course;

import android.view.View;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RankListHandler extends JsonHttpResponseHandler {
	final AthleticsFragment host;

	RankListHandler(AthleticsFragment host) {
		super();
		this.host = host;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);

		// read all data
		try {
			JSONObject arrayData = response.getJSONObject("arrayData");

			String username = "";
			JSONObject entry = null;

			// prev's info
			for (int i = 0; i < arrayData.length(); i++) {
				entry = arrayData.getJSONObject("prev");
				username = entry.getString("name");
				// Names of 11 or more characters keep their first three and last four characters
				// with a star between, so "abcdefghijk" becomes "abc*hijk".
				if (username.length() >= 11) {
					username = username.substring(0, 3)
							+ "*"
							+ username.substring(username.length() - 4,
									username.length());
				}
				host.firstUserName.setText(username);
				// Integer division drops the remainder: a score of 123456 shows as 12.
				int fScore = entry.getInt("score") / 10000;
				host.firstScore.setText(fScore + " "
						+ host.getResources().getString(R.string.score));
				int fRank = entry.getInt("top");
				host.firstRank.setText(host.getResources().getString(R.string.rank)
						+ fRank);

				// self's info
				entry = arrayData.getJSONObject("self");
				if (entry != null) {
					username = entry.getString("name");
					if (username.length() >= 11) {
						username = username.substring(0, 3)
								+ "*"
								+ username.substring(username.length() - 4,
										username.length());
					}
					host.secondUserName.setText(username);
					int sScore = entry.getInt("score") / 10000;
					host.secondScore.setText(sScore + " "
							+ host.getResources().getString(R.string.score));
					int sRank = entry.getInt("top");
					host.secondRank.setText(host.getResources().getString(R.string.rank)
							+ sRank);
				}
				// next's info
				entry = arrayData.getJSONObject("next");
				if (entry != null) {
					username = entry.getString("name");
					if (username.length() >= 11) {
						username = username.substring(0, 3)
								+ "*"
								+ username.substring(username.length() - 4,
										username.length());
					}
					host.thirdUserName.setText(username);
					int tScore = entry.getInt("score") / 10000;
					host.thirdScore.setText(tScore + " "
							+ host.getResources().getString(R.string.score));
					int tRank = entry.getInt("top");
					host.thirdRank.setText(host.getResources().getString(R.string.rank)
							+ tRank);
				}
			}
			// Reached only if every entry parsed; any exception skips it, leaving the rank layout
			// and the no-rank text as they were.
			host.rankLayout.setVisibility(View.VISIBLE);
			host.noRankText.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action will be executed on request failure.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		super.onFailure(statusCode, headers, responseString, error);
		// The four host scores are reset to zero so no earlier values stay on screen after a
		// failure.
		host.chijiuScore.setText("0");
		host.jinwoScore.setText("0");
		host.chongfuScore.setText("0");
		host.baofaScore.setText("0");
		Toast.makeText(host.activity, host.activity.getString(R.string.error_network_unavaiable),
				Toast.LENGTH_SHORT).show();
	}

}
