/*
 * Checks the shop tab of MainActivity2 and the three shop activities through the URL each WebView
 * last loaded and the activities they start. The first test logs in a fresh account with
 * AthleticsFragmentTest.logIn and clears the uid. It then presses the cart button three times:
 * once before any cart login, once soon after one, and once with an emptied token. The second test
 * sets the account fields directly and checks the orders and goods pages and their header buttons.
 * page() reads the last URL loaded by an activity's view with id webview.
 */
package com.rennetec.iball.course;

import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.CartListActivity;
import com.rennetec.iball.activity.GoodsDetailsActivity;
import com.rennetec.iball.activity.LoginActivity;
import com.rennetec.iball.activity.MainActivity2;
import com.rennetec.iball.activity.MyShopActivity;
import com.rennetec.iball.network.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G10 shop: MallFragment (MainActivity2's shop tab), CartListActivity, MyShopActivity, GoodsDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

	@Test
	public void shopTabLogsTheCartInOnceEveryTwoHoursAndOpensOneCart() {
		// Builds an 11-digit number that starts with 1 and differs per run. nanoTime % 9000000000
		// is 0 to 8999999999, and adding 1000000000 keeps it at ten digits; a remainder of 234,
		// for example, gives "11000000234".
		String mobile = "1" + (System.nanoTime() % 9000000000L + 1000000000L);
		String token = AthleticsFragmentTest.logIn(mobile);
		AppConfig.getInstance().setUid("");
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		main.findViewById(R.id.main_tab_4).performClick(); // "me" also takes cart logins, but is not the shown tab
		main.findViewById(R.id.main_tab_3).performClick();
		idle();
		View shop = null;
		// If no MallFragment is found, shop stays null and the findViewById below throws.
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MallFragment) shop = ((MallFragment) f).getView();
		}
		assertEquals(ApiUrls.GOODS_LIST_URL, shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
		View cartButton = shop.findViewById(R.id.tv_common_fragment_header_right1);

		cartButton.performClick(); // no cart login yet: log in, then the cart
		// The cart login runs asynchronously, so the test waits until a launch has been queued
		// before reading it.
		TestHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(CartListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity()); // one result, one screen (no orders page)
		// The login time stored in the "config" preferences marks when the cart login ran; the
		// next press within the window goes straight to the cart.
		assertTrue(main.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("loginTime", 0) > 0);
		CartListActivity cart = Robolectric.setupActivity(CartListActivity.class);
		// The cart URL is built from the mobile number, the uid the cart login stored, and the
		// token logIn returned.
		assertEquals("http://wap.shop.example/cart/myCart/?username=" + mobile + "&uid=" + AppConfig.getInstance().getUid() + "&token=" + token,
				shadowOf((WebView) cart.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(!AppConfig.getInstance().getUid().isEmpty());
		cart.findViewById(R.id.tv_common_activity_header_left2).performClick();
		assertTrue(cart.isFinishing());

		cartButton.performClick(); // within 2 h: straight to the cart
		assertEquals(CartListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With the token emptied, the cart button sends the user to LoginActivity instead.
		AppConfig.getInstance().setToken("");
		cartButton.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ordersAndGoodsPagesShowTheirPages() {
		AppConfig.getInstance().setAccount("shopper");
		AppConfig.getInstance().setToken("tkshop");
		AppConfig.getInstance().setUid("77");
		MyShopActivity orders = Robolectric.setupActivity(MyShopActivity.class);
		assertEquals("http://wap.store.example/user/myOrder/?username=shopper&uid=77&token=tkshop", page(orders));
		orders.findViewById(R.id.rl_left).performClick();
		assertTrue(orders.isFinishing());

		// "gd" followed by up to five digits gives a fresh account each run. The goods page loads
		// only after its login, hence the wait on its URL below.
		AthleticsFragmentTest.logIn("gd" + System.nanoTime() % 100000); // the goods page re-logs in after 2 h, then shows
		Intent goodsIntent = new Intent().putExtra("e_url", "http://wap.vendor.example/goods/item/5");
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, goodsIntent).setup().get();
		TestHost.await(() -> "http://wap.vendor.example/goods/item/5".equals(page(goods)));
		goods.findViewById(R.id.tv_common_activity_header_right3).performClick();
		assertEquals(CartListActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		goods.findViewById(R.id.tv_common_activity_header_left3).performClick();
		assertTrue(goods.isFinishing());
	}

	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
