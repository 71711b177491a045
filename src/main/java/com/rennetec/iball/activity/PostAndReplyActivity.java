/*
 * Composes a new post when the intent carries a bid, or otherwise a reply to postId, aimed at a
 * comment when replyId is given. The body is a drag-sortable list of RichItem rows: typed text
 * becomes a TEXT row when an image is added or the post is released, and each picked or
 * photographed image becomes an IMAGE row whose upload starts at once and is tracked in
 * uploadStates. Release validates lengths and image count, then trySubmit sends through
 * commandManager only when no upload is pending or running. Command results close the screen with
 * RESULT_OK or reset state for another try.
 */
package com.rennetec.iball.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.adapter.RichEditAdapter;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader;
import com.rennetec.iball.thirdparty.upyun.UploadCallback;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.KeyboardUtil;
import com.rennetec.iball.view.CustomToast;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostAndReplyActivity extends BaseHeaderActivity implements
		TextWatcher, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		UploadCallback, DragSortListView.DragSortListener {
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_PICK_IMAGE = 0;
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 1;
	private static final int TYPE_THREE = 2;
	/**
	 * The text limits apply to the trimmed text of all TEXT rows joined together; the picture
	 * limit counts IMAGE rows.
	 */
	private static final int MAX_POST_LENGTH = 1000;// 发帖最多1000
	private static final int MAX_REPLY_LENGTH = 500;// 回复最多500
	private static final int MAX_PIC_COUNT = 5;// 最多5张图
	RichEditAdapter adapter;
	private DragSortListView dragListView;
	private EmojiconEditText titleEditText;
	private EmojiconEditText contentEditText;
	/**
	 * Whichever of the title or content box gained focus last; losing focus does not clear it.
	 */
	private EmojiconEditText focusedEditText;
	private ImageButton picButton;
	private ImageButton photoButton;
	private ImageButton editButton;
	/**
	 * The TEXT row most recently created by addTextItem; onTextChanged mirrors the content box
	 * into it.
	 */
	private RichItem lastTextItem;
	/**
	 * Set when a validated release starts, cleared when submitPost runs or a send fails.
	 */
	boolean submitting = false;
	private String bid;
	private String postId;
	private String replyId;
	/**
	 * File the camera is asked to write to, set by takePhoto and read back in onActivityResult.
	 */
	private String photoPath;
	private String photoDir = ApplicationManager.getInstance().getImageDir();
	private View titleLayout;
	private ButtonClickListener clickListener;
	private DragSortController dragController;
	/**
	 * trySubmit starts PENDING uploads, and both PENDING and UPLOADING hold it back; only DONE
	 * counts as finished.
	 */
	static final int STATE_PENDING = 3;
	static final int STATE_UPLOADING = 1;
	static final int STATE_DONE = 2;

	/**
	 * Keyed by the RichItem object of each image row; text rows never get an entry.
	 */
	Map<Object, Integer> uploadStates = new HashMap<Object, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when the base header
		// activity's onCreate runs; headerTitleText and headerRightText are used further down.
		setContentView(R.layout.activity_post);
		super.onCreate(savedInstanceState);
		titleLayout = findViewById(R.id.layout_title);
		Intent intent = getIntent();
		bid = intent.getStringExtra("bid");
		postId = intent.getStringExtra("postId");

		replyId = intent.getStringExtra("replyId");
		clickListener = new ButtonClickListener();

		// title rich edit text
		titleEditText = (EmojiconEditText) findViewById(R.id.et_title);
		titleEditText.setOnFocusChangeListener(this);
		
		//侧滑处理
		dragListView = (DragSortListView) findViewById(R.id.lv_postAct_articleDragSortListView);
		adapter = new RichEditAdapter(this, true);
		
		dragController = new DragSortController(dragListView);
		// Rows are dragged by the iv_move_handle view and removed by clicking iv_remove; -1 as a
		// color int is opaque white for the floating row.
		dragController.setDragInitMode(0);
		dragController.setSortEnabled(true);
		dragController.setBackgroundColor(-1);
		dragController.setDragHandleId(R.id.iv_move_handle);
		dragController.setClickRemoveId(R.id.iv_remove);
		dragController.setRemoveMode(0);
		dragController.setRemoveEnabled(true);

		// The controller acts as both float view manager and touch listener, and this activity
		// receives the drop and remove callbacks.
		dragListView.setDragEnabled(true);
		dragListView.setRemoveListener(this);
		dragListView.setFloatViewManager(dragController);
		dragListView.setOnTouchListener(dragController);
		dragListView.setDragSortListener(this);
			
		// content rich edit text
		contentEditText = (EmojiconEditText) findViewById(R.id.et_layout_input);
		contentEditText.setEnabled(true);
		contentEditText.setOnFocusChangeListener(this);
		
		titleEditText.setOnClickListener(clickListener);

		dragListView.setOnItemClickListener(this);

		dragListView.setAdapter(adapter);

		picButton = (ImageButton) findViewById(R.id.btn_postAct_pic);
		photoButton = (ImageButton) findViewById(R.id.btn_postAct_photo);
		editButton = (ImageButton) findViewById(R.id.btn_postAct_edit);

		picButton.setOnClickListener(clickListener);
		photoButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		headerRightText.setText(R.string.release);
		// A bid means a new post with a title; otherwise the title row is hidden, and replyId
		// picks between a reply to a comment and a reply to the main post.
		if (bid != null) {
			headerTitleText.setText(R.string.publish_post);
		} else {
			titleLayout.setVisibility(View.GONE);
			contentEditText.setHint(R.string.reply_content_hint);
			if (replyId != null) {
				headerTitleText.setText(R.string.reply_comment);
			} else {
				headerTitleText.setText(R.string.reply_main_post);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The screen may be recreated while the camera is in front; its result still needs the path.
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the camera path saved above, so a shot taken before recreation can still be
		// found.
		photoPath = savedInstanceState.getString("photoPath");
	}

	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		if (!AppConfig.getInstance().isLoggedIn()) {
			openActivity(LoginActivity.class);
		} else {
			// Text still in the input box is first moved into a TEXT row so it is counted and
			// sent; this happens even if a check below then rejects the release.
			Editable contentData = contentEditText.getText();
			if (contentData.length() > 0) {
				addTextItem(contentData.toString());
			}

			// Only new posts need a title, and it must have at least two characters.
			if (bid != null && titleEditText.getText().length() < 2) {
				CustomToast.showShort(this,
						getText(R.string.post_title_length_min2) + "2"
								+ getText(R.string.word_count));
			} else {
				List<RichItem> list = adapter.getList();
				// Joins all TEXT rows and counts IMAGE rows; e.g. rows "ab", an image and " c "
				// give "ab c ", which trims to length 4, with a photo count of 1.
				StringBuffer contentBuffer = new StringBuffer();
				int photoCount = 0;
				for (RichItem item : list) {
					if (item.getType() == RichItem.Type.TEXT) {
						contentBuffer.append(item.getData());
					} else if (item.getType() == RichItem.Type.IMAGE) {
						photoCount++;
					}
				}

				int contentLen = contentBuffer.toString().trim().length();
				// Posts need 1 to 1000 trimmed characters and replies 1 to 500; each failure shows
				// a toast and returns without submitting.
				if (bid != null) {
					if (contentLen < 1) {
						CustomToast.showShort(this, getText(
								R.string.post_content_cannot_null).toString());
						return;
					}
					if (contentLen > MAX_POST_LENGTH) {
						CustomToast.showShort(this, getText(
								R.string.post_content_length_max).toString()
								+ MAX_POST_LENGTH
								+ getText(R.string.word_count));
						return;
					}
				} else {
					if (contentLen < 1) {
						CustomToast.showShort(this, getText(
								R.string.reply_content_length_min).toString()
								+ "1" + getText(R.string.word_count));
						return;
					}
					if (contentLen > MAX_REPLY_LENGTH) {
						CustomToast.showShort(this, getText(
								R.string.reply_content_length_max).toString()
								+ MAX_REPLY_LENGTH
								+ getText(R.string.word_count));
						return;
					}
				}

				// More than five images is refused; exactly five passes.
				if (photoCount > MAX_PIC_COUNT) {
					CustomToast.showShort(this, getText(R.string.pic_max_count)
							.toString() + "5" + getText(R.string.pieces));
				} else {
					submitting = true;
					trySubmit();
				}
			}
		}
	}

	final void trySubmit() {
		loadingDialog.show();

		// An empty map, or one holding only DONE entries, counts as done and submits right away.
		boolean imageUploadDone = true;
		for (Map.Entry<Object, Integer> entry : uploadStates.entrySet()) {
			int uploadState = entry.getValue();
			switch (uploadState) {
			case STATE_UPLOADING:
				imageUploadDone = false;
				break;
			case STATE_DONE:
				break;
			case STATE_PENDING:
				imageUploadDone = false;
				break;
			}
		}
		if (imageUploadDone) {
			submitPost();
		} else {
			// Starts only PENDING uploads and leaves rows already UPLOADING alone. Putting a new
			// value under an existing key is not a structural change to a HashMap, so this loop
			// does not throw ConcurrentModificationException.
			for (Map.Entry<Object, Integer> entry : uploadStates.entrySet()) {
				if (entry.getValue() == STATE_PENDING) {
					RichItem item = (RichItem) entry.getKey();
					// Image rows store a URI string, so it is parsed and resolved back to a file
					// path for the uploader.
					String path = ContextUtils.getPath(PostAndReplyActivity.this,
							Uri.parse(item.getData()));
					uploadStates.put(item, STATE_UPLOADING);
					commandManager.uploadImageFile(UpYunUploader.ImageType.POST_IMAGE, path, item,
							this);
				}
			}
		}
	}

	private void submitPost() {
		submitting = false;
		List<RichItem> list = adapter.getList();
		// A null replyId replies to the main post and a non-null one to that comment.
		if (bid != null) {
			final String title = titleEditText.getText().toString();
			commandManager.newPost(bid, title, list);
		} else {

			titleLayout.setVisibility(View.GONE);
			if (replyId == null) {
				commandManager.replyPost(postId, null, list);
			} else {
				commandManager.replyPost(postId, replyId, list);
			}
		}
	}

	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);

		switch (command.action) {
		case NEW_POST:
			CustomToast.showShort(this, getText(R.string.post_success));
			loadingDialog.dismiss();
			// After a new post the caller receives RESULT_OK and reloads the block.
			setResult(RESULT_OK);
			finish();
			break;
		// A reply closes the screen the same way as a new post, but without a toast.
		case REPLY_POST:
			loadingDialog.dismiss();
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onEnd(Command command, MException exception) {
		super.onEnd(command, exception);
		switch (command.action) {
		case NEW_POST:
		case REPLY_POST:
			loadingDialog.dismiss();
			// A failed send forgets all upload states, so the next trySubmit sees an empty map and
			// submits right away.
			uploadStates.clear();
			submitting = false;
			if (exception != null)
				exception.toastException(this, command.action);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v == titleEditText) {
				focusedEditText = (EmojiconEditText) v;
			} else if (v == contentEditText) {
				focusedEditText = (EmojiconEditText) v;
			}
		}
	}

	@Override
	public void drag(int from, int to) {
		// do nothing
	}

	@Override
	public void drop(int from, int to) {
		// Moves the row. Removing it first shifts later rows down, so it lands at index to of the
		// shortened list, e.g. [A,B,C] with drop(0,2) becomes [B,C] and then [B,C,A].
		RichItem item = adapter.getList().get(from);
		adapter.getList().remove(from);
		adapter.getList().add(to, item);
		adapter.selectItem(to);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void remove(int which) {
		// Deletes the row chosen by the remove view and drops any selection.
		adapter.getList().remove(which);
		adapter.clearSelection();
	}

	// uploadcallback interface implementaion
	@Override
	public void onStart(final Object data) {

	}

	@Override
	public void onProgress(Object data, int totalBytes) {

	}

	@Override
	public void onSuccess(Object data, String url) {
		// Upload callbacks hand the item and URL, or the failed item, to runnables run on the UI
		// thread.
		runOnUiThread(new UpdateRichItemRunnable(this, data, url));
	}

	@Override
	public void onError(Object data, MException e) {
		runOnUiThread(new SendFailedRunnable(this, data));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Copies the whole content box into the last TEXT row and redraws; nothing happens before
		// addTextItem has created such a row.
		if (lastTextItem != null) {
			lastTextItem.setData(contentEditText.getText().toString());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// selection logic
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.selectItem(position);
	}

	private void addTextItem(String text) {
		// Empty text is ignored, so pressing a button with an empty box adds no row.
		if (text.length() == 0)
			return;

		// The new row is appended at the end and remembered as lastTextItem, and the input box is
		// emptied.
		lastTextItem = new RichItem();
		lastTextItem.setType(RichItem.Type.TEXT);
		lastTextItem.setData(text);

		adapter.getList().add(lastTextItem);
		adapter.notifyDataSetChanged();
		contentEditText.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		// A gallery pick returns its URI in the result intent, while a camera shot is read from
		// the file named by photoPath; a cancelled result leaves uri null and adds nothing.
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				uri = data.getData();
			}
			break;
		case REQUEST_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				uri = Uri.fromFile(new File(photoPath));
			}
			break;
		}

		if (uri != null) {
			// A URI that cannot be resolved to a file path adds no row and shows an error toast
			// instead.
			String fileName = ContextUtils.getPath(this, uri);
			if (fileName != null) {
				RichItem item = new RichItem();
				item.setType(RichItem.Type.IMAGE);
				item.setData(uri.toString());
				adapter.getList().add(item);
				adapter.notifyDataSetChanged();

				// The upload starts at once and is marked UPLOADING, so trySubmit will not treat it
				// as done.
				uploadStates.put(item, STATE_UPLOADING);
				commandManager.uploadImageFile(UpYunUploader.ImageType.POST_IMAGE, fileName, item,
						this);
			} else {
				CustomToast.showShort(this, getString(R.string.pic_error));
			}
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The current time in ms makes the name unique, e.g. 12345 gives c_t_12345.jpg in the
		// image directory.
		photoPath = photoDir + "c_t_" + System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	private void pickImage() {
		// Any openable image type may be chosen; if no app can supply one, a toast asks for a file
		// manager.
		Intent originIntent = new Intent(Intent.ACTION_GET_CONTENT);
		originIntent.setType("image/*");
		originIntent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(
					Intent.createChooser(originIntent, getString(R.string.eelect_file)),
					REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(),
					"Please install a File Manager.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every button first clears the row selection and turns sorting back on.
			adapter.clearSelection();
			dragController.setSortEnabled(true);
			String text = contentEditText.getText().toString();

			// Typed text is flushed into a row before the image is requested, so it keeps its
			// place ahead of the image, which onActivityResult appends later.
			if (v == picButton) {
				addTextItem(text);
				pickImage();
			} else if (v == photoButton) {
				addTextItem(text);
				takePhoto();
			} else if (v == editButton) {
				// The edit button only focuses the content box and toggles the keyboard; it adds
				// no row.
				contentEditText.requestFocus();
				KeyboardUtil.toggleKeyboardOnActivity(PostAndReplyActivity.this);
			}
		}
	}
}
