/*
 * Builds and shows a dialog with an optional title and message, a list and two buttons through
 * chained calls. The constructor only captures the default display. builder() inflates the layout
 * and creates the Dialog, so it must run before any setter, getListView or show. The setters
 * record which texts were set, and show() makes those views visible before displaying the dialog.
 */
package com.rennetec.iball.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetec.iball.R;

public class ScanResultDialog {



    private Context context;
    /**
     * Stays null until builder() runs; dismiss checks for that case.
     */
    Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_pos;
    private Button btn_neg;
    private ListView mDeviceListView;
    private ImageView img_line;
    private Display display;
    /**
     * setTitle and setMsg set showTitle and showMsg, and setLayout reads them at show time to
     * decide which text views become visible.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showNegBtn = false;
    private boolean showPosBtn = false;



    public ScanResultDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ScanResultDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The title and message start hidden, and only setLayout makes them visible again.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        mDeviceListView = (ListView) view.findViewById(R.id.listview_scan_dialog);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT));

        // The background was sized to half the display width, for example 540 px on a 1080 px
        // display, with its height wrapping the content.
        return this;
    }

    public ScanResultDialog setTitle(String title) {
        showTitle = true;
        // An empty string selects the default string resource; the message setter and both button
        // setters follow the same rule.
        if ("".equals(title)) {
            txt_title.setText(R.string.title);
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public ScanResultDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText(R.string.content);
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public ScanResultDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ScanResultDialog setPositiveButton(String text,
                                              final android.view.View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText(R.string.confirm);
        } else {
            btn_pos.setText(text);
        }
        // The wrapper calls the caller's listener first and then dismisses, so the listener runs
        // while the dialog is still showing; a null listener throws when the button is clicked.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ScanResultDialog setNegativeButton(String text,
                                              final android.view.View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText(R.string.cancel);
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
        // When neither a title nor a message was set, the title view shows the tips string so the
        // dialog still has heading text.
        if (!showTitle && !showMsg) {
            txt_title.setText(R.string.tips);
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * Returned for the caller to fill; this class never sets an adapter on it.
     */
    public ListView getListView() {
        return mDeviceListView;
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

}
