/*
 * Shows a bottom-anchored Dialog with year, month, day, hour and minute wheels inside a layout
 * that has its own title text and OK and cancel buttons. The constructor inflates the layout,
 * starts the wheels at the current time and links the year and month wheels so the day wheel's
 * range follows the month and leap year. onCreate installs the inflated view and places the
 * window. A click on either button closes the dialog, and OK first calls submit, which turns wheel
 * indices back into values for the listener.
 */
package com.obrarix.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeye.Wixmeye.R;
import com.obrarix.ui.wheelview.NumericWheelAdapter;
import com.obrarix.ui.wheelview.OnWheelChangedListener;
import com.obrarix.ui.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;
    final WheelView hourWheel;
    final WheelView minuteWheel;
    public LayoutInflater layoutInflater;
    /**
     * Set once the constructor has inflated the layout; onCreate installs it only if it is
     * non-null.
     */
    public View contentView = null;
    public Context context;

    // 开始年份
    public int minYear = 2000;
    // 结束年份
    public int maxYear = 2100;
    int dialogTheme;
    public int offsetX;
    public int offsetY;
    /**
     * Written by submit. They hold calendar values, not wheel indices.
     */
    private int yearValue;
    private int monthValue;
    private int dayValue;
    private int hourValue;
    private int minuteValue;
    /**
     * Months with 31 days and months with 30, held as strings and checked with String.valueOf of
     * the 1-based month. February is in neither list and goes to the leap-year check.
     */
    String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonths = {"4", "6", "9", "11"};

    final List<String> longMonthList;
    final List<String> shortMonthList;

    private final Calendar calendar;
    private final OnDateTimeSetListener listener;


    /**
     * theme goes to Dialog. minYear and maxYear set the year wheel's range, and title is shown in
     * the layout's own title view.
     */
    public DateTimePickerDialog(Context context, int theme, int minYear, int maxYear, String title, OnDateTimeSetListener listener) {
        super(context, theme);
        this.context = context;
        // The parameter shadows the field in this constructor, so the anonymous listeners capture
        // the parameter while submit reads the field. Both hold the same value.
        this.minYear = minYear;
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        this.maxYear = maxYear;
        this.listener = listener;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);
        setTitle("日期时间选择");

        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.time_layout, null);
        // setTitleText writes to the layout's own title view and reads contentView, so it has to
        // follow inflation. setTitle above sets the window title instead.
        setTitleText(title);
        // Both buttons belong to the inflated layout and share this class's onClick, which tells
        // them apart by id.
        Button sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        Button cancleButton = (Button) contentView.findViewById(R.id.btn_cancel);

        sureButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

        int textSize = (int) context.getResources().getDimension(
                R.dimen.wheel_text_size);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(true);// 可循环滚动
        yearWheel.setLabel("年");// 添加文字
        // The start index is the current year minus minYear. For example, 2024 with minYear 2000
        // is index 24.
        yearWheel.setCurrentItem(year - minYear);

        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel("月");
        // Calendar.MONTH is zero-based, matching the month wheel's index directly.
        monthWheel.setCurrentItem(month);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        dayWheel.setCyclic(true);


        // Chooses the day range for the starting month: 31, 30, or for February 29 when the year
        // divides by 4 but not 100, or by 400. For example, 2100 gives 28 and 2000 gives 29.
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
        // DAY_OF_MONTH is 1-based, while the day wheel's index starts at 0.
        dayWheel.setCurrentItem(day - 1);

        hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(hour);

        minuteWheel = (WheelView) contentView.findViewById(R.id.mins);
        // The format pads minutes to two digits, so 7 shows as "07".
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(minute);

        // Only February's range depends on the year, so for other months this sets the same range
        // again.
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
            // newValue is the zero-based month index: 1 means February, which takes its year from
            // the year wheel plus minYear.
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

        // The listeners are added after the start positions are set, so the first day range comes
        // from the direct check above.
        yearWheel.addChangedListener(yearListener);
        monthWheel.addChangedListener(monthListener);

        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

    }


    /**
     * Turns indices into values. Month index 11 gives 12, and year index 24 with minYear 2000
     * gives 2024. Hour and minute are already their values. It is public and does not dismiss, so
     * it can be called on its own.
     */
    public void submit() {
        yearValue = yearWheel.getCurrentItem() + minYear;
        monthValue = monthWheel.getCurrentItem() + 1;
        dayValue = dayWheel.getCurrentItem() + 1;
        hourValue = hourWheel.getCurrentItem();
        minuteValue = minuteWheel.getCurrentItem();
        if (listener != null)
            listener.onDateTimeSet(yearValue, monthValue, dayValue, hourValue, minuteValue);
    }

    /**
     * Reads contentView, so it only works once the layout is inflated. It can be called later to
     * change the shown title.
     */
    public void setTitleText(String title) {
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The cancel id does nothing extra. The OK id runs submit before the dismissal below, so
        // the listener sees the values while the dialog is still open.
        int id = v.getId();

        switch (id) {
            case R.id.btn_cancel:
                break;
            case R.id.btn_sure:
                submit();
                break;
        }
        // Every click that reaches here closes the dialog, whichever button it came from.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != contentView) {
            setContentView(contentView);
            // 控制Dialog显示位置
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = -1000;
            // Gravity BOTTOM anchors the window to the bottom edge, and the changed attributes are
            // applied again through onWindowAttributesChanged.
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);

            // Touching outside closes the dialog without calling submit.
            this.setCanceledOnTouchOutside(true);
        }

    }

    /**
     * Month and day arrive 1-based, hour in 0 to 23 and minute in 0 to 59.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int hour,
                           int minute);
    }
}
