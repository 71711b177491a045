/*
 * Builds the rows of the main post list. createView takes posts from the base class's mList the
 * first time it runs. It inflates item_main_list when no view comes in for reuse, fills a
 * MainViewHolder by looking up each child view, and stores the holder as the view's tag for later
 * reuse. Each call then sets the avatar, time, nickname, title, outline, counts, and the praise
 * and favorite icons for that position, so recycled rows carry nothing over.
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
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MainListAdapter extends BaseListAdapter {

    /**
     * Stays null until the first createView call, which points it at mList.
     */
    private List<PostInfo> posts = null;
    private Activity activity;

    public MainListAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        MainViewHolder holder;

        // Set here rather than in notifyDataSetChanged, and only once, so the adapter keeps the
        // first list object it sees.
        if (this.posts == null) {
            this.posts = mList;
        }

        // Child views are looked up only when a view is inflated; reused views bring their holder
        // in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_main_list, parent, false);

            holder = new MainViewHolder();
            holder.groupTitleView = (TextView) convertView.findViewById(R.id.tv_groupTitle);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.authorPhotoView = (CircleImageView) convertView.findViewById(R.id.iv_authorPhoto);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.titleView = (EmojiconTextView) convertView.findViewById(R.id.tv_title);
            holder.outlineView = (EmojiconTextView) convertView.findViewById(R.id.tv_outline);
            holder.favoriteView = (TextView) convertView.findViewById(R.id.tv_favorite);
            holder.supportView = (TextView) convertView.findViewById(R.id.tv_support);
            holder.reviewsView = (TextView) convertView.findViewById(R.id.tv_reviews);
            holder.clicksView = (TextView) convertView.findViewById(R.id.tv_clicks);

            convertView.setTag(holder);
        } else {
            holder = (MainViewHolder) convertView.getTag();
        }

        // 头像
        String avatar = this.posts.get(position).getAvatar();
        // A null or empty avatar sets the default drawable without calling ImageLoader. Any other
        // value is loaded, with the same default set in the display options.
        if (avatar == null || avatar.length() == 0) {
            holder.authorPhotoView.setImageResource(R.mipmap.ic_default_avatar);
        } else {
            ImageLoader.getInstance().displayImage(avatar, holder.authorPhotoView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
        }

        // 时间
        holder.timeView.setText(ContextUtils.formatTimeAgo(this.posts.get(position).getTime()));

        // 昵称
        holder.nicknameView.setText(this.posts.get(position).getNickname());
        // 标题
        holder.titleView.setText(this.posts.get(position).getTitle());
        // 概要
        holder.outlineView.setText(this.posts.get(position).getContent());
        // 收藏
        holder.favoriteView.setText(this.posts.get(position).getCollect());
        // 赞
        holder.supportView.setText(this.posts.get(position).getPraise());
        // 回复（评论）
        holder.reviewsView.setText(this.posts.get(position).getRposts());
        // 浏览
        holder.clicksView.setText(this.posts.get(position).getBrowse());

        // 是否点赞
        if ("1".equals(this.posts.get(position).getIspraise()))
            setLightIcon(holder.supportView, R.mipmap.ic_support_select);
        else
            setLightIcon(holder.supportView, R.mipmap.ic_support);
        // 是否收藏
        if (this.posts.get(position).isFav())
            setLightIcon(holder.favoriteView, R.mipmap.ic_favorite_select);
        else
            setLightIcon(holder.favoriteView, R.mipmap.ic_favorite);

        return convertView;
    }

    /**
     * A static nested holder, so it has no reference to the adapter; createView fills it field by
     * field.
     */
    static class MainViewHolder {
        CircleImageView avatarView;
        TextView groupTitleView;
        TextView timeView;
        CircleImageView authorPhotoView;
        TextView nicknameView;
        EmojiconTextView titleView;
        EmojiconTextView outlineView;
        TextView favoriteView; // 收藏数量
        TextView supportView; // 点赞数量
        TextView reviewsView; // 评论数量
        TextView clicksView; // 浏览数量
    }
}
