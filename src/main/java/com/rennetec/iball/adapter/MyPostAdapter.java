/*
 * Binds a user's posts to list rows. Each row shows the board name, title, counts, relative time,
 * praise and favorite icons, and a check box. toggleEditMode flips editMode and redraws, and the
 * check box is shown only in edit mode, ticked from the post's checked flag. posts is taken from
 * mList the first time notifyDataSetChanged runs.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.utils.ContextUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MyPostAdapter extends BaseListAdapter<PostInfo> {

	/**
	 * Set once, on the first notifyDataSetChanged; later calls keep that reference, so if mList is
	 * replaced by a new list object, this adapter does not see it.
	 */
	private List<PostInfo> posts;
	private boolean editMode;

	public void toggleEditMode() {
		editMode = !editMode;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public MyPostAdapter(Context context) {
		super(context);
	}

	public MyPostAdapter(List list, Context context) {
		super(list, context);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		if (posts == null) {
			posts = mList;
		}
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		PostViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_post, parent, false);
			// The holder stores itself as the view's tag in its constructor, which is what lets
			// the reuse branch read it back.
			holder = new PostViewHolder(convertView);
		} else {
			holder = (PostViewHolder) convertView.getTag();
		}

		holder.bind(position);
		return convertView;
	}

	private class PostViewHolder {

		TextView groupTitle;
		EmojiconTextView title;

		TextView browse; // 浏览次数
		TextView favorite;
		TextView support;
		TextView reviews; // 评论次数
		TextView time;

		CheckBox checkBox;

		public PostViewHolder(View view) {
			groupTitle = (TextView) view.findViewById(R.id.tv_groupTitle);
			title = (EmojiconTextView) view.findViewById(R.id.tv_title);

			browse = (TextView) view.findViewById(R.id.tv_browse);
			favorite = (TextView) view.findViewById(R.id.tv_favorite);
			support = (TextView) view.findViewById(R.id.tv_support);
			reviews = (TextView) view.findViewById(R.id.tv_reviews);
			time = (TextView) view.findViewById(R.id.tv_time);

			checkBox = (CheckBox) view.findViewById(R.id.checked);
			view.setTag(this);
		}

		public void bind(int position) {
			groupTitle.setText(posts.get(position).getBname());
			title.setText(posts.get(position).getTitle());
			browse.setText(posts.get(position).getBrowse());
			favorite.setText(posts.get(position).getCollect());
			support.setText(posts.get(position).getPraise());
			reviews.setText(posts.get(position).getRposts());
			time.setText(ContextUtils.formatTimeAgo(posts.get(position).getTime()));

			// Only the string "1" counts as praised; any other value, null included, gets the
			// plain icon.
			if ("1".equals(posts.get(position).getIspraise())) {
				setLightIcon(support, R.mipmap.ic_support_select);
			}else {
				setLightIcon(support, R.mipmap.ic_support);
			}

			if (posts.get(position).isFav()) {
				setLightIcon(favorite, R.mipmap.ic_favorite_select);
			} else {
				setLightIcon(favorite, R.mipmap.ic_favorite);
			}
			// Visibility is set on every bind, because a recycled row may still carry the state
			// from the other mode.
			if (editMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}

			// Set on every bind so that a recycled row does not keep the tick from the post it
			// showed before.
			checkBox.setChecked(posts.get(position).isChecked());
		}

	}
}
