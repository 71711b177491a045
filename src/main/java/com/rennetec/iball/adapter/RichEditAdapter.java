/*
 * Shows a list of rich items, each either text or an image, of which one item at a time can be
 * selected. selectItem selects an index, toggling the keyboard for a text item, or clears the
 * selection when the same index is chosen again; each change redraws the list. The selected text
 * row shows an edit box whose changes are written back into that item through onTextChanged. Other
 * text rows show plain text, and a selected image row shows its menu. items is taken from mList
 * the first time getList or notifyDataSetChanged runs.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennetec.iball.R;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.utils.KeyboardUtil;
import com.rennetec.iball.view.AutoFitImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class RichEditAdapter extends BaseListAdapter implements
        TextWatcher {

    private boolean editable = true;
    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    private int selectedIndex = -1;
    /**
     * These hold the views of the last text row built, whichever row that was.
     */
    private EmojiconEditText editText = null;
    private EmojiconTextView textView = null;
    private List<RichItem> items;

    public RichEditAdapter(Context context) {
        super(context);
    }

    public RichEditAdapter(Context context, boolean editable) {
        super(context);
        this.editable = editable;
    }

    @Override
    public List<RichItem> getList() {
        if (items == null) {
            // Taking mList here lets a caller fill the list before any notify has run, as
            // ReplyAdapter does for each row.
            items = mList;
        }

        return items;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (items == null)
            items = mList;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh on every call and convertView is not reused, so every row
        // gets new views.
        if (items.get(position).getType() == RichItem.Type.IMAGE) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_edit_pic, parent, false);
            AutoFitImageView ivEdit = (AutoFitImageView) convertView
                    .findViewById(R.id.iv_edit);

            ImageLoader.getInstance().displayImage(
                    items.get(position).getData(), ivEdit);

            View view = convertView.findViewById(R.id.layout_menu);
            view.setVisibility(View.GONE);

            if (-1 != selectedIndex) {
                if (selectedIndex == position) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else if (items.get(position).getType() == RichItem.Type.TEXT) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_edit_input, parent, false);
            editText = (EmojiconEditText) convertView
                    .findViewById(R.id.et_layout_input);
            textView = (EmojiconTextView) convertView.findViewById(R.id.tv_layout_input);
            // The selected text row gets the edit box, filled with the item's data, given focus,
            // and with the cursor placed at the end.
            if (-1 != selectedIndex && selectedIndex == position) {
                editText.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);

                editText.setText(items.get(position).getData());
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setSelection(editText.getText().length());

                // This adapter listens to the new edit box, so each keystroke reaches
                // onTextChanged and is written into the selected item.
                editText.addTextChangedListener(this);

                if (editText.getText().length() == 0) {
                    // An empty text row is dropped; the list is told, and nothing stays selected.
                    items.remove(selectedIndex);
                    selectedIndex = -1;
                    notifyDataSetChanged();
                } else {
                    String data = editText.getText().toString();
                    if (data.equals(textView.getText().toString())) {
                        items.get(selectedIndex).setData(data);
                    }
                }
            } else {
                textView.setText(items.get(position).getData());
                textView.setVisibility(View.VISIBLE);

                editText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void selectItem(int index) {
        // Choosing the index that is already selected clears it. For example, selectItem(2) twice
        // first selects row 2 and then clears the selection.
        if (selectedIndex != index) {
            selectedIndex = index;
            if (items.get(index).getType() == RichItem.Type.TEXT) {
                // The keyboard is toggled only when a text row becomes selected.
                KeyboardUtil.toggleKeyboard(context);
            }
        } else {
            clearSelection();
        }

        notifyDataSetChanged();
    }

    public void clearSelection() {
        // With no selection, a null or empty list, or an index past the end, nothing changes.
        if (selectedIndex != -1 && items != null && items.size() != 0
                && selectedIndex < items.size()) {
            if (RichItem.Type.TEXT == items.get(selectedIndex).getType()) {
                if (editText != null) {
                    notifyDataSetChanged();
                }
            } else if (RichItem.Type.IMAGE == items.get(selectedIndex)
                    .getType()) {

            }

            // Reset before the redraw, so no row is drawn as selected.
            selectedIndex = -1;

            notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Writes each change straight into the item at selectedIndex, so the item follows what is
        // typed.
        items.get(selectedIndex).setData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
