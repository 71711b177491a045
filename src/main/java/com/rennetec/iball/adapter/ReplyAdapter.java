/*
 * Binds the replies under a post to list rows. Each row shows the avatar, nickname, time, praise
 * button and count, reply count, floor number, a landlord badge, and a nested list of the reply's
 * rich content. Clicks on the praise and reply views go to OnReplyClickListener: the praise view
 * passes the reply's id and the reply view passes the whole reply, depending on each view's tag.
 * posts is taken from mList on the first notifyDataSetChanged. Each row keeps its own
 * RichEditAdapter in the nested list's tag and refills it on every bind.
 */
package com.rennetec.iball.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.AniManager;
import com.rennetec.iball.view.CircleImageView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyAdapter extends BaseListAdapter implements View.OnClickListener {

	/**
	 * May be null, in which case clicks on praise and reply are ignored.
	 */
	private OnReplyClickListener listener;
	private List<PostInfo> posts = null;
	private Activity activity;

	public interface OnReplyClickListener {
		public void onIdClick(View view, String id);

		public void onPostClick(View view, PostInfo post);
	}

	public ReplyAdapter(Context context, Activity activity) {
		super(context);
		// Passed to each row's RichEditAdapter and to the plus-one animation.
		this.activity = activity;
	}

	public void setListener(OnReplyClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// The first call fixes posts to mList, and later calls keep that same reference.
		if (posts == null) {
			posts = mList;
		}
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_post_details_reply, parent, false);
			holder = new ReplyViewHolder();

			holder.supportCount = (TextView) convertView
					.findViewById(R.id.tv_support_1);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_userPhoto);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.supportButton = (TextView) convertView
					.findViewById(R.id.tv_support);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.floor = (TextView) convertView.findViewById(R.id.tv_floor);
			holder.replyList = (DragSortListView) convertView
					.findViewById(R.id.lv_content);
			holder.landlord = (TextView) convertView
					.findViewById(R.id.tv_isLandlord);

			// Sorting and dragging are both turned off, so the nested DragSortListView behaves as
			// a plain list, while the controller still receives its touches.
			DragSortController controller = new DragSortController(
					holder.replyList);
			controller.setSortEnabled(false);
			holder.replyList.setFloatViewManager(controller);
			holder.replyList.setOnTouchListener(controller);
			holder.replyList.setDragEnabled(false);
			// Created once per row view as read-only (editable false), and kept in the list's tag
			// for later binds of recycled rows.
			RichEditAdapter adapter = new RichEditAdapter(activity, false);
			holder.replyList.setAdapter(adapter);
			holder.replyList.setTag(adapter);

			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		String url = posts.get(position).getAvatar();
		ImageLoader.getInstance()
				.displayImage(url, holder.avatar,
						ApplicationManager.getInstance().getDisplayOptions(
								R.mipmap.ic_default_avatar));

		holder.nickname.setText(posts.get(position).getNickname());
		holder.time.setText(ContextUtils.formatTimeAgo(posts.get(position).getTime()));
		if ("1".equals(posts.get(position).getIspraise())) {
			setLightIcon(holder.supportButton, R.mipmap.ic_support_select);
			
			// The tag holds the reply shown and its last praise state, "0" or "1". The plus-one
			// animation plays only when that same reply goes from "0" to "1". The first bind, with
			// a null tag, only records the state.
			Object tag = holder.supportCount.getTag();
			if (tag == null) {
				holder.supportCount.setTag(posts.get(position).getId() + "1");
			} else {
				// For example, with id "42", an unpraised bind leaves the tag "420". A later
				// praised bind of the same reply matches "420", plays the animation and stores
				// "421".
				if ((posts.get(position).getId() + "0").equals(tag.toString())) {
					AniManager.plusOne(activity, holder.supportCount);
				}
				holder.supportCount.setTag(posts.get(position).getId() + "1");
			}
			
		} else {
			setLightIcon(holder.supportButton, R.mipmap.ic_support);
			// Recording "0" for this reply lets a later bind that finds it praised play the
			// animation.
			holder.supportCount.setTag(posts.get(position).getId() + "0");
		}

		if ("1".equals(posts.get(position).getIslandlord())) {
			holder.landlord.setVisibility(View.VISIBLE);
		} else {
			holder.landlord.setVisibility(View.GONE);
		}

		// The praise button's tag is the reply id as a String, and the reply view's tag is the
		// PostInfo; onClick tells the two apart by type.
		holder.supportButton.setText(posts.get(position).getPraise());
		holder.supportButton.setTag(posts.get(position).getId());
		holder.reply.setText(posts.get(position).getRposts());
		holder.reply.setTag(posts.get(position));
		holder.supportButton.setOnClickListener(this);
		holder.reply.setOnClickListener(this);

		// The floor is the 1-based position, so position 0 shows "1F".
		holder.floor.setText((position + 1) + "F");

		RichEditAdapter adapter = (RichEditAdapter) holder.replyList.getTag();
		List<RichItem> list = adapter.getList();
		// The nested adapter's list is cleared and refilled in place, so a recycled row shows only
		// this reply's content.
		list.clear();
		list.addAll(posts.get(position).getContentList());
		adapter.notifyDataSetChanged();

		return convertView;
	}

	static class ReplyViewHolder {
		TextView supportCount;
		CircleImageView avatar;
		TextView nickname;
		TextView time;
		TextView supportButton;
		TextView reply;
		TextView floor;
		TextView landlord;

		DragSortListView replyList;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			Object tag = v.getTag();
			// Views whose tag is neither type are ignored.
			if (tag instanceof String) {
				listener.onIdClick(v, (String) tag);
			} else if (tag instanceof PostInfo) {
				listener.onPostClick(v, (PostInfo) tag);
			}
		}
	}

	/**
	 * A linear search by id. If no reply matches, the result is posts.size(), one past the last
	 * index, so callers have to compare it with the size before using it.
	 */
	public int indexOfId(String id) {
		int i = 0;
		for (; i < posts.size(); i++) {
			if (id.equals(posts.get(i).getId())) {
				break;
			}
		}
		return i;
	}
}
