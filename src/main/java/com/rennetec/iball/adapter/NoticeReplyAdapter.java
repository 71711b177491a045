/*
 * Lists either replies to the user or notices. The mode given to the constructor fixes which of
 * the two a given instance shows. notifyDataSetChanged points the list for that mode at mList the
 * first time it runs. createView then inflates or reuses the layout for that mode and binds
 * through the matching holder. All rows of an instance share one layout, so a reused view's tag
 * always holds the right holder type.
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
import com.rennetec.iball.entity.NoticeInfo;
import com.rennetec.iball.entity.ReplyMe;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeReplyAdapter extends BaseListAdapter {

    /**
     * Only the list that matches mode is ever set; the other one stays null.
     */
    private List<NoticeInfo> notices;
    private List<ReplyMe> replies;
    private String DATE_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Notices show an absolute time to the minute, while replies use formatTimeAgo.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

    public static final int TYPE_REPLY = 1;
    public static final int TYPE_NOTICE = 2;
    /**
     * Expected to be TYPE_REPLY or TYPE_NOTICE. With any other value, no list is set and
     * createView returns convertView unchanged.
     */
    private int mode = -1;

    public NoticeReplyAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Each list is set only on the first call, and only the one that matches mode.
        if (mode == TYPE_REPLY) {
            if (replies == null) {
                replies = mList;
            }
        }
        else if (mode == TYPE_NOTICE) {
            if (notices == null) {
                notices = mList;
            }
        }
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        // mode never changes after construction, so one instance always takes the same branch.
        switch (mode) {
            case TYPE_REPLY:
                ReplyViewHolder rholder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_my_reply, parent, false);
                    rholder = new ReplyViewHolder(convertView);
                }
                else {
                    rholder = (ReplyViewHolder) convertView.getTag();
                }
                rholder.bind(position);
                break;
            case TYPE_NOTICE:
                NoticeViewHolder nholder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_my_notice, parent, false);
                    nholder = new NoticeViewHolder(convertView);
                }
                else {
                    nholder = (NoticeViewHolder) convertView.getTag();
                }
                nholder.bind(position);
                break;
            default:
                break;
        }
        return convertView;
    }

    private class ReplyViewHolder {
        ImageView markView;
        CircleImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        TextView titleView;

        public ReplyViewHolder(View root) {
            markView = (ImageView) root.findViewById(R.id.iv_mark);
            avatarView = (CircleImageView) root.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) root.findViewById(R.id.tv_nickname);
            contentView = (TextView) root.findViewById(R.id.tv_content);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            root.setTag(this);
        }

        public void bind(int position) {
            ReplyMe item = replies.get(position);
            // The avatar goes to ImageLoader as it is, with the default avatar set in the display
            // options.
            String avatar = item.getAvatar();
            ImageLoader.getInstance().displayImage(avatar, avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
            nicknameView.setText(item.getNickname());
            contentView.setText(item.getRcontent());
            timeView.setText(ContextUtils.formatTimeAgo(item.getTime()));
            titleView.setText(item.getTitle());
            // The mark is shown unless stat equals "1". A null stat shows the mark.
            if ("1".equals(item.getStat()))
                markView.setVisibility(View.INVISIBLE);
            else
                markView.setVisibility(View.VISIBLE);
        }

    }

    private class NoticeViewHolder {
        ImageView markView;
        TextView typeView;
        TextView contentView;
        TextView timeView;

        public NoticeViewHolder(View root) {
            markView = (ImageView) root.findViewById(R.id.iv_mark);
            typeView = (TextView) root.findViewById(R.id.tv_type);
            contentView = (TextView) root.findViewById(R.id.tv_content);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            root.setTag(this);
        }

        public void bind(int position) {
            NoticeInfo item = notices.get(position);
            if ("1".equals(item.getStat()))
                markView.setVisibility(View.INVISIBLE);
            else
                markView.setVisibility(View.VISIBLE);

            String type = item.getType();
            // type must not be null, since length is called on it. Example: the type "news" is
            // shown as 【news】, and an empty type hides the view with GONE so it takes no space.
            if (type.length() > 0) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText("【" + type + "】");
            }
            else
                typeView.setVisibility(View.GONE);

            // The notice row's content view shows the notice's title field.
            contentView.setText(item.getTitle());
            timeView.setText(dateFormat.format(item.getTime()));
        }
    }

}
