/*
 * Shows the exercise screen. Its icons open activities, a game-picker popup or, when no user name
 * is stored, a prompt dialog. A power icon opens a connect dialog or disconnects the Bluetooth
 * service. A receiver built around this fragment is registered for a fixed set of broadcast
 * actions in onCreate and unregistered in onDestroy. The popup is held in popupWindow and the
 * activity window is dimmed while it shows; dismissPopup closes it and restores full opacity, and
 * is called from popup listeners, from onHiddenChanged and after several icon clicks.
 * showBluetoothConnected and showBluetoothOff switch the power icon and battery bar between the
 * two looks.
 */
package com.rennetec.iball.course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AssessIntroPageActivity2;
import com.rennetec.iball.activity.BearQuestionnaireActivity;
import com.rennetec.iball.activity.ConnectDiloagActivity;
import com.rennetec.iball.activity.MassageActivity;
import com.rennetec.iball.activity.PrepareBeforeUseActivity;
import com.rennetec.iball.utils.LogUtil2;
import com.zcw.togglebutton.ToggleButton;

public class ExerciseFragment extends BaseFragment implements View.OnClickListener, ToggleButton.OnToggleChanged{
	/*
	 * Declare variables referring the widgets in view
	 */
	private ImageView compactIcon;
	private ImageView privateLessonIcon;
	private ImageView openExerciseIcon;
	private ImageView massageIcon;
	private ImageView assessIcon;
	private ImageView bluetoothToggle;
	/**
	 * Package-visible; shown at 100 by showBluetoothConnected and removed from layout by
	 * showBluetoothOff.
	 */
	ProgressBar batteryProgress;
	/**
	 * Flipped on every click of the power icon. Nothing here sets it from the live connection, so
	 * it starts false even when onCreateView draws the connected look.
	 */
	private boolean bluetoothOn = false;
	
	private TextView headerText;
	private TextView labelText;

	
	
