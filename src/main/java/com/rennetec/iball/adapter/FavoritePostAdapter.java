/*
 * Lists the user's favorite posts, with an optional selection mode that shows a checkbox on each
 * row. createView inflates or reuses a row, gets the FavoriteViewHolder from the view's tag and
 * fills it from posts. The checkbox's tag carries the row position, and the holder's listener
 * writes each check back into that PostInfo, so the selection lives in the data rather than in
 * recycled views. toggleSelectionMode flips the mode and redraws, which shows or hides every
 * checkbox.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoritePostAdapter extends BaseListAdapter<PostInfo> {

    /**
     * Taken from mList on the first notifyDataSetChanged and kept after that. createView reads it
     * with no null check, so that call must come before any row is built.
     */
    private List<PostInfo> posts;
    /**
     * When true, each row shows its checkbox. Only toggleSelectionMode changes it.
     */
    private boolean selectionMode;

    public void toggleSelectionMode() {
        selectionMode = !selectionMode;
        // Redraws the visible rows so the checkboxes appear or disappear at once.
        notifyDataSetChanged();
    }
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @SuppressWarnings("unchecked")
    public FavoritePostAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public FavoritePostAdapter(List list, Context context) {
        // The list goes to the base class, but posts stays null until notifyDataSetChanged runs.
        super(list, context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only the first call sets posts, so later calls keep the same list object even if mList
        // is reassigned.
        if (posts == null) {
            posts = mList;
        }
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fav_post, parent, false);

            holder = new FavoriteViewHolder(convertView);
        }
        else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        // 1. 显示头像
        String avatar = posts.get(position).getAvatar();
        // The avatar string goes to ImageLoader as it is, with display options that carry the
        // default avatar.
        ImageLoader.getInstance().displayImage(avatar, holder.avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
        // 2. 显示帖子标题
        holder.titleView.setText(posts.get(position).getTitle());
        // 3. 显示昵称
        holder.nicknameView.setText(posts.get(position).getNickname());
        // 4. 显示圈子名
        holder.groupNameView.setText(posts.get(position).getBname());
        // 5. 显示时间
        holder.timeView.setText(ContextUtils.formatTimeAgo(posts.get(position).getTime()));
        // 6. 显示浏览量
        holder.browseView.setText(posts.get(position).getBrowse());
        // 7. 显示收藏数
        holder.favoriteIconView.setText(posts.get(position).getCollect());
        // 8. 显示点赞数
        holder.supportView.setText(posts.get(position).getPraise());
        // 9. 显示回复数量（评论）
        holder.replyView.setText(posts.get(position).getRposts());

        // 10. 显示收藏图标
        setLightIcon(holder.favoriteIconView, R.mipmap.ic_favorite_select);
        // 11. 显示是否点赞
        if ("1".equals(posts.get(position).getIspraise()))
            setLightIcon(holder.supportView, R.mipmap.ic_support_select);
        else
            setLightIcon(holder.supportView, R.mipmap.ic_support);

        // 12. 显示是否编辑模式
        if (selectionMode)
            holder.checkBox.setVisibility(View.VISIBLE);
        else
            holder.checkBox.setVisibility(View.GONE);

        // 13. 显示是否选中
        holder.checkBox.setTag(position);
        // The tag is set before setChecked because setChecked can fire onCheckedChanged, which
        // reads the tag. In the opposite order, a recycled box would write this row's checked
        // state into the post it showed before.
        holder.checkBox.setChecked(posts.get(position).isChecked());

        return convertView;
    }

    /**
     * Each holder is the listener for its own checkbox, and the box's tag tells it which post a
     * change belongs to.
     */
    private class FavoriteViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView spareView; // 未使用
        CircleImageView avatarView;
        TextView titleView;
        TextView nicknameView;
        TextView groupNameView;
        TextView timeView;
        TextView browseView;
        TextView favoriteIconView; // 收藏数量与图标
        TextView supportView; // 点赞数量与图标
        TextView replyView; // 评论数量
        CheckBox checkBox; // 编辑模式下的选择框

        public FavoriteViewHolder(View root) {
            avatarView = (CircleImageView) root.findViewById(R.id.iv_avatar);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
            groupNameView = (TextView) root.findViewById(R.id.tv_groupName);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            browseView = (TextView) root.findViewById(R.id.tv_browse);
            favoriteIconView = (TextView) root.findViewById(R.id.tv_favorite);
            supportView = (TextView) root.findViewById(R.id.tv_support);
            replyView = (TextView) root.findViewById(R.id.iv_reply);
            checkBox = (CheckBox) root.findViewById(R.id.checked);
            // The listener is registered once here; each bind changes only the tag and the checked
            // state.
            checkBox.setOnCheckedChangeListener(this);
            root.setTag(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Example: a change on the box in row 3 reads tag 3 and sets the checked state of
            // posts.get(3), which a later bind of that row reads back.
            int pos = (Integer) buttonView.getTag();
            posts.get(pos).setChecked(isChecked);
        }

    }
}
