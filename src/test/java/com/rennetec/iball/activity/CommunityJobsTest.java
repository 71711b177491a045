/*
 * Runs each community screen from its own start intent against a backend reached through ForumKit.
 * A test seeds posts, replies, praises or messages with ForumKit calls and tokens, logs in, builds
 * the activity, waits with await for the asynchronous loads, and checks lists against what
 * ForumKit.data returns for the same query. ForumKit.next reads the next started intent; tapRow,
 * scrollToEnd, swipeAndTapMenu and pull stand in for gestures. The backend is shared across tests,
 * so they use fresh names from nanoTime or live queries, never fixed ids.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.TestHost.await;
import static com.rennetec.iball.TestHost.awaitCommands;
import static com.rennetec.iball.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.FeedbackMessage;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.ReplyMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The community jobs C1-C9, each from its start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	@Test
	public void c1HomeShowsBannerBoardsHotPostsAndOpensThem() {
		ForumKit.login();
		String token = AppConfig.getInstance().getToken();
		// Six posts are more than one page of 5, and the first two carry an image tag.
		for (int i = 0; i < 6; i++) {
			ForumKit.post(token, "1", "Home " + i, i < 2 ? "pic<img src='http://img.example/" + i + ".png'/>" : "text " + i);
		}
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView list = main.findViewById(R.id.lv_listView);
		// The expected order is read from the backend's own page 1.
		JSONArray hot = ForumKit.data("bbs", "page", "1");
		await(() -> list.getAdapter().getCount() == 1 + 5 + 1); // header, a page of 5, the loading footer
		awaitCommands(); // the banners, the boards and the message count come apart
		assertEquals(hot.getJSONObject(0).getString("id"), ((PostInfo) list.getItemAtPosition(1)).getId());
		ViewPager banner = main.findViewById(R.id.vp_HeadView_banner);
		JSONArray carousel = ForumKit.data("bbs/carousel");
		int banners = carousel.size();
		// One banner page and one dot per carousel entry.
		assertEquals(banners, banner.getAdapter().getCount());
		assertEquals(banners, ((LinearLayout) main.findViewById(R.id.layout_viewPagerPoint)).getChildCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.layout_menuLayout)).getChildCount());
		// After 5 s the banner has scrolled on by one, to item 1.
		idle(5000);
		assertEquals(1, banner.getCurrentItem()); // auto-scroll

		ForumKit.scrollToEnd(list);
		JSONArray page2 = ForumKit.data("bbs", "page", "2");
		// Scrolling to the end loads page 2; position 6 is past the header and the first 5, so it
		// is page 2's first post.
		await(() -> list.getItemAtPosition(6) != null);
		assertEquals(page2.getJSONObject(0).getString("id"), ((PostInfo) list.getItemAtPosition(6)).getId());

		// Row 0 is the header, so row 1 is the first post.
		ForumKit.tapRow(list, 1);
		Intent open = ForumKit.next(main);
		assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(hot.getJSONObject(0).getString("id"), open.getStringExtra("id"));
		View page = banner.getChildAt(0);
		page.performClick();
		// A banner page's tag is its carousel index, and the click opens the post named by that
		// entry's fid.
		assertEquals(carousel.getJSONObject((Integer) page.getTag()).getString("fid"), ForumKit.next(main).getStringExtra("id"));
		((LinearLayout) main.findViewById(R.id.layout_menuLayout)).getChildAt(1).performClick();
		Intent board = ForumKit.next(main);
		assertEquals(ClassifyActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("2", board.getStringExtra("bid"));
		assertEquals("Games", board.getStringExtra("bName"));
		TextView messages = main.findViewById(R.id.tv_common_fragment_header_right);
		// The header's right-hand drawable is set once the message count has come in.
		assertTrue(messages.getCompoundDrawables()[2] != null);
		messages.performClick();
		assertEquals(MyNewsActivity.class.getName(), ForumKit.next(main).getComponent().getClassName());
	}

	@Test
	public void c2BoardShowsHeaderTopsPagesBestAndReloadsAfterANewPost() {
		String top = ForumKit.post(ForumKit.token("support"), "3", "Read first", "rules"); // the moderator's posts are on top
		// A new author each run, so only this test's posts gather these praises.
		String author = ForumKit.token("a" + System.nanoTime());
		String[] fans = {ForumKit.token("f1"), ForumKit.token("f2"), ForumKit.token("f3")};
		for (int i = 0; i < 6; i++) {
			String id = ForumKit.post(author, "3", "Question " + i, "text " + i);
			for (String fan : fans) ForumKit.get("bbs/addpraise", "fid", id, "token", fan); // elite at 3 praises
		}
		ForumKit.login();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("bid", "3").putExtra("bName", "Questions");
		ClassifyActivity board = Robolectric.buildActivity(ClassifyActivity.class, start).setup().get();
		assertEquals("Questions", board.headerTitleText.getText().toString());
		View all = tab(board, R.id.rb_option_all);
		ForumKit.instant(all);
		ListView list = all.findViewById(R.id.lv_essenceList);
		// Header, 5 posts and the loading footer.
		await(() -> list.getCount() == 1 + 5 + 1);
		awaitCommands(); // the board's details come apart
		assertEquals("Moderator: support", ((TextView) all.findViewById(R.id.tv_moderator)).getText().toString());
		// The board's post count label comes from the block detail's postsnum.
		assertEquals(ForumKit.get("bbs/blockdetail", "bid", "3").getJSONObject("data").getJSONObject("block").getString("postsnum"),
				((TextView) all.findViewById(R.id.iv_count)).getText().toString());
		// The moderator's post heads the top list.
		assertEquals(top, ((PostInfo) ((ListView) all.findViewById(R.id.lv_topList)).getItemAtPosition(0)).getId());
		ForumKit.scrollToEnd(list);
		String page2 = ForumKit.data("bbs/postslist", "bid", "3", "page", "2").getJSONObject(0).getString("id");
		await(() -> list.getItemAtPosition(6) != null && page2.equals(((PostInfo) list.getItemAtPosition(6)).getId()));

		// The header's right button writes a new post in this board.
		board.headerRightText.performClick();
		Intent write = ForumKit.next(board);
		assertEquals(PostAndReplyActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("3", write.getStringExtra("bid"));
		// The post is made directly, then RESULT_OK is returned, and the board reloads with it in
		// row 1.
		String mine = ForumKit.post(AppConfig.getInstance().getToken(), "3", "New one", "text");
		shadowOf(board).receiveResult(write, Activity.RESULT_OK, null);
		await(() -> mine.equals(((PostInfo) list.getItemAtPosition(1)).getId()));

		((RadioButton) board.findViewById(R.id.rb_option_best)).performClick();
		idle();
		ForumKit.instant(tab(board, R.id.rb_option_best));
		ListView best = tab(board, R.id.rb_option_best).findViewById(R.id.lv_essenceList);
		JSONArray elite = ForumKit.data("bbs/eliteposts", "bid", "3", "page", "2");
		// The elite tab's first page is header plus 5, with no footer, but scrolling to the end
		// still loads page 2.
		await(() -> best.getCount() == 1 + 5 + 0);
		ForumKit.scrollToEnd(best);
		await(() -> best.getItemAtPosition(6) != null);
		assertEquals(elite.getJSONObject(0).getString("id"), ((PostInfo) best.getItemAtPosition(6)).getId());

		// Logged out, the same button opens the login screen.
		AppConfig.getInstance().setToken("");
		board.headerRightText.performClick();
		assertEquals(LoginActivity.class.getName(), ForumKit.next(board).getComponent().getClassName());
	}

	@Test
	public void c3PostDetailShowsPostAndRepliesAndTakesActions() {
		String author = ForumKit.token("a" + System.nanoTime()), other = ForumKit.token("o" + System.nanoTime());
		// The image sits between two texts, so the body list has three rows.
		String id = ForumKit.post(author, "1", "Detail", "Hello<img src='http://img.example/p.png'/>world");
		ForumKit.get("bbs/rposts", "id", id, "content", "first reply", "token", other);
		ForumKit.get("bbs/rposts", "id", id, "content", "owner reply", "token", author);
		ForumKit.login();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("id", id);
		PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class, start).setup().get();
		ForumKit.instant(post.getWindow().getDecorView());
		ListView replies = post.repliesListView;
		// Header plus the two replies.
		await(() -> replies.getCount() == 1 + 2);
		awaitCommands(); // the network's page after the cache's
		View header = replies.getChildAt(0);
		assertEquals("Detail", text(header, R.id.tv_title));
		ListView body = header.findViewById(R.id.lv_content);
		assertEquals(3, body.getCount()); // text, image, text
		assertEquals(3, body.getChildCount()); // all drawn: the list is as tall as its rows, not its first

		// The owner filter leaves only the author's reply; a second tap brings both back.
		post.findViewById(R.id.tv_header_owner).performClick();
		await(() -> replies.getCount() == 1 + 1);
		assertEquals("owner reply", ((PostInfo) replies.getItemAtPosition(1)).getContentList().get(0).getData());
		post.findViewById(R.id.tv_header_owner).performClick();
		await(() -> replies.getCount() == 1 + 2);
		awaitCommands(); // the network's page after the cache's

		header.findViewById(R.id.tv_support).performClick();
		header.findViewById(R.id.tv_favorite).performClick();
		// Support and favourite each count 1 once the server answers.
		await(() -> "1".equals(text(header, R.id.tv_support)) && "1".equals(text(header, R.id.tv_favorite)));
		// Report opens a dialog of reasons; row 1 sends it and a toast confirms.
		header.findViewById(R.id.tv_inform).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ForumKit.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 1);
		await(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));

		// Row 1 is the first reply, by the other user.
		View firstReply = ForumKit.row(replies, 1);
		firstReply.findViewById(R.id.tv_support).performClick(); // like the reply, after its tap animation
		await(() -> "1".equals(((PostInfo) replies.getItemAtPosition(1)).getPraise()));
		firstReply.findViewById(R.id.tv_reply).performClick(); // quote it
		idle(1000);
		// Quoting puts "//@" and the quoted reply in the input.
		assertTrue(post.inputEditText.getText().toString().startsWith("//@"));
		post.inputEditText.getText().insert(0, "Agreed ");
		post.inputEditText.getText().append("x"); // past the quote: dropped, the text before it kept
		post.findViewById(R.id.btn_reply).performClick();
		await(() -> replies.getCount() == 1 + 3);
		// The text typed before the quote is kept, followed by the quote of the reply's nickname
		// and content.
		assertEquals("Agreed //@" + ((PostInfo) replies.getItemAtPosition(1)).getNickname() + ":first reply",
				((PostInfo) replies.getItemAtPosition(3)).getContentList().get(0).getData());
		// The reply count in the header follows the new reply.
		assertEquals("3", text(header, R.id.tv_reviews));
		post.findViewById(R.id.btn_reply).performClick();
		// An empty reply is refused with a toast.
		assertEquals("The reply is empty", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.btn_advanced).performClick();
		Intent advanced = ForumKit.next(post);
		assertEquals(PostAndReplyActivity.class.getName(), advanced.getComponent().getClassName());
		// Advanced opens the full editor for a reply to this post.
		assertEquals(id, advanced.getStringExtra("postId"));

		AppConfig.getInstance().setToken("");
		header.findViewById(R.id.tv_support).performClick();
		// Logged out, a like is refused with a toast.
		assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void c4WritePostWithPicturesUploadsThemAndSendsHtml() throws IOException {
		ForumKit.login();
		String token = AppConfig.getInstance().getToken();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("bid", "2");
		PostAndReplyActivity write = Robolectric.buildActivity(PostAndReplyActivity.class, start).setup().get();
		EditText title = write.findViewById(R.id.et_title), text = write.findViewById(R.id.et_layout_input);
		title.setText("P");
		write.headerRightText.performClick();
		// A one-letter title is refused.
		assertEquals("The title needs at least 2 characters", ShadowToast.getTextOfLatestToast());
		title.setText("Pictures");
		text.setText("Look ");
		write.findViewById(R.id.btn_postAct_pic).performClick(); // the gallery
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Files.write(picked.toPath(), "gallery picture".getBytes(StandardCharsets.UTF_8));
		// The picked file is written first and handed back as the gallery's result data.
		shadowOf(write).receiveResult(ForumKit.next(write), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		text.setText("and ");
		write.findViewById(R.id.btn_postAct_photo).performClick(); // the camera writes where it is told
		Intent camera = ForumKit.next(write);
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "shot".getBytes(StandardCharsets.UTF_8));
		// The camera result carries no data; the test writes the file at EXTRA_OUTPUT itself.
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		write.drop(3, 0); // drag the shot to the top, remove "and " (DSLV's listener: no drag gesture here)
		// Items were "Look ", picture, "and ", shot; moving 3 to 0 gives shot, "Look ", picture,
		// "and ", and removing 3 drops "and ", matching the HTML pattern below.
		write.remove(3);
		text.setText("end");
		write.headerRightText.performClick(); // release: waits for both uploads
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		String html = ForumKit.data("bbs/myposts", "page", "1", "token", token).getJSONObject(0).getString("content");
		Matcher m = Pattern.compile("<img src='(.+?)'/>Look <img src='(.+?\\.png)'/>end").matcher(html);
		assertTrue(html, m.matches());
		// Group 2 is the gallery picture's uploaded address, and its bytes must match what was
		// written.
		try (InputStream in = new URL(m.group(2)).openStream()) {
			assertEquals("gallery picture", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		String id = ForumKit.post(token, "2", "Ask", "question");
		// Started with postId instead of bid, the editor sends a reply.
		Intent reply = new Intent(RuntimeEnvironment.getApplication(), PostAndReplyActivity.class).putExtra("postId", id);
		PostAndReplyActivity answer = Robolectric.buildActivity(PostAndReplyActivity.class, reply).setup().get();
		((EditText) answer.findViewById(R.id.et_layout_input)).setText("answer");
		answer.headerRightText.performClick();
		await(answer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
		assertEquals("answer", ForumKit.data("bbs/rpostslist", "fid", id, "page", "1").getJSONObject(0).getString("content"));
	}

	@Test
	public void c5MyPostsPagesDeletesAndOpens() {
		ForumKit.login();
		String token = AppConfig.getInstance().getToken();
		// Eleven posts load as pages of 5, 5 and 1.
		for (int i = 0; i < 11; i++) ForumKit.post(token, "1", "Mine " + i, "text");
		MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		ForumKit.instant(mine.getWindow().getDecorView());
		ListView list = mine.findViewById(R.id.lv_my_post);
		await(() -> mine.adapter.getCount() == 5);
		ForumKit.scrollToEnd(list);
		await(() -> mine.adapter.getCount() == 10);
		ForumKit.scrollToEnd(list); // a third page too
		await(() -> mine.adapter.getCount() == 11);
		assertEquals("My posts(11)", mine.headerTitleText.getText().toString());

		String first = mine.adapter.getList().get(0).getId();
		ForumKit.swipeAndTapMenu(list, 0);
		// The swipe menu deletes the first post, leaving 10 and a new first row.
		await(() -> mine.adapter.getCount() == 10 && !first.equals(mine.adapter.getList().get(0).getId()));
		mine.headerRightText.performClick(); // edit mode
		mine.findViewById(R.id.btn_delete).performClick();
		// Delete with nothing selected is refused.
		assertEquals("No post selected", ShadowToast.getTextOfLatestToast());
		ForumKit.tapRow(list, 0);
		ForumKit.tapRow(list, 1);
		mine.findViewById(R.id.btn_delete).performClick();
		await(() -> mine.adapter.getCount() == 8);
		// The backend agrees: 5 on page 1 plus 3 on page 2.
		assertEquals(8, ForumKit.data("bbs/myposts", "page", "2", "token", token).size() + 5);
		ForumKit.tapRow(list, 0);
		// A tap on a row is expected to open that post.
		assertEquals(mine.adapter.getList().get(0).getId(), ForumKit.next(mine).getStringExtra("id"));
	}

	@Test
	public void c6MyFavouritesListsUnfavouritesAndOpens() {
		ForumKit.login();
		String token = AppConfig.getInstance().getToken(), author = ForumKit.token("a" + System.nanoTime());
		// Three posts by another author, all favourited by the logged-in user.
		for (int i = 0; i < 3; i++) ForumKit.get("bbs/addcollect", "fid", ForumKit.post(author, "1", "Fav " + i, "text"), "token", token);
		MyFavActivity favs = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		ListView list = favs.findViewById(R.id.lv_my_post);
		await(() -> favs.favAdapter.getCount() == 3);
		assertEquals("My favourites(3)", favs.headerTitleText.getText().toString());
		ForumKit.swipeAndTapMenu(list, 0);
		await(() -> favs.favAdapter.getCount() == 2);
		favs.headerRightText.performClick(); // selection mode
		favs.findViewById(R.id.btn_delete).performClick();
		assertEquals("No post selected", ShadowToast.getTextOfLatestToast());
		// In selection mode a tap selects; row 1 is then unfavourited.
		ForumKit.tapRow(list, 1);
		favs.findViewById(R.id.btn_delete).performClick();
		await(() -> favs.favAdapter.getCount() == 1);
		// The one left matches the backend's remaining favourite.
		assertEquals(favs.favAdapter.getList().get(0).getId(), ForumKit.data("bbs/mycollect", "token", token).getJSONObject(0).getString("id"));
		ForumKit.tapRow(list, 0);
		assertEquals(favs.favAdapter.getList().get(0).getId(), ForumKit.next(favs).getStringExtra("id"));
	}

	@Test
	public void c7MyMessagesShowRepliesAndNoticesAndOpenThem() {
		ForumKit.login();
		String id = ForumKit.post(AppConfig.getInstance().getToken(), "1", "Talk", "text"), other = ForumKit.token("o" + System.nanoTime());
		// Six replies make a page of 5 plus the footer; the sixth loads at position 5 on scroll.
		for (int i = 0; i < 6; i++) ForumKit.get("bbs/rposts", "id", id, "content", "reply " + i, "token", other);
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		ListView replies = news.findViewById(R.id.replyListView);
		await(() -> replies.getAdapter().getCount() == 5 + 1); // a page, the footer
		ForumKit.scrollToEnd(replies);
		await(() -> replies.getItemAtPosition(5) != null);
		ForumKit.tapRow(replies, 0);
		Intent open = ForumKit.next(news);
		assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("id"));
		assertEquals("1", open.getStringExtra("page"));
		// A reply opens its post at page "1" with the reply's id.
		assertEquals(((ReplyMe) replies.getItemAtPosition(0)).getRid(), open.getStringExtra("replyId"));

		((RadioButton) news.findViewById(R.id.rb_noticeOption)).performClick();
		ListView notices = news.findViewById(R.id.noticeListView);
		// The notices tab is expected to show two notices.
		await(() -> notices.getCount() == 2);
		assertEquals("【Update】", text(ForumKit.row(notices, 0), R.id.tv_type));
		ForumKit.tapRow(notices, 1);
		Intent notice = ForumKit.next(news); // WebWrapActivityTest shows the notice it opens
		assertEquals(WebWrapActivity.class.getName(), notice.getComponent().getClassName());
		// A notice opens in WebWrapActivity by its e_id.
		assertEquals("1", notice.getStringExtra("e_id"));
	}

	@Test
	public void c8CommunityMeMenuShowsTheUserAndOpensHisLists() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MyClassifyActivity.class).putExtra("avatar", "").putExtra("Nickname", "Ann");
		MyClassifyActivity me = Robolectric.buildActivity(MyClassifyActivity.class, start).setup().get();
		assertEquals("Ann", text(me.getWindow().getDecorView(), R.id.nick_names));
		// Each link is paired by index with the screen it opens.
		int[] links = {R.id.my_talking, R.id.my_collection, R.id.my_messaga};
		Class<?>[] screens = {MyPostActivity.class, MyFavActivity.class, MyNewsActivity.class};
		for (int i = 0; i < links.length; i++) {
			me.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), ForumKit.next(me).getComponent().getClassName());
		}
		me.findViewById(R.id.tv_common_activity_header_left).performClick();
		assertTrue(me.isFinishing());
	}

	@Test
	public void c9FeedbackChatPagesSendsTextAndPicturesAndRetries() throws IOException {
		ForumKit.login();
		String token = AppConfig.getInstance().getToken();
		// Seven messages: the first page shows 5, and pulling loads the older two above them.
		for (int i = 0; i < 7; i++) ForumKit.get("bbs/addmessage", "content", "m" + i, "token", token);
		MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class, new Intent().putExtra("avatar", "")).setup().get();
		ForumKit.instant(chat.getWindow().getDecorView());
		ListView list = chat.findViewById(R.id.lv_chat);
		await(() -> list.getCount() == 5);
		ForumKit.pull(chat.findViewById(R.id.ptr_refresh)); // the older page goes on top
		await(() -> list.getCount() == 7);
		assertEquals("m0", ((FeedbackMessage) list.getItemAtPosition(0)).getContentList().get(0).getData());

		chat.findViewById(R.id.btn_send).performClick();
		// An empty message is refused.
		assertEquals("The message is empty", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.et_input)).setText("hello");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> ForumKit.data("bbs/messages", "page", "1", "token", token).getJSONObject(4).getString("content").equals("hello"));

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.png"); // not readable yet
		chat.findViewById(R.id.btn_photo).performClick();
		ForumKit.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 1); // gallery
		shadowOf(chat).receiveResult(ForumKit.next(chat), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Position 8 is the picture, after the 7 seeded messages and "hello".
		FeedbackMessage sent = (FeedbackMessage) list.getItemAtPosition(8);
		// The file does not exist yet, so the upload fails and the row shows its error icon.
		await(() -> !sent.isSendSuccess());
		assertEquals(View.VISIBLE, ForumKit.row(list, 8).findViewById(R.id.iv_uploadError).getVisibility());
		Files.write(picture.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
		// With the file now written, tapping the row sends it again, and the message becomes an
		// image tag.
		ForumKit.tapRow(list, 8); // retry
		await(() -> ForumKit.data("bbs/messages", "page", "1", "token", token).getJSONObject(4).getString("content").startsWith("<img src='http"));
		assertTrue(sent.isSendSuccess());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View tab(ClassifyActivity board, int radio) {
		// Each tab's fragment is tagged "checkedId" plus its radio button's id.
		return board.getSupportFragmentManager().findFragmentByTag("checkedId" + radio).getView();
	}
}
