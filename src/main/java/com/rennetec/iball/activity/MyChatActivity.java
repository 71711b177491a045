/*
 * Shows a feedback chat with support: it loads pages of past messages, lets the user send text or
 * an image from the camera or a file picker, and retries items that failed. New messages go into
 * the adapter first and are sent afterwards. Text goes straight to sendFeedback. Images are
 * uploaded, and onSuccess then sends the uploaded path as feedback. Each send command carries the
 * message's row index as its tag, so onEnd can mark that row unsent. Each upload carries a
 * millisecond timestamp that is also stored on the image item, so the upload callbacks can find
 * their row. Pull-to-refresh asks for the next page number, and the adapter prepends those older
 * messages.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.adapter.FeedbackChatAdapter;
import com.rennetec.iball.entity.FeedbackMessage;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader;
import com.rennetec.iball.thirdparty.upyun.UploadCallback;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.CustomToast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

public class MyChatActivity extends BaseHeaderActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, UploadCallback, AppDialog.AppDialogItemClickListener, PtrHandler {

    /**
     * Request codes that tell onActivityResult whether a result came from the file picker or from
     * the camera.
     */
    private static final int REQUEST_FILE = 0;

    private static final int REQUEST_CAMERA = 1;

    private Button sendButton;
    private Button photoButton;
    private EditText inputEdit;
    private ListView chatList;

    /**
     * Next page to request. It starts at 1 and advances only after a page returns messages.
     */
    private int pageNumber = 1;
    private FeedbackChatAdapter adapter;

    /**
     * Directory for camera output, read from the application singleton when the activity is built;
     * takePhoto appends the file name straight after it.
     */
    private String photoDir = ApplicationManager.getInstance().getAttachmentDir();
    /**
     * Camera output file chosen in takePhoto; onActivityResult reads it because the camera result
     * carries no usable URI.
     */
    private String imagePath;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Avatar passed in the launch intent, copied onto each outgoing message when it is present.
     */
    private String avatar;

    private AppDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_chat);
        super.onCreate(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        refreshLayout.setPtrHandler(this);
        headerTitleText.setText(R.string.title_activity_my_chat);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        photoButton = (Button) findViewById(R.id.btn_photo);
        photoButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input);
        inputEdit.setOnClickListener(this);

        chatList = (ListView) findViewById(R.id.lv_chat);
        chatList.setOnItemClickListener(this);
        adapter = new FeedbackChatAdapter(this);
        chatList.setAdapter(adapter);
        // The first load asks for page 1, which onResult treats as a full replacement of the list.
        commandManager.loadFeedbackList(pageNumber);
        avatar = getIntent().getStringExtra("avatar");
        dialog = new AppDialog(this, R.layout.dialog_list, AppDialog.TYPE_PICTURE);
        dialog.setAppDialogItemClickListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The picture dialog is dismissed here so it does not outlive the window.
        dialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera is in front; its result still needs the path.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Without this, a camera result that arrives after recreation would build a File from a
        // null path.
        imagePath = savedInstanceState.getString("imagePath");
    }

    @Override
    public void exit() {
        super.exit();
        finish();
    }

    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);
        switch (command.action) {
            case FEEDBACK_LIST:
                // The refresh indicator is also stopped in onEnd, so it stops whether the load
                // succeeds or fails.
                refreshLayout.refreshComplete();
                List<FeedbackMessage> list = (List<FeedbackMessage>) result;
                // The page that was asked for comes from the command arguments, not from
                // pageNumber, which another pull may already have reused.
                int requestedPage = (Integer) command.args[0];
                if (list != null && list.size() > 0) {
                    if (requestedPage == 1) {
                        // A first page replaces the list.
                        adapter.updateList(list);
                    } else {
                        // Later pages hold older messages and are passed with their page number to
                        // addDataToFirst.
                        adapter.addDataToFirst(requestedPage, list);
                    }
                    // For example, if page 1 returns messages, the next pull asks for page 2. An
                    // empty page leaves pageNumber as it is, so pulling again asks for the same
                    // page.
                    pageNumber = requestedPage + 1;
                }
                break;
        }
    }

    @Override
    public void onEnd(Command command, MException e) {
        super.onEnd(command, e);
        if (e != null) {
            switch (command.action) {
                case FEEDBACK:
                    // The tag is the row index given to sendFeedback, which points back at the row
                    // to mark unsent so a tap can retry it.
                    int position = (Integer) command.tag;
                    FeedbackMessage message = adapter.getList().get(position);
                    message.setSendSuccess(false);
                    adapter.notifyDataSetChanged();
                    e.toastException(this, command.action);
                    break;
            }
        }
        switch (command.action) {
            case FEEDBACK_LIST:
                // This runs with or without an error, so a failed page load still ends the pull
                // animation.
                refreshLayout.refreshComplete();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        FeedbackMessage message;
        if (view == sendButton) {
            Editable editValue = inputEdit.getText();
            inputEdit.setText("");
            // Empty input only shows a toast, and nothing is added or sent.
            if (editValue.length() < 1) {
                CustomToast.showShort(this, R.string.my_chat_mess_error);
                return;
            }
            message = new FeedbackMessage();
            message.setContent(editValue.toString());
            // The list size before adding is the index the new row is meant to take; it becomes
            // the command tag used by onEnd.
            int position = adapter.getList().size();

            if (avatar != null) {
                message.setAvatar(avatar);


            }
            message.setTime(System.currentTimeMillis() / 1000);
            adapter.addOneData(message);
            // The first content item of the new message is what gets sent.
            commandManager.sendFeedback(message.getContentList().get(0), position);
            chatList.setSelection(chatList.getBottom());
        } else if (view == inputEdit) {
            chatList.setSelection(chatList.getBottom());
        } else if (view == photoButton) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        switch (requestCode) {
            case REQUEST_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    // A picked file arrives as a content URI in the result data.
                    uri = data.getData();
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the file named in takePhoto, so the URI is rebuilt from
                    // imagePath.
                    uri =  Uri.fromFile(new File(imagePath));
                }
                break;
        }
        if (uri != null) {
            String path = ContextUtils.getPath(this, uri);
            List<FeedbackMessage> messages = adapter.getList();
            // If an unsent image row already holds this same URI, the result is dropped, so
            // picking the same image twice adds only one row.
            for (FeedbackMessage message : messages) {
                if (!message.isSendSuccess() && message.getContentList() != null && message.getContentList().size() > 0) {
                    RichItem item = message.getContentList().get(0);
                    if (item.getType() == RichItem.Type.IMAGE) {
                        String itemUri = item.getData();
                        if (uri.toString().equals(itemUri)) {
                            return;
                        }
                    }
                }
            }

            if (path != null) {
                FeedbackMessage message = new FeedbackMessage();

                // The millisecond timestamp is the link between this row and the upload: onSuccess
                // and onError compare it with each first item's tag.
                Long tag = System.currentTimeMillis();
                // The item first holds the local URI; onSuccess replaces it with the uploaded
                // path.
                message.getContentList().add(new RichItem(RichItem.Type.IMAGE, uri.toString(), tag));
                message.setTime(System.currentTimeMillis() / 1000);

                if (avatar != null) {
                    message.setAvatar(avatar);
                }
                adapter.addOneData(message);
                commandManager.uploadImageFile(UpYunUploader.ImageType.FEEDBACK, path, tag, this);
                chatList.setSelection(chatList.getBottom());
                dialog.dismiss();
            } else {
                // A URI that cannot be turned into a file path is reported and not added.
                CustomToast.showShort(this, getString(R.string.pic_error));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedbackMessage message = adapter.getList().get(position);
        RichItem item = message.getContentList().get(0);
        // Only unsent rows react to taps; a tap on a sent message does nothing.
        if (!message.isSendSuccess()) {
            if (item.getType() == RichItem.Type.IMAGE) {
                item = message.getContentList().get(0);
                String imagesrc = item.getData();
                // an already uploaded image only needs the feedback resent
                int isHttp = imagesrc != null ? imagesrc.indexOf("http") : -1;
                // If the data contains "http", the upload already succeeded and only the feedback
                // send failed, so only that is repeated.
                if (isHttp != -1) {
                    commandManager.sendFeedback(item, position);
                } else if (imagesrc != null) {
                    // Otherwise the data is still the local URI, so the image is uploaded again
                    // under its original tag.
                    String path = ContextUtils.getPath(this, Uri.parse(imagesrc));
                    commandManager.uploadImageFile(UpYunUploader.ImageType.FEEDBACK, path, item.getTag(), this);
                    // The row is shown as sent right away; onError or onEnd sets it back to unsent
                    // if the retry fails.
                    message.setSendSuccess(true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Text is resent with its row index as the tag, so onEnd can mark the row
                // unsent again.
                commandManager.sendFeedback(item, position);
                message.setSendSuccess(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart(Object tag) {
    }

    @Override
    public void onProgress(Object tag, int progress) {
    }

    @Override
    public void onSuccess(Object tag, String path) {
        List<FeedbackMessage> list = adapter.getList();
        if (tag != null) {
            // This finds the row whose first item carries the upload's timestamp tag, stores the
            // uploaded path there and sends it, with the row index as the command tag.
            for (int i = 0; i < list.size(); i++) {
                FeedbackMessage message = list.get(i);
                if (tag.equals(message.getContentList().get(0).getTag())) {
                    RichItem item = message.getContentList().get(0);
                    item.setData(path);
                    commandManager.sendFeedback(item, i);
                    return;
                }
            }
        }
    }

    @Override
    public void onError(Object tag, MException e) {
        if (tag != null) {
            List<FeedbackMessage> list = adapter.getList();
            for (int i = 0; i < list.size(); i++) {
                FeedbackMessage message = list.get(i);
                RichItem item = message.getContentList().get(0);
                // Only image rows are matched, because the tag was set on image items when they
                // were created.
                if (item.getType() == RichItem.Type.IMAGE && tag.equals(item.getTag())) {
                    message.setSendSuccess(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Each pull asks for pageNumber, which is page 1 until the first load returns messages.
        commandManager.loadFeedbackList(pageNumber);
    }

    @Override
    public void onDialogItemClick(int dialogId, String action) {
        if (AppDialog.TYPE_PICTURE == dialogId) {
            // Action "0" from the picture dialog opens the camera and "1" opens the picker; any
            // other value is ignored.
            if ("0".equals(action)) {
                takePhoto();
            } else if ("1".equals(action)) {
                pickImage();
            }
        }
    }

    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is c_t_ plus the current milliseconds plus .jpg, so each photo gets its
        // own file.
        imagePath = photoDir + "c_t_" + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(photoPickerIntent, getString(R.string.eelect_file)),
                    REQUEST_FILE);
        } catch (ActivityNotFoundException ex) {
            // No app can handle the chooser intent, so a toast tells the user and nothing is
            // started.
            Toast.makeText(getApplicationContext(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