	/**
	 * Null whenever no popup is open; togglePopup relies on that to choose between showing and
	 * closing.
	 */
	PopupWindow popupWindow;
	/**
	 * Also used as the log tag by CatFlyClickListener.
	 */
	static String TAG = "ExerciseFragment"; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered against the activity here and unregistered in onDestroy, so the two calls
		// must stay paired in these callbacks.
		getActivity().registerReceiver(gattReceiver, createGattFilter());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exercise1,null);
		
		headerText = (TextView)view.findViewById(R.id.tv_exercise_fragment_header_content);
		headerText.setText(R.string.duanlian);
		privateLessonIcon = (ImageView)view
				.findViewById(R.id.iv_fragment_exercise_private_lesson);
		openExerciseIcon =(ImageView)view.findViewById(R.id.iv_fragment_exercise_open_exercise);
		massageIcon=(ImageView)view.findViewById(R.id.iv_fragment_exercise_massage);
		compactIcon = (ImageView)view.findViewById(R.id.find_conpact);
		bluetoothToggle = (ImageView)view.findViewById(R.id.tb_exercise);
		bluetoothToggle.setOnClickListener(this);
		batteryProgress = (ProgressBar)view.findViewById(R.id.title_bar_change_battery);
		assessIcon =(ImageView)view.findViewById(R.id.find_assess);
		privateLessonIcon.setOnClickListener(this);
		openExerciseIcon.setOnClickListener(this);
		massageIcon.setOnClickListener(this);
		compactIcon.setOnClickListener(this);
		assessIcon.setOnClickListener(this);
		// The null check comes first, so with no service the icon keeps its layout default instead
		// of getConnectionState being called on null.
		if(ApplicationManager.getBluetoothService()!=null&&ApplicationManager.getBluetoothService().getConnectionState()==BluetoothProfile.STATE_CONNECTED){
			showBluetoothConnected();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
	
		super.onViewCreated(view, savedInstanceState);
		
		// The flag is cleared before the questionnaire starts, so the questionnaire opens only
		// once per time the flag is set.
		if(AppConfig.getInstance().isFirstExercise()){
			AppConfig.getInstance().setFirstExercise(false);
			Intent intent2Questionnaire= new Intent(getActivity(), BearQuestionnaireActivity.class);
			startActivity(intent2Questionnaire);
		}
	}
	
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.iv_fragment_exercise_private_lesson:
			// The private lesson icon only shows a message dialog, and it also closes any open
			// game popup.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("                      " + getString(R.string.so_stay_tuned));
				builder.create().show();
				dismissPopup();
			break;
		case R.id.tb_exercise:
			// Branches on bluetoothOn, not on the live connection; openConnectDialog itself does
			// nothing when the service already reports connected.
			if (!bluetoothOn) {
				LogUtil2.error(TAG, "手动点击打开蓝牙");
				openConnectDialog();
			} else {
				LogUtil2.error(TAG, "手动点击关闭蓝牙");
				turnOffBluetooth();
			}
			// Flipped whichever branch ran.
			bluetoothOn = !bluetoothOn;
			break;
		case R.id.find_conpact:
			intent = new Intent(getActivity(),PrepareBeforeUseActivity.class);
			startActivity(intent);
			dismissPopup();
			break;
		case R.id.find_assess:
			intent = new Intent(getActivity(),AssessIntroPageActivity2.class);
			startActivity(intent);
			dismissPopup();
			break;
		case R.id.iv_fragment_exercise_massage:
			startActivity(new Intent(getActivity(), MassageActivity.class));
			break;
		case R.id.iv_fragment_exercise_open_exercise:
			// With an empty stored user name the game popup is not offered, and the no-username
			// dialog shows instead.
			if(AppConfig.getInstance().getUserName().equals("")){
				showNoUsernameDialog();
				}
			else{
				togglePopup();
				}
			break;
		}
	}

	private void onInvisible() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hiding and showing, closing any open popup either way.
		dismissPopup();
	}
	
	private void showPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_game_pop, null);
		// A fresh inflation of the fragment layout, used only as the anchor passed to
		// showAtLocation.
		View parentView = inflater.inflate(R.layout.fragment_exercise1, null);
		view.setFocusable(true); // 设置PopupWindow可获得焦点
		view.setFocusableInTouchMode(true); // 设置PopupWindow可触摸
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the whole activity window while the popup is up; dismissPopup sets alpha back to 1.
		lp.alpha = 0.6f;
		getActivity().getWindow().setAttributes(lp);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 点击退出popupwindow
		view.findViewById(R.id.iv_exit).setOnClickListener(
				new DismissPopupListener(this));
		// Each game icon gets its own listener holding this fragment. CatFlyClickListener, for
		// example, writes the session file, opens the game or the connect dialog, then closes the
		// popup.
		view.findViewById(R.id.iv_aoxiangguan).setOnClickListener(
				new CatFlyClickListener(this));
		view.findViewById(R.id.iv_fishing).setOnClickListener(
				new FishGameClickListener(this));
		view.findViewById(R.id.iv_weightlifting).setOnClickListener(new WeightLiftingClickListener(this));
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		
		view.setOnKeyListener(new BackKeyListener(this));
	}
	
	/**
	 * A non-null popupWindow is read as open, so a second click on the open-exercise icon closes
	 * the popup.
	 */
	private void togglePopup() {
		if (popupWindow != null) {
			dismissPopup();
		} else {
			showPopup();
		}
	}
	
	@Override
	public void onToggle(ToggleButton toggleButton, boolean on) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	final void dismissPopup() {
		// Does nothing unless the popup exists and is still showing; otherwise it clears the field
		// and undoes the dimming from showPopup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			android.view.WindowManager.LayoutParams lp = getActivity()
					.getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(gattReceiver);
	}
	

	
	/**
	 * The int cast truncates before the integer division by 10. With value 100: 100*0.65*10+5 =
	 * 655, 655/10 = 65, and 65+25 = 90. With value 0: 5/10 = 0, giving 25.
	 */
	int calculateProgress(int value) {
		// rounded 65% of the raw value, shifted by 25
		int progress = (int) (value * 0.65f * 10 + 5) / 10 + 25; 
		return progress;
	}
	
	/**
	 * Created with the fragment instance, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver gattReceiver = new BluetoothStateReceiver(this);
	
	/**
	 * The receiver hears only these seven actions.
	 */
	private static IntentFilter createGattFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction("com.chunshuitang.iball.ACTION_FINISH_FISH_ACTIVITY");

		return intentFilter;
	}
	
	private void showNoUsernameDialog(){
		Dialog noUserNameDialog=new Dialog(getActivity(),
				R.style.HowExerciseDialog);
		// Outside touches do not close the dialog, and key events go to ConsumeKeyListener.
		noUserNameDialog.setCanceledOnTouchOutside(false);
		noUserNameDialog.setOnKeyListener(new ConsumeKeyListener(this));
		noUserNameDialog.show();		
		Window noUserNameDialogWindow=noUserNameDialog.getWindow();
		// The content is set on the window after show(), and the two buttons are then looked up in
		// that window.
		noUserNameDialogWindow.setContentView(R.layout.layout_dialog_no_username);
		TextView leftButton=(TextView) noUserNameDialogWindow.
				findViewById(R.id.tv_dialog_no_username_left_button);
		TextView rightButton=(TextView) noUserNameDialogWindow.
				findViewById(R.id.tv_dialog_no_username_right_button);
		leftButton.setOnClickListener(new ExitClickListener(this));
		// The right button only dismisses this dialog; the left one is handled by
		// ExitClickListener.
		rightButton.setOnClickListener(new  DismissDialogListener(this, noUserNameDialog));		
	}
	
	
	private void openConnectDialog(){
	
		// Opens the dialog only when there is no service or it is not connected. It passes
		// start-by code 1009, where CatFlyClickListener passes 1007 for its own path.
		if(ApplicationManager.getBluetoothService()==null||ApplicationManager.getBluetoothService().getConnectionState()!= BluetoothProfile.STATE_CONNECTED){
			Intent connectDialogIntent;
			connectDialogIntent=new Intent(getActivity(),
					ConnectDiloagActivity.class);
			connectDialogIntent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
					1009);
			startActivity(connectDialogIntent);
		}
	}
	
	private void turnOffBluetooth() {
		// Sets the initiative-off flag to false before disconnecting, then switches to the off
		// look at once rather than in a broadcast handler.
		AppConfig.getInstance().setInitiativeOff(false);
		ApplicationManager.getBluetoothService().disconnect();
		showBluetoothOff();
	}
	
	final void showBluetoothConnected(){
		// setAlpha(int) takes 0 to 255. 255 keeps the icon shown while the battery bar shows full,
		// as showBluetoothOff does.
		bluetoothToggle.setAlpha(255);
		batteryProgress.setProgress(100);
        batteryProgress.setVisibility(View.VISIBLE);
		bluetoothToggle.setImageResource(R.mipmap.power_click);
	}
	
	/**
	 * Reverse of showBluetoothConnected: the off icon, and the battery bar removed from layout
	 * with GONE.
	 */
	final void showBluetoothOff(){
		bluetoothToggle.setImageResource(R.mipmap.power_bot);
        batteryProgress.setVisibility(View.GONE);
        bluetoothToggle.setAlpha(255);
	}
}
