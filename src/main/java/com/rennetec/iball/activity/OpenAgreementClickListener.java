/*
 * Click listener on the registration screen that opens ProtocolActivity with the user agreement.
 * The page title and URL come from string resources and go in the title and url extras.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.view.View;

import com.rennetec.iball.R;

class OpenAgreementClickListener implements View.OnClickListener {

    final RegActivity activity;

    OpenAgreementClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra("title", activity.getResources().getString(R.string.use_protocol));
        intent.putExtra("url", activity.getString(R.string.user_agreement_url));
        // RegActivity is not finished, so pressing back returns to registration.
        activity.startActivity(intent);
    }
}
