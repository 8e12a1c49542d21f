/*
 * Three NumberPicker wheels share one row with equal weight. A change on the year or month wheel
 * resizes the day wheel, and getCalendarData builds a GregorianCalendar from the three current
 * values. init must set the month and call updateDays before it sets the day, so the day always
 * lands inside the chosen month's range.
 */
package com.mivaza.qmyw.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day wheels for a Gregorian date. Month is zero-based as in Calendar; the day
 * wheel follows the length of the chosen month. Only the Gregorian mode exists here, so
 * getIsGregorian() is always true.
 */
public class GregorianLunarCalendarView extends LinearLayout {
    /**
     * Bounds of the year wheel. init clamps any year into this range.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context, MIN_YEAR, MAX_YEAR);
        monthPicker = addPicker(context, 1, 12);
        dayPicker = addPicker(context, 1, 31);
        // Only the year and month wheels trigger updateDays; turning the day wheel never changes
        // any range.
        NumberPicker.OnValueChangeListener fixDays = (picker, oldVal, newVal) -> updateDays();
        yearPicker.setOnValueChangedListener(fixDays);
        monthPicker.setOnValueChangedListener(fixDays);
        init();
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus to the picker's inner text field, so the wheels can only be scrolled and no
        // keyboard opens.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 splits the row equally among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        // The month wheel runs 1-12 while Calendar months run 0-11, hence the -1. Day 1 serves
        // only to ask for the month's length.
        Calendar c = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // For example, month 2 gives 28 in 2023 and 29 in 2024. NumberPicker pulls a current day
        // above the new maximum down to it, so 31 becomes 28 on a switch to February.
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Shows today. */
    public void init() {
        init(Calendar.getInstance());
    }

    /** Shows the date of c, its year kept within 1900-2100. */
    public void init(Calendar c) {
        // For example, a year of 1850 shows as 1900 and 2200 shows as 2100; the month and day are
        // taken as they are.
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, c.get(Calendar.YEAR))));
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        // This must come before the day is set. Otherwise a day such as 31 would be forced into
        // the previous month's range, for example 30.
        updateDays();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public boolean getIsGregorian() {
        return true;
    }

    public CalendarData getCalendarData() {
        // Turns the month back into Calendar's 0-11. The day stays within the month's length
        // because updateDays keeps the wheel's maximum in step.
        return new CalendarData(new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue()));
    }

    /** The picked date. */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
