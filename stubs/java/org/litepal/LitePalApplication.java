/* Stand-in for LitePal's LitePalApplication (org.litepal, not served): keeps the context whose database
 * DataSupport uses. */
package org.litepal;

import android.content.Context;

/**
 * Unlike LitePal's, not an Application; initialize must run first.
 */
public class LitePalApplication {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("LitePalApplication.initialize(Context) was not called");
		}
		return context;
	}
}
