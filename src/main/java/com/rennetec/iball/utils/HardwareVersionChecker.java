/*
 * Decides whether a device's firmware should be upgraded, using download records stored with
 * LitePal together with a version query to the server. The constructor loads the records for the
 * device name into the static upgradeInfos. checkUpgrade then either offers firmware that was
 * already downloaded and is newer, through an activity or a prompt depending on mode, or it clears
 * stale records and sends the current version through VersionRequest. VersionResponseHandler
 * receives the reply and may start a FirmwareDownloader, which saves two files under
 * StoragePaths.HAL_DIR and marks the record complete. upgradeInfos is shared with
 * UpgradeNoticeClickListener, and each new checker replaces it.
 */
package com.rennetec.iball.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.rennetec.iball.R;
import com.rennetec.iball.activity.HardwareUpActivity;
import com.rennetec.iball.entity.HardwareUpThreadInfo;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.PromptDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 通过版本号有拜托服务器是否有新的版本，
 * 如果有新的固件，通过下载本地的方式存在手机中。
 */
public class HardwareVersionChecker {
    private static final String TAG = "HardwareComparator";

    /**
     * Modes for checkUpgrade. MODE_ACTIVITY opens HardwareUpActivity and shows status dialogs
     * through showLayout. MODE_PROMPT shows the upgrade notice popup and no status dialogs.
     */
    public static final int MODE_ACTIVITY = 0;
    public static final int MODE_PROMPT = 1;

    Context context;
    private LayoutInflater layoutInflater;
    /**
     * The dialog currently shown by showLayout. It is package-visible so DismissLoadingTask can
     * dismiss it and set it to null.
     */
    AlertDialog alertDialog;
    /**
     * Counts the dialogs opened by showLayout since the last reset. Zero means the next call
     * schedules the two-second auto-dismiss.
     */
    private int dialogDepth;

    String deviceName;
    private String deviceVersion;

    private static final int DEFAULT_MODE = MODE_PROMPT;
    int mode;

    String hardwareVersion;
    private String modelNum;
    /**
     * Static so that UpgradeNoticeClickListener can read the first record. Every constructor call
     * overwrites it for all instances.
     */
    static List<HardwareUpThreadInfo> upgradeInfos = null;
    /**
     * Loading dialog built in the constructor from the loading layout and style, and exposed to
     * callers.
     */
    public AppDialog appDialog;

    public HardwareVersionChecker(Context context,
                                  String deviceName, String deviceVersion,
                                  String hardwareVersion, String modelNum, int mode) {
        this.context = context;
        // Loads this device's download records synchronously from the database. checkUpgrade only
        // ever reads element 0.
        upgradeInfos = DataSupport.where("deviceName = ?",
                deviceName).find(HardwareUpThreadInfo.class);


        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.hardwareVersion = hardwareVersion;
        this.modelNum = modelNum;
        this.mode = mode;

        layoutInflater = LayoutInflater.from(context);
        LogUtil.info(TAG, "HardwareComparator()...... deviceName = " + deviceName
                + ", deviceVersion = " + deviceVersion
                + ", hardwareVersion = " + hardwareVersion
                + ", modelNum = " + modelNum);

        appDialog = new AppDialog(context,
                R.layout.dialog_loading,
                AppDialog.TYPE_LOADING,
                R.style.custom_loading_dialog);
    }

