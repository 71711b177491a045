/*
 * Expandable guide item that inflates its layout into itself. Each click on the row toggles the
 * content text between shown and gone and swaps the open and close icons to match.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennetec.iball.R;

public class NewPlayerGuideItemView extends RelativeLayout implements View.OnClickListener {

	private View view;
	private RelativeLayout rl;
	private TextView title;
	private TextView content;
	private ImageView tv_img;
	/**
	 * Only clicks update this field; an outside call to setVisible leaves it unchanged, so the
	 * next click toggles from this field's value rather than from what is on screen.
	 */
	private boolean isVisible = false;

	public NewPlayerGuideItemView(Context context) {
		super(context);
		init(context);
	}

	public NewPlayerGuideItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewPlayerGuideItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Passing this as root attaches the inflated layout as a child of this RelativeLayout, and
		// the returned view is this object.
		view = View.inflate(context, R.layout.item_newguide_view, this);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		title = (TextView) view.findViewById(R.id.tv_title);
		content = (TextView) view.findViewById(R.id.tv_content);
		tv_img = (ImageView) view.findViewById(R.id.tv_img);
		rl.setOnClickListener(this);
	}

	public void setVisible(boolean flag) {
		if (flag) {
			content.setVisibility(View.VISIBLE);
			tv_img.setImageResource(R.mipmap.ico_close2x);
		} else {
			content.setVisibility(View.GONE);
			tv_img.setImageResource(R.mipmap.ico_open2x);
		}
	}

	public void setTitleAndContent(int titleId, String c) {
		title.setText(titleId);
		content.setText(c);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl:
			if (!isVisible) {
				isVisible = true;
			} else if (isVisible) {
				isVisible = false;
			}
			setVisible(isVisible);
			break;

		default:
			break;
		}
	}
}
