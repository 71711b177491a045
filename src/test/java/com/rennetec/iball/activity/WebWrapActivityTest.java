/*
 * Tests open the info pages two ways: from rows on MainActivity's fourth tab, and through
 * WebWrapActivity's static helpers or a directly built intent. ShadowWebView records the last
 * loaded URL and the last loadDataWithBaseURL call, so each page's content is checked without a
 * real network. Every page is identified by its header title text. The notice body is compared
 * with the "notices" array held by TestHost.backend.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** S6: the web and info pages (ProtocolActivity, SupportActivity, UserAgreementActivity, WebWrapActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebWrapActivityTest {

	/**
	 * Reads a header TextView by id, since the pages use different header ids.
	 */
	private static String title(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void theMeTabOpensHelpInAWebViewThatKeepsLinksAndSupport() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab4).performClick();
		idle();
		main.findViewById(R.id.layHelp).performClick();
		ProtocolActivity help = LockActivityTest.next(main, ProtocolActivity.class);
		ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.webview_modify));
		assertEquals(help.getString(R.string.mine_help), title(help, R.id.tv_header_content));
		assertEquals(help.getString(R.string.help_url), web.getLastLoadedUrl());
		// A true return means the app's client handles the link itself, and the next line shows it
		// loads the link into the same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) help.findViewById(R.id.webview_modify), "http://www.example.com/faq"));
		assertEquals("http://www.example.com/faq", web.getLastLoadedUrl());
		help.findViewById(R.id.tv_header_left).performClick();
		assertTrue(help.isFinishing());

		main.findViewById(R.id.laySupport).performClick();
		SupportActivity support = LockActivityTest.next(main, SupportActivity.class);
		assertEquals(support.getString(R.string.support_title), title(support, R.id.tv_common_activity_header_content));
		// Built without extras, so its title comes from the activity alone.
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
		assertEquals(agreement.getString(R.string.title_user_agreement), title(agreement, R.id.tv_header_content));
		agreement.findViewById(R.id.tv_header_left).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void webWrapShowsANoticeTheShopOrAnAddress() {
		ForumKit.login();
		// Built but never set up; it only serves as the context whose started intents are read by
		// LockActivityTest.next.
		MainActivity caller = Robolectric.buildActivity(MainActivity.class).get();
		WebWrapActivity.openNoticeDetail(caller, "2");
		WebWrapActivity notice = LockActivityTest.next(caller, WebWrapActivity.class);
		assertEquals(notice.getString(R.string.notice_detail), title(notice, R.id.tv_header_content));
		ShadowWebView web = shadowOf((WebView) notice.findViewById(R.id.webview));
		// The notice body arrives asynchronously, so the test waits until some data has been
		// loaded.
		TestHost.await(() -> web.getLastLoadDataWithBaseURL() != null);
		// The notice id "2" matches index 1 of the backend's notices array, i.e. the second entry,
		// and its content is loaded as raw data rather than as a URL.
		assertEquals(TestHost.backend.data().getAsJsonArray("notices").get(1).getAsJsonObject().get("content").getAsString(),
				web.getLastLoadDataWithBaseURL().data);

		WebWrapActivity.openBuy(caller);
		WebWrapActivity shop = LockActivityTest.next(caller, WebWrapActivity.class);
		assertEquals(shop.getString(R.string.buy_iball), title(shop, R.id.tv_header_content));
		assertEquals("http://wap.fitness.example", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
		// The intent is built with the application context, and the URL passed in must be the one
		// the page loads.
		Intent address = WebWrapActivity.createUrlIntent(RuntimeEnvironment.getApplication(), "http://www.example.com/a");
		WebWrapActivity page = Robolectric.buildActivity(WebWrapActivity.class, address).setup().get();
		assertEquals("http://www.example.com/a", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
