/*
 * Moves the range one week forward. The activity's shared calendar is set to currentDate and
 * pushed seven days ahead. getWeekRange returns the week holding that date. Start and end go into
 * the activity's fields, the label shows "M.D——M.D", currentDate becomes the week's start, and the
 * chart reloads with unpadded date texts.
 */
package com.rennetec.iball.activity;

import android.view.View;

import com.rennetec.iball.entity.Timest;
import com.rennetec.iball.utils.DateRangeUtil;

import java.util.Calendar;
import java.util.List;

class NextWeekListener implements View.OnClickListener {

    final MyExerciseCalendarActivity activity;

    NextWeekListener(MyExerciseCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { //后一个周
        // The shared calendar is overwritten here; its earlier value is not kept.
        activity.calendar.setTime(activity.currentDate);
        // Adding one WEEK_OF_YEAR adds seven days and carries into the month and year, so a week
        // late in one year reaches the next.
        activity.calendar.add(Calendar.WEEK_OF_YEAR, 1);

        List<Timest> timestList = DateRangeUtil.getWeekRange(activity.calendar.getTime());
        Timest timest1 = timestList.get(0);
        Timest timest2 = timestList.get(1);
        activity.startYear = timest1.getYear();
        activity.startMonth = timest1.getMonth();
        activity.startDay = timest1.getDay();

        activity.endYear = timest2.getYear();
        activity.endMonth = timest2.getMonth();
        activity.endDay = timest2.getDay();

        activity.tvSwitchMyexercise.setText(activity.startMonth + "." + activity.startDay + "——" + activity.endMonth + "." + activity.endDay);

        // Resetting currentDate to the week start gives each later tap a fixed base.
        activity.currentDate = DateRangeUtil.parseDate(activity.startYear, activity.startMonth, activity.startDay);
        activity.startDateText = activity.startYear + "-" + activity.startMonth + "-" + activity.startDay;
        activity.endDateText = activity.endYear + "-" + activity.endMonth + "-" + activity.endDay;

        activity.loadChart(activity.mobileImei, activity.token, activity.userName, activity.startDateText, activity.endDateText, activity.gameType, activity.dateType, activity.powerType);
    }
}
