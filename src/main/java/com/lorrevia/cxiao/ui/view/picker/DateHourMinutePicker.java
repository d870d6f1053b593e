/*
 * Picks a day from a list of upcoming dates, together with an hour and a minute, on three wheels
 * where hour and minute wrap around. initialize builds two-digit hour and minute labels.
 * refreshContent loads the date list and formats it with buildDateEntries, which finds the index
 * of the given or current day, then applySelection positions all wheels. onItemChanged keeps
 * selectedDate, selectedHour and selectedMinute current, and getSelectedTime merges them through
 * DateUtils.setHourMinute.
 */
package com.lorrevia.cxiao.ui.view.picker;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.wheelview.Wheel3DView;
import com.lorrevia.cxiao.ui.view.wheelview.WheelListener;
import com.lorrevia.cxiao.ui.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期 小时 分钟 选择器
 */

public class DateHourMinutePicker extends TimePicker implements WheelListener {

    private Wheel3DView dateWheel, hourWheel, minuteWheel;

    private View topLine;
    private View bottomLine;

    /**
     * 显示的天数，默认是 30天
     */
    private int dayCount = 30;

    /**
     * Dates from DateUtils.nextDays(dayCount), built on the first refresh and then reused as
     * dateList.
     */
    private ArrayList<Date> defaultDateList;

    private ArrayList<Date> dateList;

    private int upperLimit, lowerLimit;

    private Date theDate;

    private boolean showOldDate = false;

    /**
     * 选择的结果
     */
    private Date selectedDate;
    private String selectedHour;
    private String selectedMinute;

    String[] hourEntries;
    String[] minuteEntries;

    private SimpleDateFormat timeFormat;

    /**
     * True when buildDateEntries found the day of theDate (or of today) in the list;
     * applySelection uses theDate's time only when this is set.
     */
    private boolean hasMatchingDate;

    /**
     * Index of the matching day, or 0 when none matched.
     */
    private int selectedDateIndex = 0;

    public DateHourMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.date_hour_minute_picker_content_layout,
                container, false);

        dateWheel = contentView.findViewById(R.id.date_and_week);
        hourWheel = contentView.findViewById(R.id.hour);
        minuteWheel = contentView.findViewById(R.id.minute);

        topLine = contentView.findViewById(R.id.top_line);
        bottomLine = contentView.findViewById(R.id.buttom_line);

        dateWheel.setOnWheelChangedListener(this);
        hourWheel.setOnWheelChangedListener(this);
        minuteWheel.setOnWheelChangedListener(this);

        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        return contentView;
    }

    @Override
    protected void initialize() {
        hourEntries = new String[24];
        minuteEntries = new String[60];

        timeFormat = new SimpleDateFormat("HH mm");

        StringBuilder builder = new StringBuilder();

        // One loop of 60 fills both arrays; index i holds i padded to two digits, e.g. "05", so a
        // numeric hour or minute is also its wheel index.
        for (int i = 0; i < 60; i++) {
            builder.delete(0, builder.length());

            if (i < 10) {
                builder.append("0");
            }
            builder.append(i);

            if (i < 24) {
                hourEntries[i] = builder.toString();
            }
            minuteEntries[i] = builder.toString();
        }
    }

    @Override
    public void onItemChanged(WheelView wheelView, int oldIndex, int newIndex) {
        if (R.id.date_and_week == wheelView.getId()) {
            // Each wheel's index maps straight into its backing list or array.
            selectedDate = dateList.get(newIndex);
        } else if (R.id.hour == wheelView.getId()) {
            selectedHour = hourEntries[newIndex];
        } else if (R.id.minute == wheelView.getId()) {
            selectedMinute = minuteEntries[newIndex];
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        configLineMargin();
    }

    private void ensureDefaultDates() {
        if (defaultDateList == null) {
            defaultDateList = DateUtils.nextDays(dayCount);
        }
    }

    private void configLineMargin() {

        if (upperLimit != 0) {
            // 已经设置好了，就不需要再处理了
            return;
        }

        // Margins follow the hour wheel's limits and are set once, on the first layout where
        // upperLimit comes back nonzero.
        upperLimit = hourWheel.getUpperLimit();
        lowerLimit = hourWheel.getLowerLimit();

        // 调整上线
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topLine.getLayoutParams();
        params.topMargin = upperLimit;
        topLine.setLayoutParams(params);

        // 调整下线
        params = (ConstraintLayout.LayoutParams) bottomLine.getLayoutParams();
        params.topMargin = lowerLimit;
        bottomLine.setLayoutParams(params);
    }

    /**
     * createContentView must have run first, since the lines come from the inflated layout.
     */
    public void setLineColor(int lineColor) {
        topLine.setBackgroundColor(lineColor);
        bottomLine.setBackgroundColor(lineColor);
    }

    @Override
    public void refreshContent() {
        if (dateList == null) {
            ensureDefaultDates();
            dateList = defaultDateList;
        }

        // Must come before applySelection, which reads selectedDateIndex and hasMatchingDate set
        // here and needs theDate to be not yet cleared.
        String[] monthDayArr = buildDateEntries(dateList);

        dateWheel.setEntries(monthDayArr);

        hourWheel.setEntries(hourEntries);
        minuteWheel.setEntries(minuteEntries);

        applySelection();
    }

    public void applySelection() {
        Date usedDate;

        // theDate's hour and minute are used only if its day is in the list, and theDate is
        // cleared after use; otherwise the current time is taken.
        if (theDate != null && hasMatchingDate) {
            usedDate = theDate;
            theDate = null;
        } else {
            usedDate = DateUtils.now();
        }

        // 设置小时和分钟
        String date = timeFormat.format(usedDate);
        // "HH mm" gives e.g. "09 05", parsed to 9 and 5, which are also the label indexes.
        String[] split = date.split(" ");

        Integer hourDefault = Integer.valueOf(split[0]);
        Integer minuteDefault = Integer.valueOf(split[1]);

        hourWheel.setCurrentIndex(hourDefault);
        minuteWheel.setCurrentIndex(minuteDefault);

        dateWheel.setCurrentIndex(selectedDateIndex);

        // 设置选择的日期
        selectedDate = dateList.get(selectedDateIndex);

        selectedHour = hourEntries[hourDefault];
        selectedMinute = minuteEntries[minuteDefault];
    }

    public void setTheDate(Date theDate) {
        this.theDate = theDate;
    }

    public boolean getIsShowOldDate() {
        return showOldDate;
    }

    @Override
    public Date getSelectedTime() {
        // Combines the chosen day with the hour and minute label strings.
        return DateUtils.setHourMinute(selectedDate, selectedHour, selectedMinute);
    }

    protected String[] buildDateEntries(ArrayList<Date> list) {
        int size = list.size();
        String[] destArr = new String[size];

        Calendar calendar = Calendar.getInstance();
        // Matches the day of theDate, or today when theDate is not set; if several dates in the
        // list match, the last one wins.
        Date tempDate = theDate != null ? theDate : DateUtils.now();

        // Labels show the month, a two-digit day and the weekday name in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("M月dd日 E");

        // Reset on each call so a previous match does not carry over.
        selectedDateIndex = 0;
        hasMatchingDate = false;

        for (int i = 0; i < destArr.length; i++) {
            Date date = list.get(i);

            destArr[i] = format.format(date);

            if (DateUtils.isSameDay(calendar, date, tempDate)) {
                // 选中给定的日期，未给定时为今天
                hasMatchingDate = true;

                selectedDateIndex = i;
            }
        }

        return destArr;
    }

    @Override
    public void onScrollFinished(WheelView wheelView) {

    }
}
