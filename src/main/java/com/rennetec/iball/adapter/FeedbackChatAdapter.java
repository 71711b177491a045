/*
 * Shows feedback messages as a chat, with a different row layout for sent and for received
 * messages. getItemViewType picks the type from the message's type field and getViewTypeCount
 * reports two types, so the list recycles each layout separately. createView inflates the layout
 * for the type or reuses a view, and reads the ChatViewHolder from its tag. It then sets the time,
 * the avatar, the first content item as text or as an image, and the upload-error icon. messages
 * is taken from mList on the first notifyDataSetChanged, which must come before rows are built.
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
import com.rennetec.iball.entity.FeedbackMessage;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.view.AutoFitImageView;
import com.rennetec.iball.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedbackChatAdapter extends BaseListAdapter<FeedbackMessage> {

    private List<FeedbackMessage> messages;
    private String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One formatter serves all rows of this adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

    /**
     * Type values lie in 0 to VIEW_TYPE_COUNT - 1, which is the range the list view expects for
     * recycling.
     */
    private static final int VIEW_TYPE_SENT = 0;
    private static final int VIEW_TYPE_RECEIVED = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public FeedbackChatAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (messages == null) {
            // Only the first call sets messages; later calls keep that list object.
            messages = mList;
        }
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        // The type is read first because it picks the layout. Views are recycled per type, so a
        // reused convertView already has this type's layout and holder.
        int viewType = getItemViewType(position);

        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_SENT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list_s, parent, false);
                    break;
                case VIEW_TYPE_RECEIVED:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list_u, parent, false);
                    break;
                default:
                    break;
            }
            holder = new ChatViewHolder(convertView);
        }
        else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        holder.timeView.setText(dateFormat.format(messages.get(position).getTime()));
        ImageLoader.getInstance().displayImage(messages.get(position).getAvatar(), holder.avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));

        // contentList must hold at least one item, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        RichItem item = messages.get(position).getContentList().get(0); // 只取contentList中第一个元素
        // Both branches set the visibility of both views, so a recycled row that showed an image
        // can show text, and the other way round.
        if (RichItem.Type.TEXT == item.getType()) {
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getData());
        }
        else {
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            // Any item that is not TEXT is treated as an image, and its data is passed to
            // ImageLoader as the image URI.
            ImageLoader.getInstance().displayImage(item.getData(), holder.contentImage);
        }

        // INVISIBLE rather than GONE keeps the error icon's space, so the row layout does not
        // shift when a message sends successfully.
        if (messages.get(position).isSendSuccess())
            holder.uploadErrorView.setVisibility(View.INVISIBLE);
        else
            holder.uploadErrorView.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // "1" maps to the sent layout. Any other value, including null, maps to the received
        // layout.
        return "1".equals(messages.get(position).getType()) ? VIEW_TYPE_SENT : VIEW_TYPE_RECEIVED;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    private class ChatViewHolder {
        TextView timeView;
        CircleImageView avatarView;
        ImageView uploadErrorView;
        AutoFitImageView contentImage;
        EmojiconTextView contentText;

        public ChatViewHolder(View root) {
            timeView = (TextView) root.findViewById(R.id.tv_time);
            avatarView = (CircleImageView) root.findViewById(R.id.iv_avatar);
            uploadErrorView = (ImageView) root.findViewById(R.id.iv_uploadError);
            contentImage = (AutoFitImageView) root.findViewById(R.id.iv_content);
            contentText = (EmojiconTextView) root.findViewById(R.id.tv_content);

            root.setTag(this);
        }
    }

}
