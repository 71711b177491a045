/*
 * Displays a server-drawn exercise chart in a WebView and lets the user pick what it shows: a
 * training type tab, a period tab (week, month, quarter or year) and a metric button. Each pick in
 * onClick updates one of three int fields (gameType, dateType, powerType) and restyles its group
 * of controls. onClick then calls loadChart, which puts those fields, the device id, token, user
 * name, current start and end date strings and chart size into JSON and loads it as a query
 * parameter of the chart URL. updateDateRange derives the dates for the chosen period from today
 * through DateRangeUtil, sets the label above the chart and rebinds the left and right arrows to
 * the matching pair of listeners. initViews needs screenWidth already set and ends by computing
 * the default week range and issuing the first request.
 */
package com.rennetec.iball.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.Timest;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.DateRangeUtil;
import com.rennetec.iball.view.AppDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExerciseCalendarActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MyExerciseCalendar";
    //    周／月／季度／年
    private final int DATE_WEEK = 2;
    private final int DATE_MONTH = 1;
    private final int DATE_SEASON = 4;
    private final int DATE_YEAR = 3;
    /**
     * Training type codes sent as gameType; TAB_ASSESSMENT is the default set in initViews and the
     * only one that shows layBottomAssessment instead of layBottomOther.
     */
    private final int TAB_MANUAL = 0;
    private final int TAB_GRIP = 1;
    private final int TAB_SPEED = 2;
    private final int TAB_ASSESSMENT = 3;

    /**
     * Parts of the range last computed by updateDateRange; they feed both the label text and
     * startDateText/endDateText, and every period change overwrites them.
     */
    int startYear;
    int endYear;
    int startMonth;
    int endMonth;
    int startDay;
    int endDay;
    private AppDialog dialog;
    private View weekTab;
    /**
     * powerType codes for the grip and speed buttons. The assessment buttons in onClick write the
     * literals 0 to 3 instead, so the same powerType number stands for different buttons depending
     * on gameType.
     */
    private final int RANGE_GRIP_MAX = 0;
    private final int RANGE_GRIP_AVGER = 1;
    private final int RANGE_CISHU = 2;
    private final int RANGE_CHIJIU = 3;
    private final int RANGE_SPEED_MAX = 4;
    private final int RANGE_SPEED_AVGER = 5;
    /**
     * 当前训练类型，0 手动，1 握力，2 速度，3 测评
     */
    int gameType;
    /**
     * 当前日期类型，1 月，2 周，3 年，4 季度
     */
    int dateType;
    /**
     * 当前力量区间
     */
    int powerType;
    private final int CHART_WIDTH_UNUSED = 340;
    private final int CHART_HEIGHT_UNUSED = 300;
    String startDateText;
    String endDateText;
    /**
     * Reused for every request; loadChart clears it first so no key from an earlier call is
     * carried into the next JSON.
     */
    private Map<String, Object> requestParams;
    private com.google.gson.Gson gson;
    private TextView tvSeason;
    private View gripTab;
    private View manualTab;
    private View speedTab;
    private View assessmentTab;
    private TextView tvGrip;
    private TextView tvManual;
    private TextView tvSpeed;
    private TextView tvDes;
    private ImageView ivLeftMyexercise;
    private ImageView ivRightMyexercise;
    private WebView webView;
    private TextView tvAssessment;

    /**
     * 爆发
     */
    private View rlBaofa;
    /**
     * 紧握
     */
    private View rlJinwo;
    /**
     * 次数
     */
    private View rlCishu;
    /**
     * 持久力
     */
    private View rlChijiu;
    TextView tvSwitchMyexercise;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvWeek;
    private View monthTab;
    private View seasonTab;
    private View yearTab;
    Calendar calendar;
    Date currentDate;
    private View layBottomAssessment;
    private View layBottomOther;
    List<String> weekRangeLabels;
    /**
     * 上一周
     */
    View.OnClickListener onPrevWeekClick;
    /**
     * 下一周
     */
    View.OnClickListener onNextWeekClick;
    /**
     * 上个月
     */
    View.OnClickListener onPrevMonthClick;
    /**
     * 下个月
     */
    View.OnClickListener onNextMonthClick;

    /**
     * 上个季度
     */
    View.OnClickListener onPrevSeasonClick;
    /**
     * 下个季度
     */
    View.OnClickListener onNextSeasonClick;

    /**
     * 上一年
     */
    View.OnClickListener onPrevYearClick;
    /**
     * 下一年
     */
    View.OnClickListener onNextYearClick;
    private View llFrame;
    private ImageView ivBaofa;
    private TextView tvBaofa;
    private ImageView ivJinwo;
    private TextView tvJinwo;
    private ImageView ivChijiu;
    private TextView tvChijiu;
    private ImageView ivCishu;
    private TextView tvCishu;
    private ImageView ivGripMax;
    private TextView tvGripMax;
    private ImageView ivGripAvger;
    private TextView tvGripAvger;
    private ImageView ivSpeedMax;
    private TextView tvSpeedMax;
    private ImageView ivSpeedAvger;
    private TextView tvSpeedAvger;
    private View rlGripMax;
    private View rlGripAvger;
    private View rlSpeedMax;
    private View rlSpeedAvger;
    /**
     * Display width in pixels, read once in onCreate and sent as the chart's x value in every
     * request.
     */
    private int screenWidth;
    /**
     * Two-element list from DateRangeUtil.getWeekRange, start at index 0 and end at index 1; the
     * month, quarter and year lists are kept only as locals.
     */
    private List<Timest> weekRange;
    private Timest startTimest;
    private Timest endTimest;
    /**
     * Device id, token and user name are read once when the activity object is constructed and
     * reused unchanged in every chart request.
     */
    String mobileImei = ApplicationManager.getDeviceId2();
    String token = AppConfig.getInstance().getToken();
    String userName = AppConfig.getInstance().getUserName();

    /**
     * Creates the eight arrow listeners up front, each given this activity, so updateDateRange
     * only swaps which pair is attached to the left and right arrows.
     */
    public MyExerciseCalendarActivity() {
        this.onPrevWeekClick = new PrevWeekListener(this);
        this.onNextWeekClick = new NextWeekListener(this);
        this.onPrevMonthClick = new PrevMonthListener(this);
        this.onNextMonthClick = new NextMonthListener(this);
        this.onPrevSeasonClick = new PrevSeasonListener(this);
        this.onNextSeasonClick = new NextSeasonListener(this);
        this.onPrevYearClick = new PrevYearListener(this);
        this.onNextYearClick = new NextYearListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexercise_calendar);
        // screenWidth must be set before initViews, which issues the first chart request
        // and sends this width as "x".
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        initViews();
    }

    /**
     * Finds and wires every view, configures the WebView, sets the default selection and issues
     * the first chart request; it reads screenWidth, so onCreate must set that first.
     */
    private void initViews() {
        this.requestParams = new HashMap<>();
        // Every map key is a String here, so the JSON comes out as one flat object of the request
        // fields.
        this.gson = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().create();
        this.findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        TextView tvHeaderTitle = this.findViewById(R.id.tv_common_activity_header_content);
        tvHeaderTitle.setText(R.string.my_self_exercise_order);
        webView = this.findViewById(R.id.exercise_chart);
        WebSettings webSettings = webView.getSettings();
        // Zoom works through gestures only: built-in zoom is on but its on-screen buttons are
        // hidden. JavaScript is enabled for the loaded chart page.
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);


        // Two bottom panels: one holds the four assessment metric buttons, the other the grip and
        // speed metric buttons; onClick shows exactly one of them per training tab.
        layBottomAssessment = this.findViewById(R.id.layBottomAssessment);
        layBottomOther = findViewById(R.id.layBottomOther);

       llFrame = this.findViewById(R.id.ll_frame);
       weekTab = this.findViewById(R.id.week);
        monthTab = this.findViewById(R.id.month);
        seasonTab = this.findViewById(R.id.season);
        yearTab = this.findViewById(R.id.year);


        tvWeek = this.findViewById(R.id.tv_week);
        tvMonth = this.findViewById(R.id.tv_month);
        tvSeason = this.findViewById(R.id.tv_season);
        tvYear = this.findViewById(R.id.tv_year);


        rlBaofa = this.findViewById(R.id.rl_baofa);
        rlJinwo = this.findViewById(R.id.rl_jinwo);
        rlCishu = this.findViewById(R.id.rl_cishu);
        rlChijiu = this.findViewById(R.id.rl_chijiu);
        rlGripMax = this.findViewById(R.id.rl_grip_max);
        rlGripAvger = this.findViewById(R.id.rl_grip_avger);
        rlSpeedMax = this.findViewById(R.id.rl_speed_max);
        rlSpeedAvger = this.findViewById(R.id.rl_speed_avger);


        ivBaofa = this.findViewById(R.id.iv_baofa);
        tvBaofa = this.findViewById(R.id.tv_baofa);
        ivJinwo = this.findViewById(R.id.iv_jinwo);
        tvJinwo = this.findViewById(R.id.tv_jinwo);
        ivChijiu = this.findViewById(R.id.iv_chijiu);
        tvChijiu = this.findViewById(R.id.tv_chijiu);
        ivCishu = this.findViewById(R.id.iv_cishu);
        tvCishu = this.findViewById(R.id.tv_cishu);


        ivGripMax = this.findViewById(R.id.iv_grip_max);
        tvGripMax = this.findViewById(R.id.tv_grip_max);
        ivGripAvger = this.findViewById(R.id.iv_grip_avger);
        tvGripAvger = this.findViewById(R.id.tv_grip_avger);
        ivSpeedMax = this.findViewById(R.id.iv_speed_max);
        tvSpeedMax = this.findViewById(R.id.tv_speed_max);
        ivSpeedAvger = this.findViewById(R.id.iv_speed_avger);
        tvSpeedAvger = this.findViewById(R.id.tv_speed_avger);

        this.ivLeftMyexercise = this.findViewById(R.id.iv_left_myexercise);
        this.ivRightMyexercise = this.findViewById(R.id.iv_right_myexercise);
        this.tvDes = this.findViewById(R.id.tv_des);
        this.assessmentTab = this.findViewById(R.id.assessment);
        this.manualTab = this.findViewById(R.id.manual);
        this.gripTab = this.findViewById(R.id.grip);
        this.speedTab = this.findViewById(R.id.speed);
        this.tvAssessment = this.findViewById(R.id.tv_assessment);
        this.tvManual = this.findViewById(R.id.tv_manual);
        this.tvGrip = this.findViewById(R.id.tv_grip);
        this.tvSpeed = this.findViewById(R.id.tv_speed);

        this.manualTab.setOnClickListener(this);
        this.gripTab.setOnClickListener(this);
        this.speedTab.setOnClickListener(this);
        this.assessmentTab.setOnClickListener(this);

        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        seasonTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);

        // All metric buttons route to onClick, which tells them apart by view id.
        this.findViewById(R.id.rl_baofa).setOnClickListener(this);
        this.findViewById(R.id.rl_chijiu).setOnClickListener(this);
        this.findViewById(R.id.rl_jinwo).setOnClickListener(this);
        this.findViewById(R.id.rl_cishu).setOnClickListener(this);


        this.findViewById(R.id.rl_grip_max).setOnClickListener(this);
        this.findViewById(R.id.rl_grip_avger).setOnClickListener(this);
        this.findViewById(R.id.rl_speed_max).setOnClickListener(this);
        this.findViewById(R.id.rl_speed_avger).setOnClickListener(this);

        calendar = Calendar.getInstance();
        // currentDate is reassigned to the present moment on every updateDateRange call, so each
        // period tab always starts from today.
        currentDate = new Date();
        weekRangeLabels = new ArrayList<>();
        tvSwitchMyexercise = this.findViewById(R.id.tv_switch_myexercise);
        // Defaults: assessment tab, week period and metric 0, so the first request asks for the
        // assessment chart of the current week with the metric the burst button also uses.
        this.gameType = TAB_ASSESSMENT;
        this.dateType = DATE_WEEK;
        this.powerType = 0;


       // The range must be computed before loadChart, since startDateText and endDateText are null
       // until updateDateRange first runs.
       updateDateRange();
        loadChart(mobileImei, token, userName, startDateText, endDateText, gameType, dateType, powerType);


    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    /**
     * Builds the request as JSON and passes it, URL-encoded, in the jsonData query parameter of the
     * chart page URL. The WebView then loads that URL.
     */
    final void loadChart(String deviceImei, String requestToken, String requestUserName, String requestBeginTime, String requestEndTime, int gameType, int dateType, int powerType) {
        // The full address is BASE_URL followed by exercise/getTable2/ and the jsonData query
        // parameter added below.
        String url = ApiUrls.BASE_URL + "exercise/";
        this.requestParams.clear();
        this.requestParams.put("mobileIMEI", deviceImei);
        this.requestParams.put("token", requestToken);
        this.requestParams.put("userName", requestUserName);
        this.requestParams.put("startTime", requestBeginTime);
        this.requestParams.put("endTime", requestEndTime);
        this.requestParams.put("gameType", gameType);
        this.requestParams.put("dateType", dateType);
        this.requestParams.put("powerType", powerType);
        // x is the screen width in pixels; y is the calender_webview_hei dimension, which
        // getDimension returns in pixels as a float, truncated by the cast, e.g. 300.6 becomes
        // 300.
        this.requestParams.put("x", this.screenWidth);
        this.requestParams.put("y", (int) getResources().getDimension(R.dimen.calender_webview_hei));


        // Uri.encode percent-escapes the JSON so its braces, quotes, colons and commas stay inside
        // one query value; the server has to decode jsonData before parsing it.
        this.webView.loadUrl(url + "getTable2/" + "?jsonData=" + Uri.encode(this.gson.toJson(this.requestParams)));
        // A fresh ExerciseWebViewClient replaces the previous one on every call.
        this.webView.setWebViewClient(new ExerciseWebViewClient());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every branch except the header back button falls through to reload the chart; the period
        // tabs first recompute the dates, the others keep the period shown. The back button returns
        // early so a finishing activity starts no new request.
        switch (v.getId()) {
            // Training tabs pick which bottom panel is visible and restyle the four tabs.
            // powerType is left as it was, so the next request keeps the metric chosen under the
            // previous tab.
            case R.id.assessment:
                layBottomAssessment.setVisibility(View.VISIBLE);
                layBottomOther.setVisibility(View.GONE);
                this.gameType = TAB_ASSESSMENT;
                this.resetTabColors();
                this.assessmentTab.setBackgroundResource(R.color.text_title_color);
                this.tvAssessment.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.manual:
                layBottomAssessment.setVisibility(View.GONE);
                layBottomOther.setVisibility(View.VISIBLE);
                this.gameType = TAB_MANUAL;
                this.resetTabColors();
                this.manualTab.setBackgroundResource(R.color.text_title_color);
                this.tvManual.setTextColor(getResources().getColor(R.color.white));


                break;
            case R.id.grip:
                layBottomAssessment.setVisibility(View.GONE);
                layBottomOther.setVisibility(View.VISIBLE);
                this.gameType = TAB_GRIP;
                this.resetTabColors();
                this.gripTab.setBackgroundResource(R.color.text_title_color);
                this.tvGrip.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.speed:
                layBottomAssessment.setVisibility(View.GONE);
                layBottomOther.setVisibility(View.VISIBLE);
                this.gameType = TAB_SPEED;
                this.resetTabColors();
                this.speedTab.setBackgroundResource(R.color.text_title_color);
                this.tvSpeed.setTextColor(getResources().getColor(R.color.white));
                break;
            // Period tabs recompute the range from today, which also rebinds the arrows and
            // changes the frame image; the chosen tab is marked only by its white text.
            case R.id.week:
                this.dateType = DATE_WEEK;
                updateDateRange();
                this.resetPeriodColors();
               tvWeek.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.month:
                this.dateType = DATE_MONTH;
                updateDateRange();
                this.resetPeriodColors();
             tvMonth.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.season:
                this.dateType = DATE_SEASON;
                updateDateRange();
                this.resetPeriodColors();
             tvSeason.setTextColor(getResources().getColor(R.color.white));

                break;
            case R.id.year:
                this.dateType = DATE_YEAR;
                updateDateRange();
                this.resetPeriodColors();
                tvYear.setTextColor(getResources().getColor(R.color.white));
                break;
            // Both max buttons show the calendar_5 description and both average buttons
            // calendar_6; grip and speed differ only in the powerType they send.
            case R.id.rl_grip_max:
                this.tvDes.setText(getString(R.string.calendar_5));
                this.powerType = RANGE_GRIP_MAX;
                this.resetRangeColors();
                rlGripMax.setBackgroundResource(R.mipmap.btn_round_purple2x);
      tvGripMax.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_grip_avger:
                this.tvDes.setText(getString(R.string.calendar_6));
                this.powerType = RANGE_GRIP_AVGER;
                this.resetRangeColors();
                rlGripAvger.setBackgroundResource(R.mipmap.btn_round_purple2x);
     tvGripAvger.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_speed_max:
                this.tvDes.setText(getString(R.string.calendar_5));
                this.powerType = RANGE_SPEED_MAX;
                this.resetRangeColors();
                rlSpeedMax.setBackgroundResource(R.mipmap.btn_round_purple2x);
                tvSpeedMax.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_speed_avger:
                this.tvDes.setText(getString(R.string.calendar_6));
                this.powerType = RANGE_SPEED_AVGER;
                this.resetRangeColors();
                rlSpeedAvger.setBackgroundResource(R.mipmap.btn_round_purple2x);
             tvSpeedAvger.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            // Assessment buttons write literal codes 0 to 3 rather than the RANGE constants.
            case R.id.rl_baofa:
                this.tvDes.setText(getString(R.string.calendar_1));
                this.powerType = 0;
                this.resetRangeColors();
                rlBaofa.setBackgroundResource(R.mipmap.btn_round_purple2x);
     tvBaofa.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_jinwo:
                this.tvDes.setText(getString(R.string.calendar_2));
                this.powerType = 1;
                this.resetRangeColors();
                rlJinwo.setBackgroundResource(R.mipmap.btn_round_purple2x);
     tvJinwo.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_cishu:
                this.tvDes.setText(getString(R.string.calendar_3));
                this.powerType = 2;
                this.resetRangeColors();
                rlCishu.setBackgroundResource(R.mipmap.btn_round_purple2x);
      tvCishu.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            case R.id.rl_chijiu:
                this.tvDes.setText(getString(R.string.calendar_4));
                this.powerType = 3;
                this.resetRangeColors();
                rlChijiu.setBackgroundResource(R.mipmap.btn_round_purple2x);
        tvChijiu.setTextColor(getResources().getColor(R.color.text_title_color));
                break;
            // Returns instead of breaking so a finishing activity starts no new chart load.
            case R.id.tv_common_activity_header_left:
                finish();
                return;
        }
        // Sends the current state of all three selections, whatever single field the click
        // changed.
        this.loadChart(mobileImei, token, userName, startDateText, endDateText, gameType, dateType, powerType);
    }

    /**
     * Turns all four training tabs back to white with title-colored text; onClick calls it before
     * highlighting the chosen tab, and the reverse order would erase that highlight.
     */
    private void resetTabColors() {
        this.gripTab.setBackgroundResource(R.color.white);
        this.manualTab.setBackgroundResource(R.color.white);
        this.speedTab.setBackgroundResource(R.color.white);
        this.assessmentTab.setBackgroundResource(R.color.white);

        this.tvManual.setTextColor(getResources().getColor(R.color.text_title_color));
        this.tvGrip.setTextColor(getResources().getColor(R.color.text_title_color));
        this.tvSpeed.setTextColor(getResources().getColor(R.color.text_title_color));
        this.tvAssessment.setTextColor(getResources().getColor(R.color.text_title_color));
    }

    /**
     * Resets only text colors; period tabs have no selected background to clear.
     */
    private void resetPeriodColors() {
    tvWeek.setTextColor(getResources().getColor(R.color.text_title_color));
      tvMonth.setTextColor(getResources().getColor(R.color.text_title_color));
   tvSeason.setTextColor(getResources().getColor(R.color.text_title_color));
        tvYear.setTextColor(getResources().getColor(R.color.text_title_color));
    }

    /**
     * Grays out all eight metric buttons of both panels, including the hidden ones, so switching
     * panels never leaves a stale highlight; onClick then highlights the chosen button.
     */
    private void resetRangeColors() {
        this.rlBaofa.setBackgroundResource(R.mipmap.btn_round_gray2x);
        this.tvBaofa.setTextColor(getResources().getColor(R.color.dimGray));

        this.rlJinwo.setBackgroundResource(R.mipmap.btn_round_gray2x);
       this.tvJinwo.setTextColor(getResources().getColor(R.color.dimGray));

        this.rlChijiu.setBackgroundResource(R.mipmap.btn_round_gray2x);
       this.tvChijiu.setTextColor(getResources().getColor(R.color.dimGray));
        this.rlCishu.setBackgroundResource(R.mipmap.btn_round_gray2x);
      this.tvCishu.setTextColor(getResources().getColor(R.color.dimGray));
        this.rlGripAvger.setBackgroundResource(R.mipmap.btn_round_gray2x);
      this.tvGripAvger.setTextColor(getResources().getColor(R.color.dimGray));
        this.rlGripMax.setBackgroundResource(R.mipmap.btn_round_gray2x);
       this.tvGripMax.setTextColor(getResources().getColor(R.color.dimGray));
       this.rlSpeedAvger.setBackgroundResource(R.mipmap.btn_round_gray2x);
      this.tvSpeedAvger.setTextColor(getResources().getColor(R.color.dimGray));
        this.rlSpeedMax.setBackgroundResource(R.mipmap.btn_round_gray2x);
       this.tvSpeedMax.setTextColor(getResources().getColor(R.color.dimGray));
    }


    /**
     根据类型更新日期
     */
    private void updateDateRange() {
        // Each case takes a two-element list, start then end, from DateRangeUtil for the period
        // containing today, copies its year, month and day into the fields, sets the label and
        // frame image, rebinds both arrows and formats the request dates. A dateType outside the
        // four codes changes nothing.
        switch (this.dateType) {

            case DATE_WEEK:
                currentDate = new Date();
                this.weekRange = DateRangeUtil.getWeekRange(currentDate);

                 // These are locals that hide the fields of the same name; since a switch body is
                 // one block, the assignments in the later cases also write these locals, not the
                 // fields.
                 Timest startTimest = this.weekRange.get(0);
                Timest endTimest = weekRange.get(1);
                 startYear = startTimest.getYear();
                this.startMonth = startTimest.getMonth();
                startDay = startTimest.getDay();
                 endYear = endTimest.getYear();
               endMonth = endTimest.getMonth();
                 endDay = endTimest.getDay();
                // Label is month.day at each end joined by two em dashes, e.g. start month 3 day 9
                // and end month 3 day 15 give "3.9——3.15".
                this.tvSwitchMyexercise.setText(this.startMonth + "." + this.startDay + "\u2014\u2014" + this.endMonth + "." + this.endDay);
                this.ivLeftMyexercise.setOnClickListener(this.onPrevWeekClick);
                this.ivRightMyexercise.setOnClickListener(this.onNextWeekClick);
            llFrame.setBackgroundResource(R.mipmap.frame_view2x);
                // Parts are joined without zero padding, so month 3 and day 9 appear as "-3-9",
                // not "-03-09".
                this.startDateText = startYear + "-" +     startMonth + "-" + startDay;
               this.endDateText =  endYear + "-" + endMonth + "-" + endDay;

                break;
            case DATE_MONTH:

                currentDate = new Date();
                final List<Timest> monthRange = DateRangeUtil.getMonthRange(currentDate);
                 startTimest = monthRange.get(0);
               endTimest = monthRange.get(1);
                 startYear = startTimest.getYear();
                this.startMonth = startTimest.getMonth();
                 startDay = startTimest.getDay();
             endYear = endTimest.getYear();
                 endMonth = endTimest.getMonth();
                endDay = endTimest.getDay();
              this.tvSwitchMyexercise.setText(this.startMonth + "." + this.startDay + "\u2014\u2014" + this.endMonth + "." + this.endDay);
                this.ivLeftMyexercise.setOnClickListener(this.onPrevMonthClick);
                this.ivRightMyexercise.setOnClickListener(this.onNextMonthClick);
                llFrame.setBackgroundResource(R.mipmap.frame_view1_2x);
                this.startDateText = startYear + "-" +    startMonth + "-" + startDay;
                this.endDateText = endYear + "-" +  endMonth + "-" + endDay;
                break;
            case DATE_SEASON:


                currentDate = new Date();
                final List<Timest> quarterRange = DateRangeUtil.getQuarterRange(currentDate);
                 startTimest = quarterRange.get(0);
                endTimest = quarterRange.get(1);
                startYear = startTimest.getYear();
                this.startMonth = startTimest.getMonth();
                startDay = startTimest.getDay();
                endYear = endTimest.getYear();
        endMonth = endTimest.getMonth();
                endDay = endTimest.getDay();
                // The quarter label shows year.month at each end with no day, unlike the week and
                // month labels.
                this.tvSwitchMyexercise.setText(startYear + "." + startMonth + "\u2014\u2014" + endYear + "." + endMonth);
                this.ivLeftMyexercise.setOnClickListener(this.onPrevSeasonClick);
                this.ivRightMyexercise.setOnClickListener(this.onNextSeasonClick);
                llFrame.setBackgroundResource(R.mipmap.frame_view2_2x);
                this.startDateText = startYear + "-" +    startMonth + "-" + startDay;
                this.endDateText =  endYear + "-" + endMonth + "-" + endDay;

                break;
            case DATE_YEAR:


                currentDate = new Date();
                final List<Timest> yearRange = DateRangeUtil.getYearRange(currentDate);
                 startTimest = yearRange.get(0);
                endTimest = yearRange.get(1);
                 startYear = startTimest.getYear();
                this.startMonth = startTimest.getMonth();
                 startDay = startTimest.getDay();
                endYear = endTimest.getYear();
                 endMonth = endTimest.getMonth();
                 endDay = endTimest.getDay();

                llFrame.setBackgroundResource(R.mipmap.frame_view3_2x);
                // The year label is the start year followed by the year string resource; the end
                // year is used only in endDateText.
                this.tvSwitchMyexercise.setText(startYear + this.getString(R.string.year));
                this.ivLeftMyexercise.setOnClickListener(this.onPrevYearClick);
                this.ivRightMyexercise.setOnClickListener(this.onNextYearClick);
                this.startDateText = startYear + "-" +     startMonth + "-" + startDay;
                this.endDateText = endYear + "-" +  endMonth + "-" + endDay;

                break;
        }

    }


    /**
     * Keeps navigation from the chart page inside this WebView and handles certificate errors by
     * cancelling the load.
     */
    private class ExerciseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the navigation; the explicit
            // loadUrl then loads the link here instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // After the default handling, cancel() stops the load, so a page with any certificate
            // error is not displayed and no message is shown to the user.
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }
    }

}