    public void checkUpgrade() {
        String softwareRevision = deviceVersion;
        // A device that reports the literal text "Software Revision" (in any case) is treated as
        // version 1.0, both for the comparison and for the server request.
        if (deviceVersion.equalsIgnoreCase("Software Revision")) {
            softwareRevision = "1.0";
        }

        LogUtil.info(TAG, "\ndeviceName = " + deviceName +
                "  \ndeviceVersion = " + deviceVersion +
                "   \nsoftwareRevision = " + softwareRevision +
                "\u3000 \nmodelNum = " + modelNum +
                "   \ninfo database getDownloadOver = " + (upgradeInfos.size() != 0 ?
                upgradeInfos.get(0).getDownloadOver() : "0000"));

        boolean isVersionUp;

        // With no stored record, the server is asked directly.
        if (upgradeInfos.size() != 0) {
            // Either firmware file existing is enough, but the record must also be marked complete
            // (downloadOver 1) before it is offered.
            boolean fileIsExists = new File(upgradeInfos.get(0).getNative_uri_a()).exists()
                    || new File(upgradeInfos.get(0).getNative_uri_b()).exists();
            if (fileIsExists && upgradeInfos.get(0).getDownloadOver() == 1) {
                // Versions are compared as doubles, so "1.10" equals 1.1 and ranks below "1.9". A
                // version that is not a number throws NumberFormatException, which this method
                // does not catch.
                double infoDeviceVerion = Double.parseDouble(upgradeInfos.get(0).getDevice_version());
                // Example: a device at 2.0 with a stored 1.5 gets no offer, so the record is
                // deleted and the server is asked. A device at 1.0 with a stored 1.5 is offered
                // the stored firmware instead.
                if (!(Double.valueOf(softwareRevision) < infoDeviceVerion)) {
                    DataSupport.deleteAll(HardwareUpThreadInfo.class,
                            "deviceName = ?", deviceName);
                    isVersionUp = true;
                } else {
                    // A mode other than the two constants offers nothing, but the server request
                    // is still skipped.
                    switch (mode) {
                        case MODE_ACTIVITY: {
                            Intent intent = new Intent(context, HardwareUpActivity.class);
                            intent.putExtra("info", upgradeInfos.get(0));
                            context.startActivity(intent);
                            break;
                        }
                        case MODE_PROMPT: {
                            showUpgradeNotice();
                            break;
                        }
                    }
                    isVersionUp = false;
                    LogUtil.info(TAG, "\n  state = " + mode + " isVersionUp = " + isVersionUp
                            + " infos = " + (upgradeInfos.size() != 0 ? upgradeInfos.get(0).toString() : 0));
                }
            } else {
                // An incomplete or missing download is discarded, so FirmwareDownloader can save a
                // fresh record.
                DataSupport.deleteAll(HardwareUpThreadInfo.class,
                        "deviceName = ?", deviceName);
                isVersionUp = true;
            }
        } else {
            isVersionUp = true;
        }

        LogUtil.info(TAG, "robin....\u662f\u5426\u9700\u8981\u5347\u7ea7isVersionUp=" + isVersionUp);

        // In activity mode a status dialog stays up while the request runs; showLayout later
        // replaces it or it is auto-dismissed.
        if (isVersionUp) {
            if (mode == MODE_ACTIVITY) {
                showLayout(R.layout.read_new_hardware_layout);
            }

            VersionRequest versionRequest = new VersionRequest(context, softwareRevision);
            versionRequest.requestVersion();
        }
    }

    /**
     * The order of the views array (close, check, cancel) matters: UpgradeNoticeClickListener
     * treats index 1 as the confirm button and every other view as a decline.
     */
    private void showUpgradeNotice(){
        PromptDialog upgradeNoticeDialog= new PromptDialog(context);

        upgradeNoticeDialog.setView(R.layout.activity_upgrade_notice);
        upgradeNoticeDialog.setViewSize(
                context.getResources().getDimension(R.dimen.prompt_dialog_width),
                context.getResources().getDimension(R.dimen.prompt_dialog_height));

        View close = upgradeNoticeDialog.getView()
                .findViewById(R.id.imageButton_activity_upgradenotice_dialog_header_close);

        View checkButton = upgradeNoticeDialog.getView()
                .findViewById(R.id.upgradenotice_dialog_button_ok);

        View cancelButton = upgradeNoticeDialog.getView()
                .findViewById(R.id.upgradenotice_dialog_button_no);

        View[] views = new View[]{close, checkButton, cancelButton};

        View image = upgradeNoticeDialog.getView().findViewById(R.id.upgrade_notice_img);


        upgradeNoticeDialog.setAnimation(image, R.drawable.animation_upgrade_notice_diloag);
        upgradeNoticeDialog.setOnClick(views, new UpgradeNoticeClickListener(this, views, upgradeNoticeDialog));
        upgradeNoticeDialog.show();
    }

