/*
 * Builds list rows that show posts. createView inflates the row layout only when no view is handed
 * in for reuse, and stores a ClassifyViewHolder as that view's tag. Reused views get their holder
 * back from the tag, and the holder's bind fills the row from posts. posts is taken from the base
 * class's mList on every notifyDataSetChanged, so that call has to happen before rows can show
 * data. Every bind sets both states of each flag view and icon, so a recycled row keeps nothing
 * from the post it showed before.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * Uses the raw BaseListAdapter type, so assigning mList to the typed posts list is an unchecked
 * conversion.
 */
public class ClassifyPostAdapter extends BaseListAdapter {

    /**
     * Points at the same list object as mList; it is set again on every notifyDataSetChanged.
     */
    private List<PostInfo> posts;

    public ClassifyPostAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // super runs first, and then posts takes mList again, so a list the base class has swapped
        // in is picked up on each refresh.
        posts = mList;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_fra_listview, parent, false);

            // The holder constructor stores itself as the view's tag, which is what the else
            // branch reads back.
            holder = new ClassifyViewHolder(convertView);
        }
        else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }

        // Before the first notifyDataSetChanged, posts is null, and an empty list has nothing to
        // bind, so in both cases the row is returned without filling it.
        if (posts != null && posts.size() > 0)
            holder.bind(position);

        return convertView;
    }

    /**
     * Looks up the row's child views once for each inflated view, and reads posts from the outer
     * adapter when binding.
     */
    private class ClassifyViewHolder {
        ImageView dividerView;
        ImageView topIconView;
        CircleImageView avatarView;
        TextView nicknameView;
        EmojiconTextView titleView;
        TextView bestView; // 精品帖子标
        EmojiconTextView outlineView; // 帖子概要
        TextView timeView; // 发帖时间
        TextView clicksView; // 浏览数量
        TextView favoriteView; // 收藏数量
        TextView supportView; // 点赞数量
        TextView reviewsView; // 评论数量

        public ClassifyViewHolder(View root) {
            dividerView = (ImageView) root.findViewById(R.id.divider_img);
            topIconView = (ImageView) root.findViewById(R.id.iv_topRightIcon);
            avatarView = (CircleImageView) root.findViewById(R.id.iv_authorPhoto);
            nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
            titleView = (EmojiconTextView) root.findViewById(R.id.tv_title);
            bestView = (TextView) root.findViewById(R.id.tv_best);
            outlineView = (EmojiconTextView) root.findViewById(R.id.tv_outline);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            clicksView = (TextView) root.findViewById(R.id.tv_clicks);
            favoriteView = (TextView) root.findViewById(R.id.tv_favorite);
            supportView = (TextView) root.findViewById(R.id.tv_support);
            reviewsView = (TextView) root.findViewById(R.id.tv_reviews);
            root.setTag(this);
        }

        public void bind(int position) {
            // Hides the divider under the last row only. With 5 posts, position 4 gives INVISIBLE,
            // which keeps the divider's space so every row has the same height.
            if (posts.size()-1 == position) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // 置顶
            if ("1".equals(posts.get(position).getIstop())) {
                // The literal is on the left of equals, so a null flag counts as not "1" and the
                // icon is hidden.
                topIconView.setVisibility(View.VISIBLE);
            } else {
                topIconView.setVisibility(View.INVISIBLE);
            }

            // 精品
            if ("1".equals(posts.get(position).getIselite())) {
                bestView.setVisibility(View.VISIBLE);
            } else {
                bestView.setVisibility(View.INVISIBLE);
            }

            // 头像
            String avatar = posts.get(position).getAvatar();
            // A null or empty avatar sets the default drawable directly and skips ImageLoader.
            // Otherwise the loader gets the same default image through its display options.
            if (avatar == null || avatar.length() == 0) {
                avatarView.setImageResource(R.mipmap.ic_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(avatar, avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
            }
            // 昵称
            nicknameView.setText(posts.get(position).getNickname());
            // 标题
            titleView.setText(posts.get(position).getTitle());
            // 概要
            outlineView.setText(posts.get(position).getContent());
            // 时间
            timeView.setText(ContextUtils.formatTimeAgo(posts.get(position).getTime()));
            // Each count is set on every bind, so a recycled row never shows the numbers of an
            // earlier post.
            clicksView.setText(posts.get(position).getBrowse());
            favoriteView.setText(posts.get(position).getCollect());
            supportView.setText(posts.get(position).getPraise());
            // The praise icon follows the "1" flag and the favorite icon follows the isFav
            // boolean. Both state pairs go through setLightIcon.
            reviewsView.setText(posts.get(position).getRposts());

            // 是否点赞
            if ("1".equals(posts.get(position).getIspraise()))
                setLightIcon(supportView, R.mipmap.ic_support_select);
            else
                setLightIcon(supportView, R.mipmap.ic_support);
            // 是否收藏
            if (posts.get(position).isFav())
                setLightIcon(favoriteView, R.mipmap.ic_favorite_select);
            else
                setLightIcon(favoriteView, R.mipmap.ic_favorite);
        }
    }
}
