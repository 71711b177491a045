/*
 * A dialog whose layout and behaviour are chosen by an integer type: a loading spinner,
 * bottom-sheet lists, a two-button message, or an update prompt that cannot be cancelled. The
 * constructor inflates the layout and wires the views for that type. show() then fills in the
 * text, places the window and, for the fixed list types, rebuilds the list just before display. A
 * button click dismisses the dialog and goes to AppDialogClickListener. A list click sends the
 * chosen item's id to the report listener or, failing that, to the item listener.
 */
package com.rennetec.iball.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.adapter.BaseListAdapter;
import com.rennetec.iball.entity.ReportType;

import java.util.List;

public class AppDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final int TYPE_LOADING = 0;
	public static final int TYPE_REPORT = 1;
	public static final int TYPE_BEAR = 2;
	public static final int TYPE_BEAR_WAY = 3;
	public static final int TYPE_MESSAGE = 4;
	public static final int TYPE_PICTURE = 5;
	public static final int TYPE_UPDATE = 6;
	private View view;
	private Context context;
	private int layout;
	private int type = -1;
	private TextView tv_message;
	private TextView tv_title;
	public Button btn_cancel;
	public Button btn_confirm;
	private String message;
	private String title;
	private ListView lv_content;
	private ImageView iv_loading;
	private AnimationDrawable ani_loading;
	private DialogItemAdapter dialogItemAdapter;
	private AppDialogClickListener appDialogClickListener;
	private AppDialogItemClickListener appDialogItemClickListener;
	private IReportListener reportListener;
	private View clickView;

	/**
	 * The dialog uses the custom_dialog style, and the second constructor lets the caller pick the
	 * theme instead. The layout must contain the ids that init looks up for the given type;
	 * otherwise findViewById returns null and the next call on that view throws.
	 */
	public AppDialog(Context context, int viewId, int type) {
		super(context, R.style.custom_dialog);
		this.context = context;
		this.layout = viewId;
		this.type = type;
		init();
	}

	public AppDialog(Context context, int viewId, int type, int theme) {
		super(context, theme);
		this.context = context;
		this.layout = viewId;
		this.type = type;
		init();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAppDialogClickListener(
			AppDialogClickListener appDialogClickListener) {
		this.appDialogClickListener = appDialogClickListener;
	}

	public void setAppDialogItemClickListener(
			AppDialogItemClickListener appDialogItemClickListener) {
		this.appDialogItemClickListener = appDialogItemClickListener;
	}

	public void setReportListener(IReportListener reportListener) {
		this.reportListener = reportListener;
	}

	/**
	 * init runs from the constructor, so views are found and listeners attached for the type given
	 * there. A later show(int) changes only what show() does, not which views were wired. For
	 * TYPE_LOADING the image background must be an AnimationDrawable, and it starts at once,
	 * before the dialog appears.
	 */
	private void init() {
		view = LayoutInflater.from(context).inflate(layout, null);

		switch (type) {
		case TYPE_LOADING:
			iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
			ani_loading = (AnimationDrawable) iv_loading.getBackground();
			ani_loading.start();
			break;
		case TYPE_REPORT:
		case TYPE_PICTURE:
		case TYPE_BEAR:
		case TYPE_BEAR_WAY:
			lv_content = (ListView) view.findViewById(R.id.lv_content);
			lv_content.setOnItemClickListener(this);
			dialogItemAdapter = new DialogItemAdapter(context);
			lv_content.setAdapter(dialogItemAdapter);

			btn_cancel = (Button) view.findViewById(R.id.btn_1);
			btn_cancel.setOnClickListener(this);
			break;
		case TYPE_MESSAGE:
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			btn_cancel = (Button) view.findViewById(R.id.btn_1);
			btn_confirm = (Button) view.findViewById(R.id.btn_2);
			btn_cancel.setOnClickListener(this);
			btn_confirm.setOnClickListener(this);
			break;
		case TYPE_UPDATE:
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			btn_cancel = (Button) view.findViewById(R.id.btn_1);
			btn_confirm = (Button) view.findViewById(R.id.btn_2);
			btn_cancel.setOnClickListener(this);
			btn_confirm.setOnClickListener(this);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}

	@Override
	public void show() {
		// Only TYPE_MESSAGE and TYPE_UPDATE find tv_message, so setMessage should be used only
		// with those types. The title is checked against tv_title because only TYPE_UPDATE finds
		// one.
		if (message != null) {
			tv_message.setText(message);
		}
		if (title != null && tv_title != null) {
			tv_title.setText(title);
		}
		Window dialogWindow = getWindow();
		switch (type) {
		case TYPE_LOADING:
			dialogWindow.setGravity(Gravity.CENTER);
			setCanceledOnTouchOutside(false);
			break;
		case TYPE_REPORT:
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			break;
		case TYPE_PICTURE:
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			// The list is cleared and refilled on every show, so showing the dialog again never
			// duplicates the camera and gallery items. Their ids "0" and "1" are what onItemClick
			// passes on.
			List<ReportType> dialogTypes = dialogItemAdapter.getList();
			dialogTypes.clear();
			dialogTypes.add(new ReportType("0", context
					.getString(R.string.camera)));
			dialogTypes.add(new ReportType("1", context
					.getString(R.string.gallery)));
			dialogItemAdapter.notifyDataSetChanged();
			break;
		case TYPE_MESSAGE:
			dialogWindow.setGravity(Gravity.CENTER);
			setCanceledOnTouchOutside(false);
			break;
		// setCancelable(false) blocks the back key as well as touches outside, so the buttons are
		// the only way to close this dialog.
		case TYPE_UPDATE:
			dialogWindow.setGravity(Gravity.CENTER);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			break;
		case TYPE_BEAR:
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			List<ReportType> dialogTypes2 = dialogItemAdapter.getList();
			dialogTypes2.clear();
			dialogTypes2.add(new ReportType("1", context
					.getString(R.string.yes)));
			dialogTypes2.add(new ReportType("0", context
					.getString(R.string.no)));
			dialogItemAdapter.notifyDataSetChanged();
			break;
		case TYPE_BEAR_WAY:
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			List<ReportType> dialogTypes3 = dialogItemAdapter.getList();
			dialogTypes3.clear();
			dialogTypes3.add(new ReportType("0", context
					.getString(R.string.bear_way0)));
			dialogTypes3.add(new ReportType("1", context
					.getString(R.string.bear_way1)));
			dialogItemAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.show();
	}

	public void show(int type) {
		this.type = type;
		show();
	}

	/**
	 * clickView is stored after show() returns. Only onClick reads it, and that comes later, so
	 * the listener gets this view. The other show overloads leave whatever was stored before,
	 * which is null at first.
	 */
	public void show(View clickView) {
		show();
		this.clickView = clickView;
	}

	public void hideCancelButton() {
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.GONE);
		}
	}

	public void setReportList(List<ReportType> dialogTypes) {
		dialogItemAdapter.updateList(dialogTypes);
	}

	/**
	 * The dialog is dismissed before the listener is called. clickView is null unless show(View)
	 * supplied one.
	 */
	@Override
	public void onClick(View v) {
		if (btn_cancel != null && v == btn_cancel) {
			dismiss();
			if (appDialogClickListener != null) {
				appDialogClickListener.dialogCancel(clickView);
			}
		} else if (btn_confirm != null && btn_confirm == v) {
			dismiss();
			if (appDialogClickListener != null) {
				appDialogClickListener.dialogConfirm(clickView);
			}
		}
	}

	/**
	 * A new row is inflated for every position; convertView is not reused. reportTypes is taken
	 * from the base adapter's mList on the first notifyDataSetChanged and keeps that reference
	 * afterwards. createView therefore relies on that call having happened before any row is
	 * built.
	 */
	class DialogItemAdapter extends BaseListAdapter {

		List<ReportType> reportTypes;

		public DialogItemAdapter(Context context) {
			super(context);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (reportTypes == null) {
				reportTypes = mList;
			}
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_dialog, parent, false);
			TextView tv_item = (TextView) itemView.findViewById(R.id.tv_item);
			tv_item.setText(reportTypes.get(position).getName());
			return itemView;
		}

	}

	public interface AppDialogClickListener {
		public void dialogConfirm(View clickView);

		public void dialogCancel(View clickView);
	}

	public interface AppDialogItemClickListener {
		public void onDialogItemClick(int type, String content);
	}

	public interface IReportListener {
		void onReport(String id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Example: in a TYPE_BEAR dialog, tapping "no" gives id "0". With no report listener set,
		// this calls onDialogItemClick(TYPE_BEAR, "0"). When a report listener is set, it receives
		// every non-null id and the item listener is not called.
		String content = ((ReportType) dialogItemAdapter.getList().get(position)).getId();
		if (reportListener != null && content != null) {
			reportListener.onReport(content);
		} else if (appDialogItemClickListener != null) {
			appDialogItemClickListener.onDialogItemClick(type, content);
		}
	}

}
