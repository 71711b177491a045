/*
 * Edits a UserInfo taken from the intent, else from AppConfig, else a new one, and shows its
 * fields. Birth fields come from AppDialog and the date picker. The avatar comes from the camera
 * or a file picker through onActivityResult, which only keeps a local path. Saving checks the
 * email, shows the loading dialog, and uploads a picked avatar first; UploadCallback.onSuccess
 * puts its URL in the user and then sends the profile. The changed flag and the text fields decide
 * whether leaving asks first.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader;
import com.rennetec.iball.thirdparty.upyun.UploadCallback;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.ValidationUtils;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Edits the profile that MODIFY_USER_INFO sends: avatar, nickname, age, birth fields and email.
 */
public class MyInfoActivity extends BaseHeaderActivity implements View.OnClickListener,
		AppDialog.AppDialogItemClickListener, DatePickerDialog.OnDateSetListener, UploadCallback {

	private static final String EXTRA_USER = "user";
	/**
	 * The two request codes tell a file-picker result from a camera result in onActivityResult.
	 */
	private static final int REQUEST_FILE = 0;
	private static final int REQUEST_CAMERA = 1;

	private UserInfo user;
	private ImageView avatarView;
	private EditText nicknameEdit, ageEdit, emailEdit;
	private TextView isbirthText, birthtimeText, birthwayText;
	private AppDialog dialog;
	private DatePickerDialog datePickerDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The camera's output file, chosen when the camera is launched and read back when it returns.
	 */
	private String imagePath;
	/** The picked avatar file, uploaded on save. */
	private String avatarPath;
	/** A birth field or the avatar was picked, or a save failed. */
	private boolean changed;

	/**
	 * The user travels as a serializable extra; onCreate falls back when it is absent.
	 */
	public static void start(Context context, UserInfo user) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		intent.putExtra(EXTRA_USER, user);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info);
		super.onCreate(savedInstanceState);
		headerTitleText.setText(R.string.my_info);
		headerRightText.setText(R.string.baocun);

		user = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER);
		if (user == null) {
			user = AppConfig.getInstance().getUserInfo();
		}
		if (user == null) {
			user = new UserInfo();
		}

		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		ageEdit = (EditText) findViewById(R.id.et_age);
		emailEdit = (EditText) findViewById(R.id.et_email);
		isbirthText = (TextView) findViewById(R.id.tv_isbirth);
		birthtimeText = (TextView) findViewById(R.id.tv_birthtime);
		birthwayText = (TextView) findViewById(R.id.tv_birthway);
		avatarView.setOnClickListener(this);
		isbirthText.setOnClickListener(this);
		birthtimeText.setOnClickListener(this);
		birthwayText.setOnClickListener(this);
		findViewById(R.id.layChangePwd).setOnClickListener(this);

		dialog = new AppDialog(this, R.layout.dialog_list, AppDialog.TYPE_PICTURE);
		dialog.setAppDialogItemClickListener(this);
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

		ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView,
				ApplicationManager.getInstance().getDisplayOptions(R.mipmap.icon_duanlian));
		nicknameEdit.setText(user.getNickname());
		ageEdit.setText(user.getAge());
		emailEdit.setText(user.getEmail());
		bindBirthInfo();
	}

	private void bindBirthInfo() {
		// Only "1" and "0" are mapped for isbirth, and "0" and "1" for birthway. Any other value,
		// or a birth time of zero or less, leaves that view's text as the layout set it.
		if ("1".equals(user.getIsbirth())) {
			isbirthText.setText(R.string.yes);
		} else if ("0".equals(user.getIsbirth())) {
			isbirthText.setText(R.string.no);
		}
		if (user.getBirthtime() > 0) {
			// DateFormat.format accepts a Number and reads it as epoch milliseconds.
			birthtimeText.setText(dateFormat.format(user.getBirthtime()));
		}
		if ("0".equals(user.getBirthway())) {
			birthwayText.setText(R.string.bear_way0);
		} else if ("1".equals(user.getBirthway())) {
			birthwayText.setText(R.string.bear_way1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_avatar:
				dialog.show(AppDialog.TYPE_PICTURE);
				break;
			case R.id.tv_isbirth:
				dialog.show(AppDialog.TYPE_BEAR);
				break;
			case R.id.tv_birthway:
				dialog.show(AppDialog.TYPE_BEAR_WAY);
				break;
			case R.id.tv_birthtime:
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				break;
			case R.id.layChangePwd:
				openActivity(ChangePwdActivity.class);
				break;
		}
	}

	@Override
	public void onDialogItemClick(int type, String content) {
		// The list dialog is dismissed before the choice is acted on.
		dialog.dismiss();
		switch (type) {
			case AppDialog.TYPE_PICTURE:
				// "0" takes a photo, "1" picks a file.
				if ("0".equals(content)) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The millisecond timestamp gives each capture its own "a_" file in the
					// attachment directory.
					imagePath = ApplicationManager.getInstance().getAttachmentDir() + "a_" + System.currentTimeMillis() + ".jpg";
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
					startActivityForResult(cameraIntent, REQUEST_CAMERA);
				} else {
					Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pickIntent.setType("image/*");
					pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
					try {
						startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.eelect_file)), REQUEST_FILE);
					} catch (ActivityNotFoundException ex) {
						CustomToast.showShort(this, R.string.pic_error);
					}
				}
				// Returning here skips the changed flag: it is set later, in onActivityResult,
				// only if a usable image comes back.
				return;
			case AppDialog.TYPE_BEAR:
				user.setIsbirth(content);
				break;
			case AppDialog.TYPE_BEAR_WAY:
				user.setBirthway(content);
				break;
		}
		changed = true;
		bindBirthInfo();
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// set() keeps the time of day from getInstance, so today's date gives a moment close to
		// now. That moment is compared with AppConfig's server time below.
		calendar.set(year, month, day);
		long dateMillis = calendar.getTimeInMillis();
		// A birth date lies in the past.
		if (dateMillis >= AppConfig.getInstance().getServerTime()) {
			CustomToast.show(this, getString(R.string.bear_time_error), Toast.LENGTH_SHORT);
			return;
		}
		// Milliseconds are stored here; sendUserInfo divides by 1000, so 1500000000000 is sent as
		// 1500000000.
		user.setBirthtimeDirect(dateMillis);
		changed = true;
		bindBirthInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the avatar and the changed flag as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri = null;
		// The picker reports its choice in data; the camera wrote to the imagePath given as
		// EXTRA_OUTPUT, so that path is used.
		if (requestCode == REQUEST_FILE && data != null) {
			uri = data.getData();
		} else if (requestCode == REQUEST_CAMERA) {
			uri = Uri.fromFile(new File(imagePath));
		}
		// A URI that cannot be turned into a file path shows an error and leaves the current
		// avatar.
		String path = uri == null ? null : ContextUtils.getPath(this, uri);
		if (path == null) {
			CustomToast.showShort(this, R.string.pic_error);
			return;
		}
		// The path is only kept here; the upload waits for save.
		avatarPath = path;
		changed = true;
		ImageLoader.getInstance().displayImage(uri.toString(), avatarView,
				ApplicationManager.getInstance().getDisplayOptions(R.mipmap.icon_duanlian));
	}

	/**
	 * The header's right button saves: a picked avatar is uploaded first, then the profile is sent.
	 */
	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		String email = emailEdit.getText().toString();
		// An empty email passes; only a non-empty one must be valid.
		if (!TextUtils.isEmpty(email) && !ValidationUtils.isValidEmail(email)) {
			CustomToast.showLong(this, R.string.email_err);
			return;
		}
		loadingDialog.show();
		if (avatarPath != null) {
			// With an avatar picked, the profile is sent from onSuccess after the upload; onError
			// dismisses the loading dialog and sends nothing.
			commandManager.uploadImageFile(UpYunUploader.ImageType.AVATAR, avatarPath, avatarPath, this);
		} else {
			sendUserInfo();
		}
	}

	private void sendUserInfo() {
		// Edits are copied into user only here, so until then onBackPressed compares the fields
		// with the values loaded at start.
		user.setNickname(nicknameEdit.getText().toString());
		user.setAge(ageEdit.getText().toString());
		user.setEmail(emailEdit.getText().toString());
		// The server keeps the birth time in seconds.
		commandManager.modifyUserInfo(user.getAvatar(), user.getNickname(), user.getAge(),
				user.getIsbirth(), user.getBirthtime() / 1000, user.getBirthway(), user.getEmail());
	}

	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);
		// Only MODIFY_USER_INFO finishes the screen; other commands' results pass through to the
		// base class only.
		if (command.action == Action.MODIFY_USER_INFO) {
			CustomToast.showShort(this, R.string.success);
			// The "me" tab reads the new profile when it shows again.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onEnd(Command command, MException e) {
		super.onEnd(command, e);
		if (command.action == Action.MODIFY_USER_INFO) {
			loadingDialog.dismiss();
			if (e != null) {
				changed = true; // the edits are still unsaved
				e.toastException(this, command.action);
			}
		}
	}

	// The loading dialog shown by save stays up through the upload, so start and progress
	// need nothing more.
	@Override
	public void onStart(Object tag) {
	}

	@Override
	public void onProgress(Object tag, int progress) {
	}

	@Override
	public void onSuccess(Object tag, String url) {
		// Clearing avatarPath means a retry after a failed profile send reuses this URL and does
		// not upload again.
		user.setAvatar(url);
		avatarPath = null;
		sendUserInfo();
	}

	@Override
	public void onError(Object tag, MException e) {
		loadingDialog.dismiss();
		if (e != null) {
			e.toastException(this, Action.UPLOAD_IMAGE);
		}
	}

	/**
	 * Leaving with unsaved edits asks first.
	 */
	@Override
	protected void onHeaderLeftClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Null values compare as "", so an empty field over a null value counts as unchanged.
		if (changed || !nicknameEdit.getText().toString().equals(textOf(user.getNickname()))
				|| !ageEdit.getText().toString().equals(textOf(user.getAge()))
				|| !emailEdit.getText().toString().equals(textOf(user.getEmail()))) {
			new AlertDialog.Builder(this).setMessage(R.string.info_not_saved)
					.setPositiveButton(R.string.confirm, new FinishResultDialogListener(this))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this))
					.show();
		} else {
			super.onBackPressed();
		}
	}

	private static String textOf(String value) {
		return value == null ? "" : value;
	}
}
