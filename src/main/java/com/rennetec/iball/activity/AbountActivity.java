/*
 * Shows the about screen by filling the header with the about text and the version label with "V "
 * plus the app's version name, then hands on to the parent onCreate.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.LogUtil;

public class AbountActivity extends BaseHeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.info("", "robin....AbountActivity...onCreate()");
		setContentView(R.layout.activity_about);

		TextView tv = (TextView) findViewById(R.id.tv_version_name);
		tv.setText("V " + ContextUtils.getVersionName(this));

		TextView tvContent = (TextView) findViewById(R.id.tv_header_content);
		tvContent.setText(R.string.about);
		
		
		// The parent onCreate is called only after the layout and both labels are in place.
		super.onCreate(savedInstanceState);
	}
}
