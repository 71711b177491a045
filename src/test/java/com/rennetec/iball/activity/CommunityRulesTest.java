/*
 * Robolectric tests that drive the community screens against the forum through ForumKit and
 * TestHost. Each test first creates posts, replies or messages with direct forum calls, then
 * builds a screen and waits on it with await and awaitCommands. It then compares the screen's list
 * with what the same forum endpoint returns now. The two ids helpers turn both sides into ordered
 * id lists, so a wrong order or a row shown twice fails one equality check. Tests share
 * AppConfig's login state, and Picked's static cursor must be set before that provider is
 * registered.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.await;
import static com.rennetec.iball.TestHost.awaitCommands;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.CryptoUtils;
import com.rennetec.iball.utils.KeyboardUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules the community jobs rest on: paging, the cache-then-network delivery, the forum's error codes. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

	/** A page is delivered from the cache, then again from the network when it changed: it is shown once. */
	@Test
	public void aChangedPageFromCacheThenNetworkIsShownOnce() {
		// The nanoTime suffix makes the author name differ on every run, so earlier runs' posts
		// are told apart.
		String author = ForumKit.token("a" + System.nanoTime());
		// Ten posts on board 2 fill exactly two pages of 5, the page size openBoardPages waits
		// for.
		for (int i = 0; i < 10; i++) ForumKit.post(author, "2", "Board " + i, "text");
		ListView list = openBoardPages();
		// One more post shifts every post down by one, so the cached copies of pages 1 and 2 both
		// differ from the network's.
		ForumKit.post(author, "2", "Newer", "text"); // both pages change
		list = openBoardPages(); // the second visit finds both pages in the cache
		// The expected order is page 1 then page 2 as the forum returns them now; a page shown
		// from both cache and network would lengthen the list and fail the equality.
		List<String> expected = ids(ForumKit.data("bbs/postslist", "bid", "2", "page", "1"));
		expected.addAll(ids(ForumKit.data("bbs/postslist", "bid", "2", "page", "2")));
		assertEquals(expected, ids(list));
	}

	/**
	 * Opens board 2 and waits for the first page, then scrolls for the second. It returns the
	 * all-tab's list only after both the cache and the network deliveries have been handled.
	 */
	private static ListView openBoardPages() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("bid", "2").putExtra("bName", "Games");
		ClassifyActivity board = Robolectric.buildActivity(ClassifyActivity.class, start).setup().get();
		// The fragment is looked up by a tag built from the radio button's id, so this format must
		// match the one the screen uses.
		View all = board.getSupportFragmentManager().findFragmentByTag("checkedId" + R.id.rb_option_all).getView();
		ForumKit.instant(all);
		ListView list = all.findViewById(R.id.lv_essenceList);
		// The count is five posts plus one row on each side of them, 7 in all, once page 1 is
		// shown.
		await(() -> list.getCount() == 1 + 5 + 1);
		ForumKit.scrollToEnd(list);
		// A count above 7 with an item at position 6 means the second page's rows have been added,
		// not only the list's extra row.
		await(() -> list.getCount() > 1 + 5 + 1 && list.getItemAtPosition(6) != null);
		awaitCommands(); // the network's page after the cache's
		return list;
	}

	/** Replies come by 50 against the post's reply count; a page 1 (cached and changed, or the author-only toggle) replaces the rows, the rest still loads. */
	@Test
	public void repliesPageBy50AndAChangedCachedPageIsShownOnce() {
		String author = ForumKit.token("a" + System.nanoTime());
		// The second token's reply plus 54 from the author make 55 replies: one full page of 50
		// and a page of 5.
		String id = ForumKit.post(author, "1", "Long", "talk");
		ForumKit.get("bbs/rposts", "id", id, "content", "other", "token", ForumKit.token("o" + System.nanoTime()));
		for (int i = 0; i < 54; i++) ForumKit.get("bbs/rposts", "id", id, "content", "r" + i, "token", author);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("id", id);
		for (int visit = 0; visit < 2; visit++) { // the second visit finds page 1 in the cache, changed since
			PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class, start).setup().get();
			ForumKit.instant(post.getWindow().getDecorView());
			ListView replies = post.repliesListView;
			// Page 1 brings 50 of the 55 replies; scrolling to the end then loads the last 5.
			await(() -> ids(replies).size() >= 50);
			awaitCommands();
			ForumKit.scrollToEnd(replies);
			await(() -> ids(replies).size() >= 55);
			awaitCommands();
			// Only the first five ids are compared with page 1, as an order check; the size check
			// of 55 below shows no row came twice.
			assertEquals(ids(ForumKit.data("bbs/rpostslist", "fid", id, "page", "1")).subList(0, 5), ids(replies).subList(0, 5));
			assertEquals(55, ids(replies).size());
			for (int i = 0; visit == 0 && i < 2; i++) { // author only, then all again: page 1 replaces the rows
				post.findViewById(R.id.tv_header_owner).performClick();
				awaitCommands();
				// When i is 0 the rows must equal the author-only page 1, and when i is 1 the full
				// page 1, so the toggle must replace rows rather than append them.
				assertEquals(ids(ForumKit.data(i == 0 ? "bbs/lzrpostslist" : "bbs/rpostslist", "fid", id, "page", "1")), ids(replies));
			}
			// Liking the first reply changes page 1 on the server, so the second visit's cached
			// page 1 is out of date.
			ForumKit.get("bbs/addrpraise", "rid", ids(replies).get(0), "token", author);
			if (visit == 1) { // a quick reply refreshes the last page, which shows it
				ForumKit.login();
				post.inputEditText.setText("late");
				post.findViewById(R.id.btn_reply).performClick();
				// The 55 replies plus the new quick reply give 56.
				await(() -> ids(replies).size() == 56);
			}
		}
	}

	/** Code 3: already liked, favourited or reported; code 2: the server no longer knows the token, so the user is logged out. */
	@Test
	public void forumErrorCodesThreeAndTwoAreToldAndTheCountsStay() {
		// The post comes from a fresh author token; the test then logs in and keeps the session
		// token for the password change later.
		String id = ForumKit.post(ForumKit.token("a" + System.nanoTime()), "1", "Twice", "text");
		ForumKit.login();
		String token = AppConfig.getInstance().getToken();
		PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("id", id)).setup().get();
		// Child 0 of the replies list is the post's header row, which holds the like and favourite
		// counters.
		View header = post.repliesListView.getChildAt(0);
		TextView like = header.findViewById(R.id.tv_support), fav = header.findViewById(R.id.tv_favorite);
		// Waiting for 0 first makes sure the post has loaded before the first click.
		await(() -> "0".equals(like.getText().toString()));
		like.performClick();
		await(() -> "1".equals(like.getText().toString()));
		// The second like is answered with code 3: a toast is shown and the count must stay at 1,
		// as asserted below.
		like.performClick();
		await(() -> "\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86\u54e6".equals(ShadowToast.getTextOfLatestToast()));
		fav.performClick();
		await(() -> "1".equals(fav.getText().toString()));
		// A second favourite also gets code 3 and leaves the favourite count at 1.
		fav.performClick();
		await(() -> "\u60a8\u5df2\u7ecf\u6536\u85cf\u8fc7\u8be5\u5e16\u4e86~".equals(ShadowToast.getTextOfLatestToast()));
		post.onReport("1"); // the report dialog's choice (C3 taps it)
		await(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
		// A second report, even with a different choice, is also refused with code 3.
		post.onReport("2");
		await(() -> "\u60a8\u5df2\u7ecf\u4e3e\u62a5\u8fc7\u8be5\u5e16\u5566~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", like.getText().toString());
		assertEquals("1", fav.getText().toString());

		ForumKit.get("bbs/setuserpwd", "oldpwd", CryptoUtils.md5(ForumKit.PASSWORD), "newpwd", CryptoUtils.md5("changed"), "token", token);
		like.performClick(); // the password changed elsewhere: this token is gone
		await(() -> "Session expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
		// Code 2 clears the login, so the next click is stopped on the device with the
		// not-logged-in toast instead of reaching the forum.
		assertFalse(AppConfig.getInstance().isLoggedIn());
		like.performClick();
		assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
	}

	/** A first chat page shorter than a page is shown too. */
	@Test
	public void aShortFirstChatPageIsShown() {
		ForumKit.login();
		// Three messages are fewer than a full page, and the chat list must still show all 3.
		for (int i = 0; i < 3; i++) ForumKit.get("bbs/addmessage", "content", "m" + i, "token", AppConfig.getInstance().getToken());
		MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class).setup().get();
		await(() -> ((ListView) chat.findViewById(R.id.lv_chat)).getCount() == 3);
	}

	/** Banners pulled again after they changed: the pages show the new pictures, once. */
	@Test
	public void changedBannersShowTheirNewPicturesOnce() {
		String author = ForumKit.token("a" + System.nanoTime());
		// Each post carries a different picture, so the second post gives the carousel new data
		// when it is pulled again.
		ForumKit.post(author, "1", "Old", "<img src='http://img.example/old.png'/>");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ForumKit.instant(main.getWindow().getDecorView());
		awaitCommands();
		idle();
		ForumKit.post(author, "1", "New", "<img src='http://img.example/new.png'/>");
		// Pulling the refresh layout fetches the banners again; awaitCommands and idle let the
		// network reply and then the UI updates finish.
		ForumKit.pull(main.findViewById(R.id.ptr_refresh));
		awaitCommands();
		idle();
		ViewPager banner = main.findViewById(R.id.vp_HeadView_banner);
		JSONArray carousel = ForumKit.data("bbs/carousel");
		// The pager must hold exactly one page per carousel entry, so pages left over from the
		// first load would fail here.
		assertEquals(carousel.size(), banner.getChildCount());
		for (int i = 0; i < banner.getChildCount(); i++) {
			View page = banner.getChildAt(i);
			// Each page's tag is its index into the carousel array, and its image loader uri must
			// start with that entry's img, so the new pictures replaced the old.
			String img = carousel.getJSONObject((Integer) page.getTag()).getString("img");
			assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) page).startsWith(img));
		}
	}

	/** A camera shot reaches the writing and the chat screens even when they were recreated while the camera was in front. */
	@Test
	public void aCameraShotReachesARecreatedScreen() {
		ForumKit.login();
		ActivityController<PostAndReplyActivity> write = Robolectric.buildActivity(PostAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("bid", "1")).setup();
		// The photo button starts the camera. Recreating the activity before the result arrives
		// checks that the pending shot survives the restart.
		write.get().findViewById(R.id.btn_postAct_photo).performClick();
		// Request code 1 is delivered with no data intent, and the recreated editor must still
		// show one picture row.
		shadowOf(write.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(1, write.get().adapter.getCount());
		ActivityController<MyChatActivity> chat = Robolectric.buildActivity(MyChatActivity.class).setup();
		awaitCommands();
		chat.get().findViewById(R.id.btn_photo).performClick();
		// Row 0 of the picker dialog's list is the camera choice.
		ForumKit.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 0); // camera
		shadowOf(chat.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		// The shot must appear as the one chat row in the recreated screen.
		assertEquals(1, ((ListView) chat.get().findViewById(R.id.lv_chat)).getCount());
	}

	/** A text row emptied while edited goes when it is selected again. */
	@Test
	public void anEmptiedTextRowGoesWhenSelectedAgain() {
		PostAndReplyActivity write = Robolectric.buildActivity(PostAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("bid", "1")).setup().get();
		((EditText) write.findViewById(R.id.et_layout_input)).setText("a");
		write.findViewById(R.id.btn_postAct_pic).performClick(); // "a" becomes a row
		ListView rows = write.findViewById(R.id.lv_postAct_articleDragSortListView);
		for (int i = 0; i < 3; i++) { // select, deselect, select
			ForumKit.tapRow(rows, 0);
			idle(100);
			// The text is cleared only after the first tap, while that row is being edited.
			if (i == 0) ((EditText) rows.getChildAt(0).findViewById(R.id.et_layout_input)).setText("");
		}
		// The third tap selects the emptied row again, which removes it and leaves no rows.
		assertEquals(0, rows.getCount());
	}

	/** With nothing focused and the keyboard closed: hiding it does nothing, and it reads closed. */
	@Test
	public void keyboardHelpersWithNothingFocused() {
		MyClassifyActivity me = Robolectric.buildActivity(MyClassifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyClassifyActivity.class).putExtra("avatar", "").putExtra("Nickname", "Ann")).setup().get();
		// hideKeyboard must return without error when no view holds focus.
		KeyboardUtil.hideKeyboard(me);
		assertFalse(KeyboardUtil.isKeyboardOpen(me));
	}

	/** The editor's limits: 1 to 1000 characters in a post, 500 in a reply, 5 pictures, a picture with a file. */
	@Test
	public void writeLimitsStopTheSubmit() throws IOException {
		ForumKit.login();
		PostAndReplyActivity write = Robolectric.buildActivity(PostAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("bid", "1")).setup().get();
		EditText text = write.findViewById(R.id.et_layout_input);
		((EditText) write.findViewById(R.id.et_title)).setText("Limits");
		// A title with no content is refused with the empty-content toast.
		write.headerRightText.performClick();
		assertEquals("The content is empty", ShadowToast.getTextOfLatestToast());
		// 1001 characters is one over the post limit of 1000.
		text.setText("x".repeat(1001));
		write.headerRightText.performClick();
		assertEquals("The content can have at most 1000 characters", ShadowToast.getTextOfLatestToast());
		write.remove(0);
		write.findViewById(R.id.btn_postAct_pic).performClick();
		// A media uri that no registered provider answers cannot be turned into a file, so the
		// picture is refused with a toast.
		shadowOf(write).receiveResult(ForumKit.next(write), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		assertEquals("The picture cannot be read", ShadowToast.getTextOfLatestToast());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Files.write(picture.toPath(), "p".getBytes(StandardCharsets.UTF_8));
		Picked.row = new MatrixCursor(new String[] {"_data"}); // a gallery's content uri: its path is read, its cursor closed
		Picked.row.addRow(new Object[] {picture.getPath()});
		// The provider is registered under the authority picked, which the uri below names.
		Robolectric.setupContentProvider(Picked.class, "picked");
		assertEquals(picture.getPath(), ContextUtils.getPath(write, Uri.parse("content://picked/1")));
		// getPath must close the cursor it queried, even though it read the path from it.
		assertTrue(Picked.row.isClosed());
		// Six pictures go in, one over the limit of 5; the refusal comes only from the submit
		// click below, not while they are added.
		for (int i = 0; i < 6; i++) {
			write.findViewById(R.id.btn_postAct_pic).performClick();
			shadowOf(write).receiveResult(ForumKit.next(write), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		text.setText("ok");
		write.headerRightText.performClick();
		assertEquals("You can add at most 5 pictures", ShadowToast.getTextOfLatestToast());
		// The refused submit leaves the editor open.
		assertFalse(write.isFinishing());

		// A postId extra instead of a bid opens the editor for a reply, whose limit is 500, so 501
		// characters is one over.
		PostAndReplyActivity reply = Robolectric.buildActivity(PostAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("postId", "1")).setup().get();
		((EditText) reply.findViewById(R.id.et_layout_input)).setText("y".repeat(501));
		reply.headerRightText.performClick();
		assertEquals("The reply can have at most 500 characters", ShadowToast.getTextOfLatestToast());
	}

	/** A gallery's provider: one row with the picked file's path. */
	public static class Picked extends TestHost.MediaScan {
		/**
		 * Static so the test can fill it before registering the provider, which Robolectric
		 * creates itself; every query returns this one cursor whatever its uri or arguments.
		 */
		static MatrixCursor row;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return row;
		}
	}

	/**
	 * Keeps only PostInfo items, so the list's other rows are not counted, and returns their ids
	 * in list order.
	 */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof PostInfo) ids.add(((PostInfo) list.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	/**
	 * Reads the id of every object in the forum's array, in order, for comparison with
	 * ids(ListView).
	 */
	private static List<String> ids(JSONArray posts) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < posts.size(); i++) ids.add(posts.getJSONObject(i).getString("id"));
		return ids;
	}
}