    /**
     * Trace of two calls. On the first call, depth is 0: it posts DismissLoadingTask for 2000 ms,
     * shows the dialog and sets depth to 1. A second call dismisses that dialog, resets depth to
     * 0, shows the new one and sets depth back to 1 without starting a new timer. If the earlier
     * timer is still pending, it then closes the new dialog.
     */
    final void showLayout(int layout) {
        if (dialogDepth > 0) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
                dialogDepth = 0;
            }
        } else {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            Handler handler = new Handler();
            DismissLoadingTask task = new DismissLoadingTask(this, handler);
            handler.postDelayed(task, 1000 * 2);
        }

        View layoutView = layoutInflater.inflate(layout, null);
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // The inflated view is set on the window only after show(), replacing the dialog's own
        // content.
        alertDialog.getWindow().setContentView(layoutView);
        dialogDepth++;
    }

    // 把与服务器交互的过程分离出来的一个内部类
    class VersionRequest {
        String versionUrl = ApiUrls.JUDGE_VERSION_URL;
        private Context context;
        private String version;
        /**
         * Exposes the outer checker so VersionResponseHandler can read deviceName, hardwareVersion
         * and mode, and can call showLayout.
         */
        final HardwareVersionChecker checker = HardwareVersionChecker.this;

        public VersionRequest(Context context, String version) {
            this.version = version;
            this.context = context;
        }

        /**
         * Posts the version as the "appversion" form field without blocking; the reply arrives in
         * VersionResponseHandler.
         */
        public void requestVersion() {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("appversion", version);

            asyncHttpClient.post(context, versionUrl, params,
                    new VersionResponseHandler(VersionRequest.this));
        }

        // 下载固件的线程
        class FirmwareDownloader implements Runnable {
            private static final String TAG = "HardwareUpUtil";
            private static final int HTTP_OK = 200;
            /**
             * Zero value used to reset the per-file counters after each file.
             */
            private static final long initialSize = 0;

            /**
             * Cleared by cancel() after any failure and after a successful finish. Both the write
             * loop and the final success test check it.
             */
            private boolean running = true;
            private final String rootDir = StoragePaths.HAL_DIR;
            /**
             * Bytes counted while streaming, summed over all files.
             */
            private long downloadedSize;
            /**
             * Bytes streamed for the file in progress. They are added to downloadedSize and then
             * reset after each file.
             */
            private long currentFileSize;
            /**
             * Sum of the on-disk lengths of the saved files. The download counts as complete only
             * when this equals downloadedSize.
             */
            private long totalSize;
            private long fileSize;
            /**
             * Streams shared between the two methods: downloadFile opens input, and
             * writeStreamToFile writes to output.
             */
            private InputStream input;
            private OutputStream output;

            private String[] urls;
            private String newVersion;
            private String hardwareVersion;
            private String deviceName;

            public FirmwareDownloader(String deviceName, String newVersion, String hardwareVersion, String[] urls) {
                this.deviceName = deviceName;
                this.newVersion = newVersion;
                this.hardwareVersion = hardwareVersion;
                this.urls = urls;
            }

            @Override
            public void run() {
                downloadAll();
            }

            /**
             * Runs downloadAll on a new thread, so the network and database work stays off the
             * caller's thread.
             */
            public void start() {
                new Thread(this).start();
            }

            public void cancel() {
                running = false;
            }

            private void downloadAll() {
                int isUpdate = -1;

                // Only the first two URLs get file names. With fewer than two URLs, nothing is
                // downloaded and only the log line runs.
                if (urls.length > 1) {
                    String urlA = urls[0];
                    // The name keeps its leading slash so it can be appended to rootDir. For
                    // example, a URL ending in .../fw/a.bin gives "/a.bin" and the path HAL_DIR +
                    // "/a.bin".
                    String fileNameA = urlA.substring(urlA.lastIndexOf('/'));

                    String urlB = urls[1];

                    String fileNameB = urlB.substring(urlB.lastIndexOf('/'));

                    String fileName[] = {
                            (fileNameA.equals("") || fileNameA == null) ? (File.separator + "A" + ".bin") : fileNameA,
                            (fileNameB.equals("") || fileNameB == null) ? (File.separator + "B" + ".bin") : fileNameB,
                    };

                    // 向数据库存储数据
                    final HardwareUpThreadInfo infoNoFinish = new HardwareUpThreadInfo();
                    infoNoFinish.setDevice_version(newVersion);
                    infoNoFinish.setHardwareVersion(hardwareVersion);
                    infoNoFinish.setDeviceName(deviceName);
                    infoNoFinish.setNative_uri_a(rootDir + fileName[0]);
                    infoNoFinish.setNative_uri_b(rootDir + fileName[1]);
                    infoNoFinish.setDownloadOver(0);
                    // The record is saved with downloadOver 0 before any byte is fetched. An
                    // interrupted download therefore leaves an incomplete record, which
                    // checkUpgrade later deletes.
                    infoNoFinish.save();

                    for (int i = 0; i < urls.length; i++) {
                        downloadFile(urls[i], fileName[i]);
                    }

                    // Success requires the downloader to still be running and the counted bytes to
                    // match the on-disk lengths; for example, 1000 + 2000 bytes written and 3000
                    // on disk. The update sets downloadOver to 1 on the rows matching the device
                    // name, new version and hardware version, and isUpdate receives the number of
                    // rows changed.
                    if (running && totalSize == downloadedSize) {
                        // 更新数据库
                        HardwareUpThreadInfo info = new HardwareUpThreadInfo();
                        info.setDownloadOver(1);
                        isUpdate = info.updateAll("deviceName = ? and device_version = ? and hardwareVersion = ? ",
                                deviceName, newVersion, hardwareVersion);
                        // Marks this downloader finished, using the same flag that a failure
                        // clears.
                        cancel();
                    }
                }
                LogUtil.info(TAG, "\ndownLoadMain()...... isUpdate = " + isUpdate
                        + ",fileCountSize = " + totalSize
                        + ",downLoadCountFileSize = " + downloadedSize);
            }
            /**
             * Creates rootDir if needed and fetches one URL with a GET and a 5-second connect
             * timeout. On HTTP 200 it streams the body into rootDir + fileName. Any other status,
             * or an IOException, calls cancel(). Later files are still requested, but the write
             * loop then stops before reading, so those files stay empty.
             */
            private void downloadFile(String url, String fileName) {
                try {
                    File dir = new File(rootDir);
                    URL targetUrl = new URL(url);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    HttpURLConnection conn = (HttpURLConnection) targetUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty(
                            "Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg," +
                                    "application/x-shockwave-flash, application/xaml+xml," +
                                    "application/vnd.ms-xpsdocument, application/x-ms-xbap," +
                                    "application/x-ms-application, application/vnd.ms-excel, " +
                                    "application/vnd.ms-powerpoint, application/msword");
                    conn.setRequestProperty("Accept-Language", "zh-CN");
                    conn.setRequestProperty("Referer", url);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; "
                                    + ".NET CLR 1.1.4322;.NET CLR 2.0.50727; "
                                    + ".NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; "
                                    + ".NET CLR 3.5.30729)");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();

                    // The stream is opened before the status is read. For statuses of 400 and
                    // above, getInputStream throws, so those cases land in the catch block rather
                    // than the else branch.
                    input = conn.getInputStream();
                    LogUtil.info(TAG, "\nHardwareUpDownUtil............. conn.getResponseCode() = "
                            + conn.getResponseCode());

                    if (conn.getResponseCode() == HTTP_OK) {
                        writeStreamToFile(new File(dir, fileName).toString());
                        fileSize = new File(dir, fileName).length();
                    } else {
                        LogUtil.error(TAG, "\nServer ist falsch...... :"
                                + conn.getResponseCode() + conn.getResponseMessage());
                        cancel();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "\ngetAccessNetwork( " + url
                            + " )....  ERROR: = " + e.getMessage());
                    cancel();
                }

                // fileSize is reset after each file, so a file that failed adds 0 here.
                totalSize += fileSize;
                fileSize = initialSize;
                LogUtil.info(TAG, "\ngetAccessNetwork(" + url + "," + fileName
                        + "), fileCountSize = " + totalSize + ", fileSize = " + fileSize
                );
            }

            // 存储文件到指定的位置
            private void writeStreamToFile(String fileName) {
                // Copies input to the named file in 4 KiB chunks until the stream ends or running
                // is cleared, then adds the file's byte count to downloadedSize. Any exception
                // calls cancel(). The stream is flushed on success and is closed in finally in
                // every case.
                try {
                    output = new FileOutputStream(fileName);
                    byte[] buffer = new byte[4 * 1024];
                    int offset;

                    while (running && ((offset = input.read(buffer, 0, buffer.length)) != -1)) {
                        output.write(buffer, 0, offset);
                        LogUtil.info(TAG, "\nsaveFileNative( " + fileName + " ).............. offset = " + offset);

                        currentFileSize += offset;
                    }

                    // If cancel stopped the loop mid-file, the partial count still matches the
                    // partial file on disk. That is why downloadAll also checks running.
                    downloadedSize += currentFileSize;
                    currentFileSize = initialSize;
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "\nsaveFileNative( " + fileName + " )..............  Error : "
                            + e.getMessage());
                    cancel();
                } finally {
                    try {
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error(TAG, "\noutput.close()...... Error : " + e.getMessage());
                    }
                }

                LogUtil.info(TAG, "\nsaveFileNative( " + fileName + " )..... downLoadFileSize = "
                        + currentFileSize + ",downLoadCountFileSize = " + downloadedSize);
            }

        }// FirmwareDownloader end
    }// VersionRequest end
}
