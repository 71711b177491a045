/*
 * Hosts the app's main screen. It has a four-tab bottom bar whose taps map to positions 0–3 of
 * selectTab. selectTab highlights the tab and creates its fragment on first use, and
 * switchFragment adds each fragment once to layout_content, then only hides or shows it. onCreate
 * runs a fixed setup order (window feature, layout, screen metrics, first-launch redirect, view
 * lookup, Bluetooth listener, version check, GPS prompt) and finally opens tab 0. The version
 * check posts to ApiUrls.CHECK_VERSION_URL and hands the reply to MainVersionCheckHandler, while
 * the update dialog, APK download and progress dialog are package-level methods that share
 * savePath, apkFileName and the download views.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.course.AssessIntroFragment;
import com.rennetec.iball.course.AthleticsFragment;
import com.rennetec.iball.course.BaseFragment;
import com.rennetec.iball.course.CommunityFragment;
import com.rennetec.iball.course.CourseFragment;
import com.rennetec.iball.course.CourseFragment2;
import com.rennetec.iball.course.MallFragment;
import com.rennetec.iball.course.MineFragment;
import com.rennetec.iball.entity.Constant;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.DataFile;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.LogUtil2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String START_ACTION_KEY = "startAction";
    public static final int START_ACTION_ONE = 1;
    public static final int START_ACTION_TWO = 2;
    private static final String ACTION_KEY = "k_action";
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;

    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate; getInstance returns the most recently created MainActivity, or null before
     * any has been created.
     */
    private static MainActivity instance;
    public static Activity currentActivity;
    private ImageView tab1Icon, tab2Icon, tab3Icon, tab4Icon;
    private TextView tab1Label, tab2Label, tab3Label, tab4Label;
    RadioButton tabRadio2, tabRadio3, tabRadio1, tabRadio4;
    RadioGroup tabGroup;
    private CommunityFragment homeFragment;
    private CourseFragment2 exerciseFragment;
    private CourseFragment courseFragment;
    private AthleticsFragment athleticsFragment;
    private MallFragment mallFragment;
    private MineFragment mineFragment;
    private AssessIntroFragment assessmentFragment;
    /**
     * The fragment last passed to switchFragment; it is null until the first switch, which is why
     * the first add has nothing to hide.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    private FrameLayout contentLayout;
    private Handler handler;
    private SharedPreferences preferences;
    /**
     * savePath and apkFileName are set in loadVersionInfo and joined in downloadApk to form the
     * download target.
     */
    String updateUrl, savePath, apkFileName, versionName;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private HttpHandler<File> downloadHandler; // xUtils
    private PopupWindow downloadPopup;
    /**
     * Bound in showDownloadDialog from the pop_download layout; null until that dialog has been
     * shown.
     */
    TextView downloadText;
    int downloadPercent, forceUpdate;
    ProgressBar downloadProgress;
    boolean tabBarMeasured;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws, so it
        // sits between super.onCreate and the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitArmed = true;
        handler = new Handler();
        setContentView(R.layout.activity_main);
        LitePalApplication.initialize(MainActivity.this);

        instance = this;

        fragmentManager = getSupportFragmentManager();
        // Preferences must be loaded before checkFirstLaunch reads is_first.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        initScreenMetrics();
        checkFirstLaunch();
        // Views are looked up before selectTab(0) at the end of onCreate, which writes to the tab
        // icons and labels.
        initViews();
        initBle();
        loadVersionInfo();
        initExtras();
        // Both flag checks defer their runnables by 1500 ms through the same Handler, so they run
        // on the main thread after onCreate has returned.
        if (AppConfig.getInstance().isCompetitiveExit()) {
            handler.postDelayed(new MainResetFlagRunnable(this), 1500);
        }
        if (AppConfig.getInstance().isPersonalExit()) {
            handler.postDelayed(new MainClearFlagRunnable(this), 1500);
        }
        showGpsDialog();
        selectTab(0);
    }

    /*
     * 检查程序是否为第一次安装，如果是走新手流程
     */
    private void checkFirstLaunch() {
        // LoginActivity opens only when is_first is still true (its default) and the language code
        // is CN. For other languages the flag is never written, so the check repeats on every
        // start. The flag is cleared with commit, synchronously, before the login screen opens, so
        // that screen appears once.
        if (preferences.getBoolean("is_first", true)
                && ContextUtils.getLanguage3(this).equals("CN")) {
            preferences.edit().putBoolean("is_first", false).commit();
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Puts all four tabs back to their normal icon and text colour. selectTab calls this first, so
     * exactly one tab is highlighted for positions 0–3 and none for any other position.
     */
    private void resetTabIcons() {
        tab1Icon.setBackgroundResource(R.mipmap.ico_fitness2x);
        tab1Label.setTextColor(getResources().getColor(
                R.color.text_main_bottom_normal_color));
        tab2Icon.setBackgroundResource(R.mipmap.ico_assessment2x);
        tab2Label.setTextColor(getResources().getColor(
                R.color.text_main_bottom_normal_color));
        tab3Icon.setBackgroundResource(R.mipmap.ico_athletics2x);
        tab3Label.setTextColor(getResources().getColor(
                R.color.text_main_bottom_normal_color));
        tab4Icon.setBackgroundResource(R.mipmap.ico_me2x);
        tab4Label.setTextColor(getResources().getColor(
                R.color.text_main_bottom_normal_color));
    }

    /**
     * Reads the installed versionName, picks a download directory, then starts the asynchronous
     * version check. If the package lookup fails, versionName and apkFileName stay null and the
     * check still runs.
     */
    private void loadVersionInfo() {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
            apkFileName = "iball.apk";
            LogUtil.warn("versionCode", getString(R.string.version)
                    + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Uses a fixed /sdcard/CST_DOWNLOAD/ directory when external storage is mounted, otherwise
        // the app's data directory. Both paths end with a slash so apkFileName can be appended
        // directly.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = "/sdcard/CST_DOWNLOAD/";
        } else {
            savePath = "/data/data/" + getPackageName() + "/";
        }
        checkVersion();
    }

    private void initViews() {
        findViewById(R.id.main_tab1).setOnClickListener(this);
        findViewById(R.id.main_tab2).setOnClickListener(this);
        findViewById(R.id.main_tab3).setOnClickListener(this);
        findViewById(R.id.main_tab4).setOnClickListener(this);
        tab1Icon = (ImageView) findViewById(R.id.imgTab1);
        tab1Label = (TextView) findViewById(R.id.tvTab1);
        tab2Icon = (ImageView) findViewById(R.id.imgTab2);
        tab2Label = (TextView) findViewById(R.id.tvTab2);
        tab3Icon = (ImageView) findViewById(R.id.imgTab3);
        tab3Label = (TextView) findViewById(R.id.tvTab3);
        tab4Icon = (ImageView) findViewById(R.id.imgTab4);
        tab4Label = (TextView) findViewById(R.id.tvTab4);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        currentActivity = this;
    }

    /**
     * 获取屏幕分辨率
     */
    private void initScreenMetrics() {
        // getMetrics fills the same DisplayMetrics object the resources returned. Width, height
        // and density are then copied into Constant's static fields for other classes to read.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Constant.SCREEN_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
        Constant.SCREEN_HRIGHT = metric.heightPixels; // 屏幕高度（像素）
        Constant.SCREEN_DENSITY = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
    }

    /*
     * 显示是否开启GPS对话框
     */
    private void showGpsDialog() {
        Log.i("", "kaven....showGPSDialog()");
        // The prompt is limited to devices whose Build.MODEL is exactly NX531J; every other device
        // skips it.
        if (Build.MODEL.equals("NX531J")) {
            if (!isGpsEnabled(MainActivity.this)) {
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .create();
                // show() comes before window.setContentView because AlertDialog builds its own
                // layout when first shown, and that layout would replace content set earlier.
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                // 设置窗口里的布局
                window.setContentView(R.layout.dialog_alart);
                TextView tvContent = (TextView) window
                        .findViewById(R.id.tvContent);
                TextView cancel = (TextView) window
                        .findViewById(R.id.cancelTv);
                TextView update = (TextView) window.findViewById(R.id.tvOk);
                tvContent.setText(getResources().getString(
                        R.string.open_gps_prompt));
                update.setText(getResources().getString(R.string.open_gps));
                cancel.setOnClickListener(new MainDismissDialogListener(this,
                        dialog));
                update.setOnClickListener(new MainLocationSettingsListener(
                        this, dialog));
            }
        }
    }

    /**
     * Returns true when either the GPS or the network provider is on, so a device with only
     * network location still counts as enabled.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void setupTabPreDrawListener() {
        tabGroup.getViewTreeObserver().addOnPreDrawListener(
                new MainPreDrawListener(this));
    }

    private void setupTabCheckListener() {
        tabGroup.setOnCheckedChangeListener(new MainTabCheckedListener(this));
    }

    /*
     * 根据position切换Fragment页
     */
    public void selectTab(int position) {
        LogUtil.info("MainActivity", "kaven....setChioceItem()...index="
                + position);
        // 清空所有Tab状态
        resetTabIcons();
        // Positions 0–3 highlight that tab and show its fragment, and 5 shows AthleticsFragment
        // with no tab highlighted. Any other value only clears the highlights and leaves the
        // current fragment on screen. Each fragment is created on first use and reused afterwards,
        // so returning to a tab keeps its state.
        switch (position) {
            case 0:
                tab1Icon.setBackgroundResource(R.mipmap.ico_fitness_click2x);
                tab1Label.setTextColor(getResources().getColor(
                        R.color.text_main_bottom_selected_color));
                if (exerciseFragment == null) {
                    LogUtil2.error("MainActivity", "kaven...切换到 ExerciseFragment");
                    exerciseFragment = new CourseFragment2();
                }

                switchFragment(exerciseFragment);
                break;
            case 1:
                tab2Icon.setBackgroundResource(R.mipmap.ico_assessment_click2x);
                tab2Label.setTextColor(getResources().getColor(
                        R.color.text_main_bottom_selected_color));
                if (assessmentFragment == null) {
                    LogUtil2.verbose("MainActivity", "kaven...切换到 AssessmentFragment");
                    assessmentFragment = new AssessIntroFragment();

                }
                switchFragment(assessmentFragment);
                break;
            case 2:
                tab3Icon.setBackgroundResource(R.mipmap.ico_athletics_click2x);
                tab3Label.setTextColor(getResources().getColor(
                        R.color.text_main_bottom_selected_color));
                if (courseFragment == null) {
                    LogUtil2.verbose("MainActivity", "kaven...切换到 MallFragment");
                    courseFragment = new CourseFragment();
                }
                switchFragment(courseFragment);
                break;
            case 3:
                tab4Icon.setBackgroundResource(R.mipmap.ico_me_click2x);
                tab4Label.setTextColor(getResources().getColor(
                        R.color.text_main_bottom_selected_color));
                if (mineFragment == null) {
                    LogUtil2.verbose("MainActivity", "kaven...切换到 MineFragment");
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
                break;
            // No tab in onClick maps to 5; only direct callers of this public method reach it.
            case 5:
                if (athleticsFragment == null) {
                    LogUtil2.verbose("MainActivity", "切换到 AthleticsFragment");
                    athleticsFragment = new AthleticsFragment();
                }
                switchFragment(athleticsFragment);
                break;
            default:
                break;
        }
    }

    /*
     * Fragment页面切换
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment not yet added is added to layout_content, hiding the previous one if there is
        // one. An added fragment is only shown again, so its views are kept rather than rebuilt.
        // Reselecting the visible tab hides and shows the same fragment in one transaction; the
        // operations apply in order, so it stays visible.
        if (!fragment.isAdded()) {// 先判断是否被add过
            if (currentFragment == null) {
                transaction.add(R.id.layout_content, fragment).commit();
            } else {
                transaction.hide(currentFragment)// 隐藏当前的fragment，add下一个到Activity中
                        .add(R.id.layout_content, fragment).commit();
            }
        } else {
            transaction.hide(currentFragment)// 隐藏当前的fragment，显示下一个
                    .show(fragment).commit();
        }
        // commit() runs later, but currentFragment is updated at once so the next switch hides the
        // right fragment.
        currentFragment = fragment;
    }

    /**
     * Fragments not yet created are skipped by the null checks. The caller owns the transaction
     * and must commit it.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (exerciseFragment != null) {
            transaction.hide(exerciseFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (athleticsFragment != null) {
            transaction.hide(athleticsFragment);
        }
    }

    /**
     * 启动当前Activity类
     *
     * @param context
     */
    public static void launch(Context context) {
        // Starts MainActivity with ACTION_TWO stored under the k_action extra.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(ACTION_KEY, ACTION_TWO);
        context.startActivity(intent);
    }

    private void initExtras() {
    }

    /**
     * Leaves an empty file at DataFile.FILE_PATH: an existing file is deleted and recreated, and a
     * missing one is created. Creation errors are caught, so callers get no signal if the file
     * could not be made.
     */
    private void prepareDataFile() {
        File saveFile = new File(DataFile.FILE_PATH);
        if (!saveFile.exists()) { // 判断文件是否存在，如果不存在就创建一个文件
            try {
                saveFile.createNewFile();// 创建文件
            } catch (Exception e) {
            }
        } else {
            saveFile.delete();// 删除文件
            try {
                saveFile.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a 16-byte header at the start of DataFile.FILE_PATH: 200 at offset 0 and -1 at
     * offsets 4, 8 and 12, each as the first four bytes from DataFile.toLittleEndianBytes. Mode rw
     * creates the file if it is missing and overwrites only these bytes, so later content stays in
     * place.
     */
    public void writeDataFileHeader() {
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(DataFile.FILE_PATH,
                    "rw");
            raf.write(DataFile.toLittleEndianBytes(200), 0, 4);

            // write already advances the pointer by four, so each seek lands on the position the
            // pointer would reach anyway; the explicit offsets make the layout visible.
            raf.seek(4);

            raf.write(DataFile.toLittleEndianBytes(-1), 0, 4);

            raf.seek(8);

            raf.write(DataFile.toLittleEndianBytes(-1), 0, 4);

            raf.seek(12);

            raf.write(DataFile.toLittleEndianBytes(-1), 0, 4);

            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so no view or fragment state is saved. After recreation, onCreate
     * starts fresh and selectTab(0) creates new fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void armExit() {
        super.armExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检测版本更新
     */
    private void checkVersion() {
        // Posts jsonData with fixed mobileType, productName and area values.
        // MainVersionCheckHandler handles the reply asynchronously, so loadVersionInfo returns
        // before any result arrives.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("mobileType", 1); // 手机的操作系统
            json.put("productName", "iball"); // 产品型号
            json.put("area", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("jsonData", json);

        client.post(ApiUrls.CHECK_VERSION_URL, params,
                new MainVersionCheckHandler(this));
    }

    /**
     * 显示更新对话框
     */
    final void showUpdateDialog() {
        // The dialog is not cancelable, so the user must pick confirm
        // (MainDownloadConfirmListener) or cancel (MainExitListener).
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.find_newVersion);
        builder.setPositiveButton(R.string.confirm,
                new MainDownloadConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new MainExitListener(this))
                .setCancelable(false).create().show();
    }

    /**
     * 下载新版本
     */
    void downloadApk(String url) {
        LogUtil.warn("MainActicity", "下载地址：" + url);
        // Saves to savePath + apkFileName, for example /sdcard/CST_DOWNLOAD/iball.apk when
        // external storage is mounted. The true argument lets xUtils resume a partially downloaded
        // file, and the returned handler is kept for onDestroy.
        downloadHandler = new HttpUtils().download(url, savePath + apkFileName, true,
                new MainDownloadCallback(this));
    }

    final void showDownloadDialog() {
        // Shows a non-cancelable dialog with the pop_download layout and keeps its text and
        // progress views in fields. Content is set after show() for the same reason as in
        // showGpsDialog.
        LayoutInflater inflater = (LayoutInflater) MainActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pop_download, null);
        final AlertDialog menuDialog = new AlertDialog.Builder(MainActivity.this)
                .create(); // 创建AlertDialog对象
        // 对话框显示
        menuDialog.show();
        menuDialog.getWindow().setContentView(layout);
        downloadText = (TextView) layout.findViewById(R.id.tv_download);
        downloadProgress = (ProgressBar) layout.findViewById(R.id.pb_download);
        menuDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a download still in progress once the activity is gone.
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
    }

    void deleteDownloadedFile(String path) {
        File file = new File(path);
        // Only a regular file is deleted; a missing path or a directory is left untouched and
        // nothing is reported.
        if (file.isFile()) {
            file.delete();
        }
    }

    protected void initBle() {
        // Registers a MainBleCallback bound to this activity as the device-info listener of the
        // BluetoothUpgrader singleton.
        BluetoothUpgrader.getInstance().setDeviceInfoListener(
                new MainBleCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Maps the four bottom-bar containers to tab positions 0–3; other ids are ignored.
        switch (v.getId()) {
            case R.id.main_tab1:
                selectTab(0);
                break;
            case R.id.main_tab2:
                selectTab(1);
                break;
            case R.id.main_tab3:
                selectTab(2);
                break;
            case R.id.main_tab4:
                selectTab(3);
                break;
            default:
                break;
        }
    }
}
