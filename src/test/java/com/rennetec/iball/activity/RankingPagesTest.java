/*
 * Plays games into the backend with AthleticsFragmentTest.play and checks how the ranking pages
 * show them. The first test places the logged-in user between one neighbour scoring just above and
 * one just below. It then checks PaiHangActivity's scores, neighbour rows, rank numbers and
 * buttons, and the same data in a RankingFragment hosted by MainActivity. It also checks that the
 * fragment's two response handlers still toast on failure after the fragment is removed. The
 * second test checks TopActivity's rows: rank, masked or whole name, integer score, and the first
 * three row colours. Names carry a suffix from System.nanoTime so they differ from players
 * recorded earlier.
 */
package com.rennetec.iball.activity;

import static com.rennetec.iball.course.AthleticsFragmentTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.course.AthleticsFragmentTest;
import com.rennetec.iball.course.RankingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Constructor;

/** G6 ranking page (PaiHangActivity, and RankingFragment when hosted), G7 Top 10 (TopActivity). */
@RunWith(RobolectricTestRunner.class)
public class RankingPagesTest {

	@Test
	public void rankingPageShowsScoresAndNeighboursThenTop10() throws Exception {
		String me = "ph" + System.nanoTime() % 100000;
		play(me + "a", 1, 120000, "");
		// The score 110000.9 is later shown as 110000, so the fraction is dropped, not rounded;
		// the extra fields supply the scores 31, 41, 13 and 9.
		play(me, 6, 110000.9, ",\"maxExplosive\":31,\"maxManual\":41,\"pressureCount\":13,\"continueTime\":9");
		play(me + "c", 1, 100000, "");
		AthleticsFragmentTest.logIn(me);
		PaiHangActivity page = Robolectric.setupActivity(PaiHangActivity.class);
		// Before any answer arrives, the loading dialog is the latest dialog; it is hidden once
		// the answers are in.
		assertSame(page.loadingDialog, ShadowDialog.getLatestDialog()); // shown until the answers
		// The test waits for both the rank layout and a score, because they fill in separately.
		TestHost.await(() -> page.rankLayout.getVisibility() == View.VISIBLE && "9".equals(text(page, R.id.tv_chijiu_score)));
		assertFalse(page.loadingDialog.isShowing());
		assertEquals("31 41 13", text(page, R.id.tv_baofa_score) + " " + text(page, R.id.tv_jinwo_score) + " " + text(page, R.id.tv_chongfu_score));
		assertEquals(me + "a|" + me + "|" + me + "c", page.firstUserName.getText() + "|" + page.secondUserName.getText() + "|" + page.thirdUserName.getText());
		assertEquals("110000" + page.getString(R.string.score), page.secondScore.getText().toString());
		// The rank prefix is cut off to read the user's number; the third row must show the next
		// number.
		String myRank = page.secondRank.getText().toString().substring(page.getString(R.string.rank).length());
		assertEquals(page.getString(R.string.rank) + (Integer.parseInt(myRank) + 1), page.thirdRank.getText().toString());
		assertEquals(View.GONE, page.noRankView.getVisibility());

		page.findViewById(R.id.tv_header_right).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.tv_header_left).performClick();
		assertTrue(page.isFinishing());

		MainActivity host = Robolectric.setupActivity(MainActivity.class); // the same page as a tab
		RankingFragment tab = new RankingFragment();
		host.getSupportFragmentManager().beginTransaction().add(R.id.layout_content, tab).commit();
		TestHost.await(() -> tab.getView() != null && tab.getView().findViewById(R.id.ll_rank).getVisibility() == View.VISIBLE
				&& "41".equals(text(tab.getView(), R.id.tv_jinwo_score))); // the rank and the scores come apart
		assertEquals(me, text(tab.getView(), R.id.tv_paihang_2ndUserName));
		// executePendingTransactions carries out the removal now, so the handlers below run
		// against a fragment that is no longer attached.
		host.getSupportFragmentManager().beginTransaction().remove(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		for (String name : new String[] {"ScoreResponseHandler", "RankResponseHandler"}) { // requests failing once the tab is gone
			// Each handler is built by reflection through its constructor that takes the fragment,
			// with setAccessible allowing the call.
			Constructor<?> handler = Class.forName("com.rennetec.iball.course." + name).getDeclaredConstructor(RankingFragment.class);
			handler.setAccessible(true);
			((JsonHttpResponseHandler) handler.newInstance(tab)).onFailure(0, null, "", new IOException());
			// Each failure must still produce the network-error toast after the fragment is gone.
			assertEquals(host.getString(R.string.error_network_unavaiable), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void top10StylesTheFirstThreeMasksLongNamesAndShowsScoreIn10000s() {
		// A four-digit tag gives the name lengths the comments below count on.
		String tag = "" + (System.nanoTime() % 9000 + 1000);
		play("1370000" + tag, 6, 214000.99, ""); // 11 characters: masked
		play("top10u" + tag, 6, 213500, "");       // 10 characters: shown whole
		play("third" + tag, 6, 213000, "");
		play("fourth" + tag, 6, 212500, "");
		TopActivity top = Robolectric.setupActivity(TopActivity.class);
		assertSame(top.loadingDialog, ShadowDialog.getLatestDialog());
		ListView list = top.findViewById(R.id.lv_top);
		TestHost.await(() -> list.getAdapter().getCount() > 3);
		assertFalse(top.loadingDialog.isShowing());
		assertEquals(top.getString(R.string.Top10), text(top, R.id.tv_header_content_top));
		ListAdapter rows = list.getAdapter();
		// The 11-character name keeps its first 3 and last 4 characters around a star, so
		// "1370000" + tag becomes "137*" + tag; the score 214000.99 shows as 214000.
		assertEquals("1|137*" + tag + "|214000 " + top.getString(R.string.score), row(rows, 0, list));
		assertEquals("2|top10u" + tag + "|213500 " + top.getString(R.string.score), row(rows, 1, list));
		int[] colors = {R.color.rank_1st, R.color.rank_2nd, R.color.rank_3rd};
		for (int i = 0; i < 3; i++) {
			View v = rows.getView(i, null, list);
			// Rows 0 to 2 take the first-, second- and third-place colours in turn, and row 3 has
			// no background.
			assertEquals(top.getColor(colors[i]), ((ColorDrawable) v.getBackground()).getColor());
		}
		assertNull(rows.getView(3, null, list).getBackground());
		top.findViewById(R.id.tv_header_left_top).performClick();
		assertTrue(top.isFinishing());
	}

	static String row(ListAdapter rows, int i, ListView list) {
		// A fresh row view is built for each call, and its rank, name and score are joined with
		// "|".
		View v = rows.getView(i, null, list);
		return text(v, R.id.tv_top10_rank) + "|" + text(v, R.id.tv_top10_userName) + "|" + text(v, R.id.tv_top10_score);
	}

	static String text(Activity a, int id) {
		// The lookup goes through the decor view so it can share the View overload.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
