/*
 * Writes the date picked in MySpaceActivity's dialog into birthdayValue as year-MM-dd and shows it
 * in birthdayText.
 */
package com.galtevia.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final MySpaceActivity activity;

    DateSetListener(MySpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // month is zero-based; pad month and day to two digits
        if(month<9 && day>=10){
            // For example, year 1990, month 2 (March) and day 15 give 1990-03-15; month < 9 means
            // the shown month is below 10.
            activity.birthdayValue = year + "-0"+ (month + 1) + "-" + day;
        }else if(month>=9 && day<10){
            activity.birthdayValue = year + "-" + (month + 1) + "-0" + day;
        }else if(month<9 && day<10){
            activity.birthdayValue = year + "-0" + (month + 1) + "-0" + day;
        }else{
            activity.birthdayValue = year + "-" + (month + 1) + "-" + day;
        }
        activity.birthdayText.setText(activity.birthdayValue);
    }
}
