/*
 * Steps the exercise calendar back one quarter on click: it moves the activity's shared calendar
 * three months before currentDate, takes the quarter range of that day, stores its start and end
 * in the activity, relabels the switch text and reloads the chart. currentDate then points at the
 * quarter's start, which is where the next click counts back from.
 */
package com.rennetec.iball.activity;

import android.view.View;

import com.rennetec.iball.entity.Timest;
import com.rennetec.iball.utils.DateRangeUtil;

import java.util.Calendar;
import java.util.List;

class PrevSeasonListener implements View.OnClickListener {

    final MyExerciseCalendarActivity activity;

    PrevSeasonListener(MyExerciseCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { //上一个季度
        activity.calendar.setTime(activity.currentDate);
        // Calendar.add rolls the year over, so month 2 minus 3 becomes month 11 of the previous
        // year.
        activity.calendar.add(Calendar.MONTH, -3);

        List<Timest> timestList = DateRangeUtil.getQuarterRange(activity.calendar.getTime());
        Timest timest1 = timestList.get(0);
        Timest timest2 = timestList.get(1);
        activity.startYear = timest1.getYear();
        activity.startMonth = timest1.getMonth();
        activity.startDay = timest1.getDay();

        activity.endYear = timest2.getYear();
        activity.endMonth = timest2.getMonth();
        activity.endDay = timest2.getDay();

        // The label shows year.month at both ends, where the month and week listeners show
        // month.day.
        activity.tvSwitchMyexercise.setText(activity.startYear + "." + activity.startMonth + "——" + activity.endYear + "." + activity.endMonth);

        activity.currentDate = DateRangeUtil.parseDate(activity.startYear, activity.startMonth, activity.startDay);
        activity.startDateText = activity.startYear + "-" + activity.startMonth + "-" + activity.startDay;
        activity.endDateText = activity.endYear + "-" + activity.endMonth + "-" + activity.endDay;

        activity.loadChart(activity.mobileImei, activity.token, activity.userName, activity.startDateText, activity.endDateText, activity.gameType, activity.dateType, activity.powerType);
    }
}
