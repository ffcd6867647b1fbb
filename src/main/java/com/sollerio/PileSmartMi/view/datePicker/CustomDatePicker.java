/*
 * Turns a bottom-anchored dialog of NumberPicker columns into a date-time chooser bounded by a
 * start and an end time. The constructor parses both bounds and builds the views; show() clamps
 * the initial time, sets every column range and value, then opens the dialog. Changing the year or
 * month recomputes the number of days, and OK rebuilds a Calendar from the columns, clamps it to
 * the bounds again and hands the formatted string to the handler.
 */
package com.sollerio.PileSmartMi.view.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.sollerio.PileSmartMi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog picking a date (and, with showSpecificTime(true), hour and minute) between the
 * start and end times given to the constructor. The pick is handed to ResultHandler formatted
 * with "yyyy-MM-dd HH:mm", or with the pattern set by setFormatStr.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    private ResultHandler handler;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private String formatStr = DEFAULT_FORMAT;
    /**
     * Applied to the columns only inside setRange, so a change takes effect at the next show().
     */
    private boolean isLoop = true;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private View hourText;
    private View minuteText;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        startCalendar = Calendar.getInstance();
        // parse uses formatStr, which still holds the default pattern here since setFormatStr can
        // only be called on a built picker; a null or unparsable bound becomes the current time.
        startCalendar.setTime(parse(startDate));
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(parse(endDate));
        initDialog(context);
        // Hour and minute start visible; even when hidden with showSpecificTime(false), their
        // columns still supply values when OK builds the result.
        showSpecificTime(true);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        yearPicker = view.findViewById(R.id.custom_date_picker_year);
        monthPicker = view.findViewById(R.id.custom_date_picker_month);
        dayPicker = view.findViewById(R.id.custom_date_picker_day);
        hourPicker = view.findViewById(R.id.custom_date_picker_hour);
        minutePicker = view.findViewById(R.id.custom_date_picker_minute);
        hourText = view.findViewById(R.id.custom_date_picker_hour_text);
        minuteText = view.findViewById(R.id.custom_date_picker_minute_text);
        NumberPicker[] pickers = {yearPicker, monthPicker, dayPicker, hourPicker, minutePicker};
        for (NumberPicker picker : pickers) {
            // Blocking descendant focus keeps each picker's inner text field from taking focus, so
            // tapping a value does not open the soft keyboard.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        NumberPicker.OnValueChangeListener dayRangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // Only year and month change the length of a month, so the day column gets no listener.
        yearPicker.setOnValueChangedListener(dayRangeUpdater);
        monthPicker.setOnValueChangedListener(dayRangeUpdater);

        view.findViewById(R.id.custom_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.custom_date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = Calendar.getInstance();
                // clear() resets every field including milliseconds, so the result holds only the
                // picked values with seconds at 0.
                selected.clear();
                // The month column shows 1 to 12 while Calendar months start at 0, hence the minus
                // one.
                selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                        hourPicker.getValue(), minutePicker.getValue(), 0);
                // The columns allow any month, day, hour and minute within the year range, so a
                // pick outside the bounds moves to the nearest bound; e.g. with start 2020-03-05
                // 10:00, choosing 2020-01-01 08:00 returns 2020-03-05 10:00.
                clamp(selected);
                // Locale.CHINA fixes the formatting locale whatever the device setting.
                handler.handle(new SimpleDateFormat(formatStr, Locale.CHINA).format(selected.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Affects both the result string and later calls to show(), which try this pattern first.
     */
    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }

    /**
     * Shows or hides the hour and minute columns.
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        hourText.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
        minuteText.setVisibility(visibility);
    }

    /**
     * Whether the columns wrap around when scrolled past their ends.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Opens the picker at the given time (kept within the start and end times).
     */
    public void show(String time) {
        Calendar current = Calendar.getInstance();
        current.setTime(parse(time));
        clamp(current);
        // Ranges are set before values because a NumberPicker keeps its value within its current
        // range.
        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR));
        setRange(monthPicker, 1, 12);
        setRange(hourPicker, 0, 23);
        setRange(minutePicker, 0, 59);
        yearPicker.setValue(current.get(Calendar.YEAR));
        monthPicker.setValue(current.get(Calendar.MONTH) + 1);
        // The day range follows the chosen year and month before the day is set, so the day column
        // has the right maximum; e.g. February 2024 allows up to 29.
        updateDayRange();
        dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(current.get(Calendar.MINUTE));
        dialog.show();
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 is used so the month cannot roll over into the next one before the maximum is
        // read.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        setRange(dayPicker, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Every column gets the same wrap flag each time its range is set.
        picker.setWrapSelectorWheel(isLoop);
    }

    private void clamp(Calendar calendar) {
        // Both bounds are inclusive; a time equal to start or end is kept as it is.
        if (calendar.before(startCalendar)) {
            calendar.setTime(startCalendar.getTime());
        } else if (calendar.after(endCalendar)) {
            calendar.setTime(endCalendar.getTime());
        }
    }

    /**
     * Reads the time with the set pattern, then with "yyyy-MM-dd HH:mm" (which also accepts a
     * trailing ":ss"); the current time when neither fits.
     */
    private Date parse(String time) {
        if (time != null) {
            try {
                return new SimpleDateFormat(formatStr, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
            }
            try {
                return new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return new Date();
    }
}
