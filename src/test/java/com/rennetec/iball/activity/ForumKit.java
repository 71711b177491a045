/*
 * Helpers for the community screen tests. They create users and posts by calling the test
 * backend's HTTP endpoints directly, log the app in through its own NetworkController, and drive
 * lists, pull-to-refresh layouts and swipe menus with synthesized touch events. get is the base
 * call: token, post and data all build on it. Tests call login before opening a screen. They call
 * instant on a screen's root before pulling, so the refresh header closes without waiting on the
 * looper's clock.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.utils.CryptoUtils;

import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The community tests' forum: users and posts made through the stand-in backend's own endpoints, the app's login. */
public final class ForumKit {
	/**
	 * Every user made here shares this password. Both token and the app's login use it, and the
	 * backend endpoints receive it as its MD5 hash.
	 */
	public static final String PASSWORD = "secret1";

	/** A reply of the stand-in backend to GET path/?k=v&... */
	public static JSONObject get(String path, String... kv) {
		// Builds the URL as backend URL, then path, then "/?", then k=v& pairs. For example,
		// ("bbs/myposts", "page", "1") gives ".../bbs/myposts/?page=1&". Only the values are
		// URL-encoded, not the keys.
		StringBuilder url = new StringBuilder(TestHost.backend.url()).append(path).append("/?");
		// kv must hold key/value pairs. An odd count makes kv[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8)).append('&');
		}
		// The whole reply body is read as UTF-8 and parsed as one JSON object.
		try (InputStream in = new URL(url.toString()).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// The IOException is wrapped as unchecked so callers and await lambdas need no throws
			// clause.
			throw new UncheckedIOException(e);
		}
	}

	/** The token of a user, signed up (mobile sign-up with the code the backend sent) if it is new. */
	public static String token(String name) {
		// Tries to log in first. A nonzero code means the user does not exist yet, so calling
		// token twice with the same name reuses the same account.
		JSONObject r = get("bbs/login", "mobile", name, "password", CryptoUtils.md5(PASSWORD));
		if (r.getIntValue("code") != 0) {
			get("bbs/getregcode", "mobile", name);
			// getregcode must run before register, because sentCode reads the code the backend
			// recorded for this mobile.
			r = get("bbs/register", "mobile", name, "password", CryptoUtils.md5(PASSWORD), "code", TestHost.backend.sentCode(name));
		}
		return r.getJSONObject("data").getString("token");
	}

	/** Signs a new user up and logs it in through the app's own NetworkController. */
	static void login() {
		// A name based on nanoTime gives a new user on every call.
		String name = "u" + System.nanoTime();
		token(name);
		// token(name) has already created the account, so the app's own login can succeed.
		NetworkController.getInstance().userLogin(name, PASSWORD);
		// The next line then drains outstanding commands before any screen opens.
		TestHost.await(() -> AppConfig.getInstance().isLoggedIn());
		TestHost.awaitCommands(); // nor does a screen opened next hear the login's own answers
	}

	/** Posts a topic as the holder of the token and returns its id. */
	static String post(String token, String bid, String title, String content) {
		get("bbs/addposts", "bid", bid, "title", title, "content", content, "token", token);
		// Relies on the newest post being the first entry of page 1 of myposts.
		return get("bbs/myposts", "page", "1", "token", token).getJSONArray("data").getJSONObject(0).getString("id");
	}

	static JSONArray data(String path, String... kv) {
		return get(path, kv).getJSONArray("data");
	}

	/** Scrolls a list to its last row as a fling would end, so that it asks for more. */
	static void scrollToEnd(ListView list) {
		idle(100); // the rows laid out
		// Scrolls by half the list's height per step and stops at the last row or after 100 steps,
		// so a list that never reaches its end cannot loop forever.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The view of a list row, scrolled into sight. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		idle(100); // a layout pass
		// getChildAt counts only the attached visible children, so the adapter position is shifted
		// by the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Pulls a pull-to-refresh layout down as a finger does, and lets go. */
	static void pull(View ptr) {
		// Every event shares t as its down time, and the event times grow with the finger's
		// travel.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves down in 40 px steps from y 10 to 770, 20 moves in all, before the up at 800.
		for (int y = 10; y <= 800; y += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** Swipes a row to the left as a finger does and taps the first item of the menu that shows. */
	static void swipeAndTapMenu(ListView list, int position) {
		View row = row(list, position);
		// The vertical middle of the row, in the list's own coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger goes down 10 px from the row's right edge and reaches x 10 within 50 ms: a
		// fast leftward swipe.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
		// After the up, the menu is taken to be the application's latest popup window, and the
		// first child of its content view is clicked.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
	}

	/** Taps a list row as a user does (position counts header rows). */
	static void tapRow(ListView list, int position) {
		// The first attached child is passed as the clicked view whatever the position; only
		// position and id pick the row.
		list.performItemClick(list.getChildAt(0), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Animations off, as for instrumented tests: a pull-to-refresh header scrolls by a Scroller that reposts itself
	 * until the clock moves, and the looper's clock stands still while it idles.
	 */
	static void instant(View root) {
		// Close durations of 0 let the header close at once instead of through its Scroller.
		if (root instanceof PtrFrameLayout) {
			((PtrFrameLayout) root).setDurationToClose(0);
			((PtrFrameLayout) root).setDurationToCloseHeader(0);
		}
		// Recurses through the whole view tree; the loop does not run for a view that is not a
		// ViewGroup.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			instant(((ViewGroup) root).getChildAt(i));
		}
	}

	/**
	 * Returns the next intent the activity started, or null if there is none.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
