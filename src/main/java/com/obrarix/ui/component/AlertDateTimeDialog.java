/*
 * Shows an AlertDialog with five wheels for year, month, day, hour and minute, all started at the
 * current time from Calendar. Each wheel's position is an index offset from its value: the year
 * index is year minus minYear, and the month and day indices are the value minus one. Listeners on
 * the year and month wheels rebuild the day wheel's range, 28 to 31, whenever either changes. The
 * OK button runs onClick, which turns the indices back into values and passes them to the
 * listener.
 */
package com.obrarix.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.umeye.Wixmeye.R;
import com.obrarix.ui.wheelview.NumericWheelAdapter;
import com.obrarix.ui.wheelview.OnWheelChangedListener;
import com.obrarix.ui.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlertDateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;
    final WheelView hourWheel;
    final WheelView minuteWheel;
    // 开始年份
    public static int minYear = 2000;
    // 结束年份
    public static int maxYear = 2100;
    /**
     * Written only by onClick. They hold calendar values: month and day 1 to 12 and 1 to 31, hour
     * 0 to 23, minute 0 to 59.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    /**
     * Months with 31 days and months with 30, held as strings and matched against String.valueOf
     * of the 1-based month. Month 2 is in neither list, so it falls through to the leap-year
     * branch.
     */
    String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonths = {"4", "6", "9", "11"};

    /**
     * Arrays.asList gives list views over the two arrays, so contains can be used to look up a
     * month.
     */
    final List<String> longMonthList;
    final List<String> shortMonthList;

    private final Calendar calendar;
    private final OnDateTimeSetListener listener;

    /**
     * Passes the static minYear and maxYear. They start at 2000 and 2100, but each four-argument
     * constructor call overwrites them for every instance.
     */
    public AlertDateTimeDialog(Context context, OnDateTimeSetListener listener) {
        this(context, minYear, maxYear, listener);

    }

    /**
     * Maps the default display's width in pixels to a text size through fixed thresholds. For
     * example, a width of 720 falls in the 800 band and gives 28, and 1080 gives 30.
     */
    public static int getDialogTextSize(WindowManager manager) {
        int width = manager.getDefaultDisplay().getWidth();
        if (width <= 240)
            return 10;
        else if (width <= 320)
            return 12;
        else if (width <= 480)
            return 22;
        else if (width <= 540)
            return 24;
        else if (width <= 800)
            return 28;
        else
            return 30;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reached only from the OK button, since the cancel button has no listener. Year index 24
        // with minYear 2000 gives 2024, and month or day index 0 gives 1. Hour and minute wheels
        // start at 0, so their indices are their values.
        selectedYear = yearWheel.getCurrentItem() + minYear;
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;
        selectedHour = hourWheel.getCurrentItem();
        selectedMinute = minuteWheel.getCurrentItem();
        // If no listener is given, the picked values are only stored in the fields.
        if (listener != null)
            listener.onDateTimeSet(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
    }


    public AlertDateTimeDialog(Context context, int minYear, int maxYear, OnDateTimeSetListener listener) {
        super(context);
        // The parameter shadows the static field here, so later lines in this constructor and the
        // anonymous listeners use the parameter, while onClick reads the static field.
        this.minYear = minYear;

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which already matches the month wheel's index.
        // DAY_OF_MONTH is 1-based, hence day - 1 below.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        this.maxYear = maxYear;
        this.listener = listener;
        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        // The positive button routes to this class's onClick. The negative button has no listener,
        // so it only closes the dialog, which AlertDialog buttons do by default.
        setButton(context.getText(R.string.ok), this);
        setButton2(context.getText(R.string.negative), (OnClickListener) null);
        setTitle("日期时间选择");

        View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.time_layout, null);

        int textSize = (int) context.getResources().getDimension(
                R.dimen.wheel_text_size);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        // The start index is the current year minus minYear. For example, 2024 with minYear 2000
        // is index 24.
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(true);// 可循环滚动
        yearWheel.setLabel("年");// 添加文字
        yearWheel.setCurrentItem(year - minYear);

        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(month);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        dayWheel.setCyclic(true);


        // Sets the day range for the starting month. February is a leap month when the year
        // divides by 4 but not by 100, or divides by 400: 2024 and 2000 give 29, and 1900 gives
        // 28.
        if (longMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }

        dayWheel.setLabel("日");
        dayWheel.setCurrentItem(day - 1);

        hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(hour);

        minuteWheel = (WheelView) contentView.findViewById(R.id.mins);
        // Pads minutes to two digits, so 5 shows as "05".
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(minute);

        // Only February's range depends on the year, because the long and short month lists are
        // fixed. The new year is rebuilt from the wheel index plus minYear.
        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int newYear = newValue + minYear;
                if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((newYear % 4 == 0 && newYear % 100 != 0)
                            || newYear % 400 == 0)
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }

            }
        };

        /**
         * 月份滚动事件
         */
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            // newValue is the month index, so index 1 is month 2 (February), which takes its year
            // from the year wheel.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int n_month = newValue + 1;
                if (longMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + minYear) % 400 == 0
                            )
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        // The listeners are added only after the start positions are set. The first day range is
        // therefore computed directly above, not by these listeners.
        yearWheel.addChangedListener(yearListener);
        monthWheel.addChangedListener(monthListener);

        // getDimension returns pixels as a float, which is cut to an int here, and the same size
        // is used for all five wheels.
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        setView(contentView);
    }

    /**
     * Month and day arrive 1-based, hour in 0 to 23 and minute in 0 to 59.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int hour, int minute);
    }
}
