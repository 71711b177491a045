/*
 * Moves the range one year forward. DateRangeUtil.getNextYearRange is applied to currentDate.
 * Start and end go into the activity's fields, the label shows the start year followed by the year
 * string, and currentDate becomes the new start. The chart then reloads with unpadded "Y-M-D"
 * texts.
 */
package com.rennetec.iball.activity;

import android.view.View;

import com.rennetec.iball.R;
import com.rennetec.iball.entity.Timest;
import com.rennetec.iball.utils.DateRangeUtil;

import java.util.List;

class NextYearListener implements View.OnClickListener {//下一年

    final MyExerciseCalendarActivity activity;

    NextYearListener(final MyExerciseCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Timest> timestList = DateRangeUtil.getNextYearRange(activity.currentDate);
        Timest timest1 = timestList.get(0);
        Timest timest2 = timestList.get(1);
        activity.startYear = timest1.getYear();
        activity.startMonth = timest1.getMonth();
        activity.startDay = timest1.getDay();

        activity.endYear = timest2.getYear();
        activity.endMonth = timest2.getMonth();
        activity.endDay = timest2.getDay();

        // Only the start year is shown, even though the end fields are filled.
        activity.tvSwitchMyexercise.setText(activity.startYear+activity.getString(R.string.year));

        // Resetting currentDate to the new start lets repeated taps keep stepping forward by a
        // year.
        activity.currentDate = DateRangeUtil.parseDate(activity.startYear, activity.startMonth, activity.startDay);
        activity.startDateText = activity.startYear + "-" + activity.startMonth + "-" + activity.startDay;
        activity.endDateText = activity.endYear + "-" + activity.endMonth + "-" + activity.endDay;

        activity.loadChart(activity.mobileImei, activity.token, activity.userName, activity.startDateText, activity.endDateText, activity.gameType, activity.dateType, activity.powerType);
    }
}
