/*
 * Builds an alert dialog around a date picker, a 24-hour time picker or both, chosen by the type,
 * and on OK reads both pickers into a Date for the listener. setTime fills both pickers and
 * getTime reads both whether or not each is shown, so a hidden picker still supplies its part of
 * the result: with HOURS_MINS the date is whatever the date picker holds. The listener is read
 * when OK is tapped, so it may be set after show.
 */
package com.selrovik.common.widget.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a date and/or a time of day (as the type says) under a title, and hands the time
 * picked to the listener.
 */
public class TimeDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final AlertDialog.Builder mBuilder;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private OnTimeSelectListener mListener;

    /**
     * @param cyclic whether the wheels turn round; these pickers always do
     */
    public TimeDialog(Context context, TimePopupWindow.Type type, boolean cyclic, String title) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        mTimePicker = new TimePicker(context);
        // The 24-hour view keeps the hour as 0 to 23, the same range as HOUR_OF_DAY used in
        // setTime and getTime.
        mTimePicker.setIs24HourView(true);
        // HOURS_MINS leaves out the date picker and YEAR_MONTH_DAY leaves out the time picker; ALL
        // shows both, date above time.
        if (type != TimePopupWindow.Type.HOURS_MINS) {
            content.addView(mDatePicker);
        }
        if (type != TimePopupWindow.Type.YEAR_MONTH_DAY) {
            content.addView(mTimePicker);
        }
        mBuilder = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener OK just closes the dialog, as cancel does.
                        if (mListener != null) {
                            mListener.onTimeSelect(getTime());
                        }
                    }
                });
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based in both the picker and Calendar, so the value passes through
        // unchanged; seconds and milliseconds are zeroed, so picking 14:05 gives 14:05:00.000 on
        // the picked day.
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mBuilder.show();
    }
}
