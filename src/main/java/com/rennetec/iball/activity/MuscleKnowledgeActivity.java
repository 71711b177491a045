/*
 * Shows a list of muscle questions and answers built from string resources. It adds ten pairs from
 * questionIds and answerIds, then an item_title row, then seven pairs from questionIds2 and
 * answerIds2, each as a NewPlayerGuideItemView in ll_muscle. Every answer passes through toDBC
 * before display, and the header's left button closes the screen.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.view.NewPlayerGuideItemView;

/**
 * 肌肉知识界面
 */
public class MuscleKnowledgeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	/**
	 * Reused for every item in initViews; after the loops it refers only to the last view added.
	 */
	private NewPlayerGuideItemView currentItemView;
	private LinearLayout muscleLayout;
	private LinearLayout secondLayout;
	private NewPlayerGuideItemView secondItemView;
	/**
	 * Parallel arrays: index i of questionIds pairs with index i of answerIds. The loop runs over
	 * questionIds.length, so answerIds must be at least as long; the same holds for questionIds2
	 * and answerIds2.
	 */
	int[] questionIds = new int[] { R.string.q1, R.string.q2, R.string.q3,
			R.string.q4, R.string.q5, R.string.q6, R.string.q7, R.string.q8,
			R.string.q9, R.string.q10 };
	int[] answerIds = new int[] { R.string.a1, R.string.a2, R.string.a3,
			R.string.a4, R.string.a5, R.string.a6, R.string.a7, R.string.a8,
			R.string.a9, R.string.a10 };
	int[] questionIds2 = new int[] { R.string.qq1, R.string.qq2, R.string.qq3,
			R.string.qq4, R.string.qq5, R.string.qq6, R.string.qq7 };
	int[] answerIds2 = new int[] { R.string.aa1, R.string.aa2, R.string.aa3,
			R.string.aa4, R.string.aa5, R.string.aa6, R.string.aa7 };
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muscle_knowledge);
		initViews();
	}

	@Override
	public void exit() {
		// The base exit logic runs first, then finish() closes this screen.
		super.exit();
		finish();
	}

	private void initViews() {
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(
				this);
		titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleText.setText(R.string.muscle_knewledge2);
		muscleLayout = (LinearLayout) findViewById(R.id.ll_muscle);
		for (int i = 0; i < questionIds.length; i++) {
			String content = getResources().getString(answerIds[i]);
			content = toDBC(content);
			currentItemView = new NewPlayerGuideItemView(this);
			currentItemView.setTitleAndContent(questionIds[i], content);
			muscleLayout.addView(currentItemView);
		}
		// The title row is added between the two loops, so it appears above the second group.
		view = View.inflate(this, R.layout.item_title, null);
		muscleLayout.addView(view);
		for (int i = 0; i < questionIds2.length; i++) {
			currentItemView = new NewPlayerGuideItemView(this);
			String content = getResources().getString(answerIds2[i]);
			content = toDBC(content);
			currentItemView.setTitleAndContent(questionIds2[i], content);
			muscleLayout.addView(currentItemView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		}
	}

	// 全角字符转半角
	private String toDBC(String input) {
		// Converts full-width characters to half-width. The full-width space becomes an ASCII
		// space, and U+FF01–U+FF5E shift down by 65248 (0xFEE0) to '!'–'~'; for example, U+FF21
		// becomes 0x41, 'A'. All other characters are copied unchanged.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '　') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
