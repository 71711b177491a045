/*
 * Runs a questionnaire in a pager that cannot be swiped. It collects an age range, a yes/no birth
 * answer, a birth time or date, a birth way and a multi-select page. initViews wires the skip
 * button, builds the pages and creates one date picker seeded with today's date. Every option row
 * routes its click to onClick, which recolours that page's dots and labels and writes the answer
 * fields. submitAnswers reads those fields, plus selectedDateMillis set by onDateSet, and sends
 * them through NetworkController only when AppConfig reports a login.
 */
package com.rennetec.iball.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.view.CustomToast;
import com.rennetec.iball.view.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BearQuestionnaireActivity extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener
{

    /**
     * Set to this activity in onCreate, before initViews runs.
     */
    Context context;
    private RelativeLayout headerLayout;
    private TextView skipButton;

    private ImageView page1Dot1,page1Dot2,page1Dot3,page1Dot4,page1Dot5;
    private TextView page1Option1,page1Option2,page1Option3,page1Option4,page1Option5;

    private ImageView page2Dot1,page2Dot2;
    private TextView page2Option1,page2Option2;

    private ImageView page3Dot1,page3Dot2,page3Dot3,page3Dot4,page3Dot5;
    private TextView page3Option1,page3Option2,page3Option3,page3Option4,page3Option5;

    private ImageView page4Dot1,page4Dot2;

    private ImageView page5Dot1,page5Dot2,page5Dot3,page5Dot4,page5Dot5,page5Dot6;
    private TextView page5Option1,page5Option2,page5Option3,page5Option4,page5Option5,page5Option6;

    /**
     * Date field on the third page; tapping it shows datePickerDialog through onClick, and
     * onDateSet writes the formatted day back into it.
     */
    private EditText dateInput;
    /**
     * Built once in initViews and reused every time the date field is tapped.
     */
    private DatePickerDialog datePickerDialog;

    private String dateFormatPattern = "yyyy-MM-dd";
    /**
     * Turns the millisecond value from onDateSet into a dash-separated four-digit year, two-digit
     * month and two-digit day for display and for birthTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
    /**
     * Millisecond value of the last accepted date. It stays 0 until a pick passes onDateSet's
     * check, and submitAnswers sends it divided by 1000, so an untouched value goes out as 0
     * seconds.
     */
    private long selectedDateMillis;
    /**
     * Read only in initViews to seed the picker with the current year, month and day; onDateSet
     * works on its own local Calendar.
     */
    private Calendar calendar = Calendar.getInstance(); //用来装日期的
    private String draftValue1=null;
    private String draftValue2=null;


    //得到结果
    String ageRange; //年龄段
    /**
     * Set to "true" or "false" by the two rows on the second page; it stays null until one is
     * tapped and is passed to modifyUserInfo as it stands.
     */
    String isBirth;
    /**
     * Holds "1", "2" or "3" from the first three rows of the third page, or the formatted day from
     * an accepted onDateSet; whichever of these happened last is what remains.
     */
    String birthTime;
    /**
     * Set to "2" or "1" by the fourth and fifth rows of the third page, which form their own pair
     * apart from rows one to three.
     */
    String birthWay;
    /**
     * Selection flags for rows one to five of the last page, each toggled on every tap; row six
     * clears all five and keeps no flag of its own.
     */
    private boolean page5Option1Selected=false,page5Option2Selected=false,page5Option3Selected=false,page5Option4Selected=false,page5Option5Selected=false;

    private TextView titleText;

    /**
     * Order of insertion is pager order: page1, page2, page3 and page5 end up at indices 0 to 3.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    NoScrollViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must come before initViews, because every findViewById there reads from
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bear_questionnaire); //layout
        context = this;
            initViews(); //初始化页面
    }

    /**
     * Order matters: the pager must be found before initPages, which sets its adapter. The picker
     * gets Calendar's zero-based month, and onDateSet passes the month it receives straight to
     * Calendar.set, so both ends use the same numbering.
     */
    private void initViews()
    {

            skipButton = (TextView) findViewById(R.id.tv_activity_bear_questionnaire_header_skip);
            skipButton.setOnClickListener(this);
            pager = (NoScrollViewPager) findViewById(R.id.viewpager_activity_bear_questionnaire);
            initPages();
            datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    true);
            // With swiping off, the visible page changes only through setCurrentItem calls on the
            // pager.
            pager.setNoScroll(true);
        titleText = (TextView) findViewById(R.id.questionnaire_title);
        // The title is set once here and is not changed as the pages move.
        titleText.setText(R.string.shengyujiankang);

    }

    /**
     * Rebuilds a timestamp from the picked day. Calendar.set leaves the hour, minute and second at
     * the current moment, so the value is that day at the current clock time. Values at or after
     * AppConfig's server time are refused with a toast. For example, a day next week lies above
     * server time, so the toast shows and selectedDateMillis, the field and birthTime all keep
     * their earlier values.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day)
    {
        // A fresh Calendar, so the field that seeded the picker is left unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // 时间戳变量
        long dateMillis = calendar.getTimeInMillis();

        if (dateMillis == 0 || dateMillis >= AppConfig.getInstance().getServerTime())
        {
            CustomToast.show(this,
                    getString(R.string.bear_time_error),
                    Toast.LENGTH_SHORT);
            return;
        }

        // The three outputs are written together only after the check passes, so right after an
        // accepted pick they all describe the same day.
        selectedDateMillis = dateMillis;
        String dateShowString = dateFormat.format(dateMillis);
        dateInput.setText(dateShowString);
        birthTime=dateShowString;
    }

    /**
     * Each page is inflated without a parent, and this activity is registered on every option row,
     * so all row clicks meet in onClick's switch on the view id. Next-step buttons get their own
     * listener objects, each given this activity. The pager holds four views; the one at index 3
     * is inflated from view_first_use5.
     */
    private void initPages()
    {
        //第一个页面
        View page1 = View.inflate(this, R.layout.view_first_use1, null);
        TextView nextStepButton1 = (TextView) page1.findViewById(R.id.tv_next_step_1);
        nextStepButton1.setOnClickListener(new AgeNextClickListener(this)); //点击下一步
        page1.findViewById(R.id.rl_view_first_use1_item1).setOnClickListener(this);//点击18-24岁整个横幅
        page1.findViewById(R.id.rl_view_first_use1_item2).setOnClickListener(this);//25-30岁
        page1.findViewById(R.id.rl_view_first_use1_item3).setOnClickListener(this);//30-35岁
        page1.findViewById(R.id.rl_view_first_use1_item4).setOnClickListener(this);//35-40岁
        page1.findViewById(R.id.rl_view_first_use1_item5).setOnClickListener(this);//大于40岁

        page1Dot1=(ImageView)page1.findViewById(R.id.iv_view_first_use1_dot1);//首页第一个点
        page1Dot2=(ImageView)page1.findViewById(R.id.iv_view_first_use1_dot2);
        page1Dot3=(ImageView)page1.findViewById(R.id.iv_view_first_use1_dot3);
        page1Dot4=(ImageView)page1.findViewById(R.id.iv_view_first_use1_dot4);
        page1Dot5=(ImageView)page1.findViewById(R.id.iv_view_first_use1_dot5);

        page1Option1=(TextView)page1.findViewById(R.id.tv_view_first_use1_option1);
        page1Option2=(TextView)page1.findViewById(R.id.tv_view_first_use1_option2);
        page1Option3=(TextView)page1.findViewById(R.id.tv_view_first_use1_option3);
        page1Option4=(TextView)page1.findViewById(R.id.tv_view_first_use1_option4);
        page1Option5=(TextView)page1.findViewById(R.id.tv_view_first_use1_option5);


        //第二个页面
        View page2 = View.inflate(this, R.layout.view_first_use2, null);
        TextView nextStepButton2 = (TextView) page2.findViewById(R.id.tv_next_step_2);
        nextStepButton2.setOnClickListener(new ChoiceNextClickListener(this));
        page2Dot1=(ImageView)page2.findViewById(R.id.iv_view_first_use2_dot1);
        page2Dot2=(ImageView)page2.findViewById(R.id.iv_view_first_use2_dot2) ;
        page2Option1=(TextView)page2.findViewById(R.id.tv_view_first_use2_option1);
        page2Option2=(TextView)page2.findViewById(R.id.tv_view_first_use2_option2);
        page2.findViewById(R.id.rl_view_first_use2_item1).setOnClickListener(this);
        page2.findViewById(R.id.rl_view_first_use2_item2).setOnClickListener(this);


       //第三个页面
        View page3 = View.inflate(this, R.layout.view_first_use3, null);
        TextView nextStepButton3 = (TextView) page3.findViewById(R.id.tv_next_step_3);
        nextStepButton3.setOnClickListener(new TimeWaysNextClickListener(this));
        page3Dot1=(ImageView)page3.findViewById(R.id.iv_view_first_use3_dot1);
        page3Dot2=(ImageView)page3.findViewById(R.id.iv_view_first_use3_dot2);
        page3Dot3=(ImageView)page3.findViewById(R.id.iv_view_first_use3_dot3);
        page3Dot4=(ImageView)page3.findViewById(R.id.iv_view_first_use3_dot4);
        page3Dot5=(ImageView)page3.findViewById(R.id.iv_view_first_use3_dot5);
        page3Option1=(TextView)page3.findViewById(R.id.tv_view_first_use3_option1);
        page3Option2=(TextView)page3.findViewById(R.id.tv_view_first_use3_option2);
        page3Option3=(TextView)page3.findViewById(R.id.tv_view_first_use3_option3);
        page3Option4=(TextView)page3.findViewById(R.id.tv_view_first_use3_option4);
        page3Option5=(TextView)page3.findViewById(R.id.tv_view_first_use3_option5);
        page3.findViewById(R.id.rl_view_first_use3_item1).setOnClickListener(this);
        page3.findViewById(R.id.rl_view_first_use3_item2).setOnClickListener(this);
        page3.findViewById(R.id.rl_view_first_use3_item3).setOnClickListener(this);
        page3.findViewById(R.id.rl_view_first_use3_item4).setOnClickListener(this);
        page3.findViewById(R.id.rl_view_first_use3_item5).setOnClickListener(this);
        // Tapping the date field goes through onClick, which opens the picker dialog.
        dateInput = (EditText) page3.findViewById(R.id.et_view_first_use3_date);
        dateInput.setOnClickListener(this);

//第四个页面
        View page5 = View.inflate(this, R.layout.view_first_use5, null);

        TextView nextStepButton5 = (TextView) page5.findViewById(R.id.tv_next_step_5);
        nextStepButton5.setOnClickListener(new SubmitClickListener(this));
        page5Dot1=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot1);
        page5Dot2=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot2);
        page5Dot3=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot3);
        page5Dot4=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot4);
        page5Dot5=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot5);
        page5Dot6=(ImageView)page5.findViewById(R.id.iv_view_first_use5_dot6);
        page5Option1=(TextView)page5.findViewById(R.id.tv_view_first_use5_option1);
        page5Option2=(TextView)page5.findViewById(R.id.tv_view_first_use5_option2);
        page5Option3=(TextView)page5.findViewById(R.id.tv_view_first_use5_option3);
        page5Option4=(TextView)page5.findViewById(R.id.tv_view_first_use5_option4);
        page5Option5=(TextView)page5.findViewById(R.id.tv_view_first_use5_option5);
        page5Option6=(TextView)page5.findViewById(R.id.tv_view_first_use5_option6);
        page5.findViewById(R.id.rl_view_first_use5_item1).setOnClickListener(this);
        page5.findViewById(R.id.rl_view_first_use5_item2).setOnClickListener(this);
        page5.findViewById(R.id.rl_view_first_use5_item3).setOnClickListener(this);
        page5.findViewById(R.id.rl_view_first_use5_item4).setOnClickListener(this);
        page5.findViewById(R.id.rl_view_first_use5_item5).setOnClickListener(this);
        page5.findViewById(R.id.rl_view_first_use5_item6).setOnClickListener(this);



        // 添加多个界面
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        pageViews.add(page5);
        // The adapter serves these prebuilt views instead of inflating pages on demand, so the
        // field references taken above stay valid for every page.
        pager.setAdapter(new QuestionnairePagerAdapter(pageViews));
        pager.setCurrentItem(0);
    }

    /**
     * The answers are the profile's age, isbirth, birthtime (seconds) and birthway; the other
     * profile fields are sent as stored, so they stay.
     */
    final void submitAnswers() {
        // With no login nothing is sent, and the collected answers stay only in this activity's
        // fields.
        if (AppConfig.getInstance().isLoggedIn()) {
            UserInfo info = AppConfig.getInstance().getUserInfo();
            // With no stored profile, an empty UserInfo is used, so avatar, nickname and email are
            // whatever a new UserInfo returns.
            if (info == null) {
                info = new UserInfo();
            }
            // Integer division truncates to whole seconds; for example, 1500 ms becomes 1.
            // ageRange, isBirth and birthWay can still be null here if their rows were never
            // tapped.
            NetworkController.getInstance().modifyUserInfo(info.getAvatar(), info.getNickname(), ageRange,
                    isBirth, selectedDateMillis / 1000, birthWay, info.getEmail());
        }
    }

    @Override
    public void onClick(View v)
    {
        // One handler for every registered row. Single-choice groups grey their siblings first,
        // through a reset helper or directly, then mark the tapped row; the last page toggles
        // flags instead.
        switch (v.getId())
        {
            case R.id.tv_activity_bear_questionnaire_header_skip:
                // Closes the questionnaire without calling submitAnswers.
                finish();
                break;
            case R.id.et_view_first_use3_date:
                // Reuses the single dialog built in initViews; the chosen day comes back through
                // onDateSet.
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;

                //   第一个页面的点击事件
            case R.id.rl_view_first_use1_item1: //年龄段1
                // Resetting first leaves exactly one age row highlighted. The tapped row gets the
                // red dot and dominant_hue text, which is a different colour from the red text the
                // other pages use.
                resetPage1Options();
                page1Dot1.setImageResource(R.mipmap.point_red_2x);
                page1Option1.setTextColor(getResources().getColor(R.color.dominant_hue));
                  // Each age row stores its own fixed string, which submitAnswers sends unchanged.
                  ageRange="18-242131099710";

                break;
            case  R.id.rl_view_first_use1_item2: //年龄段2
                resetPage1Options();
                page1Dot2.setImageResource(R.mipmap.point_red_2x);
                page1Option2.setTextColor(getResources().getColor(R.color.dominant_hue));
                ageRange="25-302131099710";

                break;
            case  R.id.rl_view_first_use1_item3: //年龄段3
                resetPage1Options();
                page1Dot3.setImageResource(R.mipmap.point_red_2x);
                page1Option3.setTextColor(getResources().getColor(R.color.dominant_hue));
                ageRange="30-352131099710";

                break;
            case  R.id.rl_view_first_use1_item4://年龄段4
                resetPage1Options();
                page1Dot4.setImageResource(R.mipmap.point_red_2x);
                page1Option4.setTextColor(getResources().getColor(R.color.dominant_hue));
                ageRange="35-402131099710";

                break;
            case  R.id.rl_view_first_use1_item5://年龄段5
                resetPage1Options();
                page1Dot5.setImageResource(R.mipmap.point_red_2x);
                page1Option5.setTextColor(getResources().getColor(R.color.dominant_hue));
                ageRange="402131099712";

                break;

                /**
                 * 第二页的调研
                 */
            case R.id.rl_view_first_use2_item1:
                // The two rows form a pair, so each case greys the other row directly rather than
                // calling a reset helper.
                page2Dot1.setImageResource(R.mipmap.point_red_2x);
                page2Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));

                page2Dot2.setImageResource(R.mipmap.point_gray_2x);
                page2Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));

                isBirth="true";

                break;
            case R.id.rl_view_first_use2_item2:
                page2Dot1.setImageResource(R.mipmap.point_gray_2x);
                page2Dot2.setImageResource(R.mipmap.point_red_2x);
                page2Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page2Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                isBirth="false";

                break;
            /**
             * 第三页的调研
             */
            case R.id.rl_view_first_use3_item1:
               // resetPage3Options greys only rows one to three, so this choice leaves the
               // birthWay pair in rows four and five as it was.
               resetPage3Options();
                page3Dot1.setImageResource(R.mipmap.point_red_2x);
                page3Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                birthTime="1";
               break;
            case R.id.rl_view_first_use3_item2:
                resetPage3Options();
                page3Dot2.setImageResource(R.mipmap.point_red_2x);
                page3Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                birthTime="2";
                break;
            case R.id.rl_view_first_use3_item3:
                resetPage3Options();
                page3Dot3.setImageResource(R.mipmap.point_red_2x);
                page3Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                birthTime="3";

                break;
            case R.id.rl_view_first_use3_item4:
                // Rows four and five recolour only each other; rows one to three keep their state.
                page3Dot4.setImageResource(R.mipmap.point_red_2x);
                page3Dot5.setImageResource(R.mipmap.point_gray_2x);
                page3Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                page3Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                birthWay="2";

                break;
            case R.id.rl_view_first_use3_item5:
                page3Dot5.setImageResource(R.mipmap.point_red_2x);
                page3Dot4.setImageResource(R.mipmap.point_gray_2x);
                page3Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                page3Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                birthWay="1";
                break;

            /**
             * 第四页的调研
             */
            case R.id.rl_view_first_use4_item1:
                resetPage1Options();
                page4Dot2.setImageResource(R.mipmap.point_gray_2x);
                page4Dot1.setImageResource(R.mipmap.point_red_2x);
               birthWay="2";
                break;
            case R.id.rl_view_first_use4_item2:
                resetPage1Options();
                page4Dot1.setImageResource(R.mipmap.point_gray_2x);
                page4Dot2.setImageResource(R.mipmap.point_red_2x);
                isBirth="1";
                break;


            /**
             * 第五页的调研（多选，第六项与其余互斥）
             */

            case R.id.rl_view_first_use5_item1:
            // Tapping selects or deselects this row. Selecting also greys row six, since row six
            // excludes the others, while deselecting leaves row six grey. For example, two taps on
            // row one leave rows one and six grey and page5Option1Selected false.
            if(!page5Option1Selected) {
                page5Dot1.setImageResource(R.mipmap.point_red_2x);
                page5Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                page5Option1Selected=true;
                page5Dot6.setImageResource(R.mipmap.point_gray_2x);
                page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));

            }else{
                page5Dot1.setImageResource(R.mipmap.point_gray_2x);
                page5Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page5Option1Selected=false;
            }

                break;
            case R.id.rl_view_first_use5_item2:
                // Same toggle as row one, applied to row two's dot, label and flag.
                if(!page5Option2Selected) {
                    page5Dot2.setImageResource(R.mipmap.point_red_2x);
                    page5Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                    page5Option2Selected=true;
                    page5Dot6.setImageResource(R.mipmap.point_gray_2x);
                    page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));

                }else{
                    page5Dot2.setImageResource(R.mipmap.point_gray_2x);
                    page5Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option2Selected=false;
                }

                break;

            case R.id.rl_view_first_use5_item3:
                // Same toggle again; the statement order differs, but the end state for rows three
                // and six matches rows one and two.
                if(!page5Option3Selected) {
                    page5Dot3.setImageResource(R.mipmap.point_red_2x);

                    page5Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                    page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option3Selected=true;
                    page5Dot6.setImageResource(R.mipmap.point_gray_2x);


                }else{
                    page5Dot3.setImageResource(R.mipmap.point_gray_2x);
                    page5Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option3Selected=false;
                }
                break;

            case R.id.rl_view_first_use5_item4:
                // Row four follows the same toggle and also greys row six when selected.
                if(!page5Option4Selected) {
                    page5Dot4.setImageResource(R.mipmap.point_red_2x);

                    page5Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                    page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option4Selected=true;
                    page5Dot6.setImageResource(R.mipmap.point_gray_2x);


                }else{
                    page5Dot4.setImageResource(R.mipmap.point_gray_2x);
                    page5Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option4Selected=false;
                }

                break;

            case R.id.rl_view_first_use5_item5:
                // Row five follows the same toggle; after this, any of rows one to five can be on
                // together.
                if(!page5Option5Selected) {
                    page5Dot5.setImageResource(R.mipmap.point_red_2x);

                    page5Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                    page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option5Selected=true;
                    page5Dot6.setImageResource(R.mipmap.point_gray_2x);

                }else{
                    page5Dot5.setImageResource(R.mipmap.point_gray_2x);
                    page5Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                    page5Option5Selected=false;
                }

                break;

            case R.id.rl_view_first_use5_item6:
                // Row six clears all five flags and greys their dots and labels, then marks
                // itself. With no flag of its own, a second tap simply repaints the same state.
                page5Option4Selected=false;
                page5Option3Selected=false;
                page5Option5Selected=false;
                page5Option1Selected=false;
                page5Option2Selected=false;
                page5Dot1.setImageResource(R.mipmap.point_gray_2x);
                page5Dot2.setImageResource(R.mipmap.point_gray_2x);
                page5Dot3.setImageResource(R.mipmap.point_gray_2x);
                page5Dot4.setImageResource(R.mipmap.point_gray_2x);
                page5Dot5.setImageResource(R.mipmap.point_gray_2x);
                page5Dot6.setImageResource(R.mipmap.point_red_2x);
                page5Option6.setTextColor(getResources().getColor(R.color.color_text_questionnaire_red));
                page5Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page5Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page5Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page5Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                page5Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
                break;
            default:
                break;
        }
    }

    /**
     * Greys all five age rows; each caller then marks the chosen one, so the reset must run before
     * the mark.
     */
    private void resetPage1Options() { //重置第一页的点
        page1Dot1.setImageResource(R.mipmap.point_gray_2x);
        page1Dot2.setImageResource(R.mipmap.point_gray_2x);
        page1Dot3.setImageResource(R.mipmap.point_gray_2x);
        page1Dot4.setImageResource(R.mipmap.point_gray_2x);
        page1Dot5.setImageResource(R.mipmap.point_gray_2x);

        page1Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page1Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page1Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page1Option4.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page1Option5.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));

    }

    /**
     * Covers rows one to three only, because rows four and five are handled as a separate pair in
     * onClick.
     */
    private void resetPage3Options() { //重置第3页的点
        page3Dot1.setImageResource(R.mipmap.point_gray_2x);
        page3Dot2.setImageResource(R.mipmap.point_gray_2x);
        page3Dot3.setImageResource(R.mipmap.point_gray_2x);
        page3Option1.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page3Option2.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));
        page3Option3.setTextColor(getResources().getColor(R.color.color_text_questionnaire_gray));

    }

    /**
     * 下面是多页面的滑动效果
     */
    private class QuestionnairePagerAdapter extends PagerAdapter
    {

        /**
         * The constructor stores the caller's list itself, so this field and pageViews refer to
         * the same list.
         */
        private List<View> pages = new ArrayList<View>();

        public QuestionnairePagerAdapter(List<View> pages)
        {

            this.pages = pages;
        }

        /**
         * Removes the view at this position from the container, while the view stays in pages so
         * instantiateItem can add the same instance back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // This identity test works because instantiateItem returns the page view itself as its
            // key object.
            return view == object;
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        /**
         * Uses the View-based signature and casts to ViewPager; it adds the prebuilt view for this
         * position instead of creating one.
         */
        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * Returns null, so the adapter keeps no state of its own, and restoreState ignores
         * whatever it is given.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container) {}
    }
}
