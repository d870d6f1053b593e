/*
 * Shows a birthday picker built from three wheels (year, month and day), where month and day wrap
 * around and dates after today are not offered. initialize fills two-digit label arrays, and
 * refreshContent loads the year list and positions all wheels from a given or default date. The
 * wheel callbacks keep selectedYearDate, selectedMonth and selectedDay current. When the year
 * wheel stops, refreshMonthWheel swaps the month list between all twelve entries and the prefix up
 * to the current month. updateDateWheel rebuilds the day list for the chosen month, and
 * getSelectedDate combines the three selections.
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
import java.util.List;

/**
 * 生日选择（月和日可循环滚动，不能选择今天之后的日期）
 */

public class BirthDayPicker extends PickerBase implements WheelListener {

    /**
     * Wheels found in the inflated layout by createContentView; every method that touches them
     * needs that call to have run first.
     */
    private Wheel3DView yearWheel;
    private Wheel3DView monthWheel;
    private Wheel3DView dateWheel;

    private View topLine;
    private View bottomLine;

    /**
     * Labels from "01" up to the current month. They are a prefix of monthEntries, so an index
     * names the same month in either array.
     */
    private String[] monthEntriesUntilNow;

    private String[] monthEntries;

    /**
     * Labels from "01" up to today's day of month, shown on the day wheel only while the current
     * year and month are selected.
     */
    private String[] dayEntriesUntilNow;

    private String[] dayEntries;

    /**
     * Date passed in through setTheDate; refreshContent shows it once and then clears it, so a
     * later refresh falls back to defaultDate.
     */
    private Date theDate;

    /**
     * 默认的日期（当前日期）
     */
    private Date defaultDate;

    /**
     * Today's year, zero-based month and day of month, captured in initialize; they decide where
     * the "until now" lists are cut.
     */
    private int currentYear;

    private int currentMonth;

    private int currentDay;

    private ArrayList<Date> years;

    /**
     * 为 true 时月和日只显示到今天为止（选择的是当前年份）
     */
    private boolean fullRange = false;

    /**
     * 选择的年份（Date）
     */
    private Date selectedYearDate;

    /**
     * 选择的月
     */
    private String selectedMonth;

    private String selectedDay;

    /**
     * Index into yearDates of the year to preselect, written by buildYearEntries.
     */
    private int yearIndex = 0;

    private ArrayList<Date> yearDates;

    private SimpleDateFormat monthDayFormat;

    /**
     * Pixel offsets copied from the month wheel on the first layout; a zero upperLimit means the
     * divider lines have not been placed yet.
     */
    private int upperLimit;
    private int lowerLimit;

    /**
     * Set while leap-year February is shown, so that a later move to a common year rebuilds
     * February with fewer days.
     */
    private boolean leapSelected = false;

    public BirthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.date_picker_birthday_content_layout, container, false);

        yearWheel = contentView.findViewById(R.id.year);
        monthWheel = contentView.findViewById(R.id.month);
        dateWheel = contentView.findViewById(R.id.date);

        topLine = contentView.findViewById(R.id.top_line);
        bottomLine = contentView.findViewById(R.id.buttom_line);

        yearWheel.setOnWheelChangedListener(this);
        monthWheel.setOnWheelChangedListener(this);
        dateWheel.setOnWheelChangedListener(this);

        // Only month and day wrap around; the year wheel keeps its ends.
        monthWheel.setCyclic(true);
        dateWheel.setCyclic(true);

        return contentView;
    }

    @Override
    protected void initialize() {
        monthEntries = new String[12];
        dayEntries = new String[31];

        // Today's fields and the "until now" arrays are only set up here, while defaultDate is
        // still unset.
        if (defaultDate == null) {
            // 当前日
            defaultDate = DateUtils.now();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(defaultDate);

            currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2 and monthEntriesUntilNow gets 3
            // slots.
            currentMonth = calendar.get(Calendar.MONTH);
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            monthEntriesUntilNow = new String[currentMonth + 1];
            dayEntriesUntilNow = new String[currentDay];
        }

        StringBuilder builder = new StringBuilder();

        // One pass fills all four arrays. On 7 March (currentMonth 2, currentDay 7), i = 1..3 go
        // into the month prefix and i = 1..7 into the day prefix. i = 1..12 go into monthEntries
        // and i = 1..31 into dayEntries, each padded to two digits.
        for (int i = 1; i <= 31; i++) {
            builder.delete(0, builder.length());

            if (i < 10) {
                builder.append('0');
            }
            builder.append(i);

            if (i <= currentMonth + 1) {
                monthEntriesUntilNow[i - 1] = builder.toString();
            }

            if (i < currentDay + 1) {
                dayEntriesUntilNow[i - 1] = builder.toString();
            }

            if (i < 13) {
                monthEntries[i - 1] = builder.toString();
            }

            dayEntries[i - 1] = builder.toString();
        }

    }

    @Override
    protected void refreshContent() {
        // The year list is built once and reused on later refreshes.
        if (yearDates == null) {
            ensureYearDates();
            yearDates = years;
        }

        // Must run before theDate is cleared below, because it reads theDate to set yearIndex.
        String[] yearEntries = buildYearEntries(yearDates);

        yearWheel.setEntries(yearEntries);

        // Starts with the month list cut at the current month and switches to all twelve months
        // only when a given date lies in another year.
        String[] monthEntries = this.monthEntriesUntilNow;
        fullRange = true;

        Date showDate;
        if (theDate != null) {
            int theYear = DateUtils.getYear(theDate);
            if (theYear != currentYear) {
                monthEntries = this.monthEntries;

                fullRange = false;
            }

            showDate = theDate;

            theDate = null;
        } else {
            showDate = defaultDate;
        }

        if (monthDayFormat == null) {
            monthDayFormat = new SimpleDateFormat("M d");
        }

        // Formats the shown date without padding, e.g. "3 7", which splits into month 3 and day 7;
        // these become wheel indexes 2 and 6.
        String monthDay = monthDayFormat.format(showDate);

        String[] split = monthDay.split(" ");

        Integer month = Integer.valueOf(split[0]);
        Integer date = Integer.valueOf(split[1]);

        monthWheel.setEntries(monthEntries);

        yearWheel.setCurrentIndex(yearIndex);
        monthWheel.setCurrentIndex(month - 1);
        // The day wheel is rebuilt for the shown month before its index is set, so the index fits
        // that month's length.
        updateDateWheel(yearDates.get(yearIndex), month - 1);
        dateWheel.setCurrentIndex(date - 1);

        selectedYearDate = yearDates.get(yearIndex);
        // Labels come from the full arrays; they equal the shown prefix labels at the same index.
        selectedMonth = this.monthEntries[month - 1];
        selectedDay = this.dayEntries[date - 1];
    }

    /**
     * 当有效的日期改变后会被回调
     */
    @Override
    public void onItemChanged(WheelView wheelView, int oldIndex, int newIndex) {
        if (R.id.year == wheelView.getId()) {
            // An index past the backing array is ignored, and the previous selection stays.
            if (newIndex >= yearDates.size()) {
                return;
            }
            selectedYearDate = yearDates.get(newIndex);

        } else if (R.id.month == wheelView.getId()) {
            // The check is against the full twelve-entry array; while the prefix list is shown,
            // its indexes point at the same labels.
            if (newIndex >= monthEntries.length) {
                return;
            }
            selectedMonth = monthEntries[newIndex];
        } else if (R.id.date == wheelView.getId()) {
            if (newIndex >= dayEntries.length) {
                return;
            }
            selectedDay = dayEntries[newIndex];
        }
    }

    @Override
    public void onScrollFinished(WheelView wheelView) {
        int id = wheelView.getId();

        // The day list depends on both month and year. It is rebuilt directly when the month wheel
        // stops and through refreshMonthWheel when the year wheel stops.
        if (R.id.month == id) {
            updateDateWheel(selectedYearDate, Integer.valueOf(selectedMonth) - 1);
        } else if (R.id.year == id) {
            refreshMonthWheel();
        }
    }

    public Date getSelectedDate() {
        // Converts the month label to a zero-based index ("03" gives 2) but passes the day as its
        // plain number ("07" gives 7) to DateUtils.withMonthDay.
        int month2index = Integer.valueOf(selectedMonth) - 1;
        int day2index = Integer.valueOf(selectedDay);

        return DateUtils.withMonthDay(selectedYearDate, month2index, day2index);
    }

    /**
     * 判断是否要更新月份选择控件
     */
    private void refreshMonthWheel() {
        int selectedYear = DateUtils.getYear(selectedYearDate);

        boolean leapYear = DateUtils.isLeapYear(selectedYear);

        // The February day count depends on the year, so the day wheel is rebuilt here before the
        // month range is checked below. leapSelected remembers leap February so that a later
        // switch to a common year trims the days again.
        if (leapYear && Integer.valueOf(selectedMonth) == 2) {
            // 选择闰年二月的特殊处理
            leapSelected = true;
            updateDateWheel(selectedYearDate, 1);

        } else if (!leapYear && leapSelected && Integer.valueOf(selectedMonth) == 2) {
            // 从闰年二月切换到平年二月的特殊处理
            leapSelected = false;
            updateDateWheel(selectedYearDate, 1);
        }

        // While the prefix list is shown, the full month and day lists are put back and the method
        // returns. The old indexes are first clamped to currentMonth and currentDay, and then the
        // day list is rebuilt for the month.
        if (fullRange) {
            fullRange = false;
            int index = monthWheel.getCurrentIndex();
            int dateIndex = dateWheel.getCurrentIndex();

            monthWheel.setEntries(monthEntries);
            dateWheel.setEntries(dayEntries);

            monthWheel.setCurrentIndex(index >= currentMonth ? currentMonth : index);
            dateWheel.setCurrentIndex(dateIndex >= currentDay ? currentDay : dateIndex);
            updateDateWheel(selectedYearDate, monthWheel.getCurrentIndex());

            return;
        }

        // Moving into the current year cuts the month list to the prefix; with currentMonth 2, a
        // previous index 7 (August) becomes 2 (March).
        if (currentYear == selectedYear) {
            fullRange = true;
            int index = monthWheel.getCurrentIndex();

            monthWheel.setEntries(monthEntriesUntilNow);

            monthWheel.setCurrentIndex(index >= currentMonth ? currentMonth : index);
            updateDateWheel(selectedYearDate, monthWheel.getCurrentIndex());
        }
    }

    /**
     * 构造DateWheel要显示的内容
     */
    private void updateDateWheel(Date theDate, int monthIndex) {
        // 所选月份的天数
        int daysInMonth = DateUtils.daysInMonth(theDate, monthIndex);

        String[] days;

        // For the current year and month, only days up to today are offered. Otherwise the first
        // daysInMonth labels of dayEntries are copied, e.g. 29 for leap-year February.
        int selectedYear = DateUtils.getYear(theDate);
        if (selectedYear == currentYear && monthIndex == currentMonth) {
            days = dayEntriesUntilNow;
        } else {
            days = new String[daysInMonth];
            System.arraycopy(dayEntries, 0, days, 0, daysInMonth);
        }

        // The old day index is carried over to the new entries and clamped to the last one, so day
        // 31 becomes 30 in April.
        int index = dateWheel.getCurrentIndex();

        dateWheel.setEntries(days);

        int setIndex = index >= days.length ? days.length - 1 : index;

        dateWheel.setCurrentIndex(setIndex);
    }

    /**
     * 初始化年份数据
     */
    private void ensureYearDates() {
        if (years == null) {
            // Built once and cached in years; the range comes from DateUtils.yearRange with 40 and
            // 0 as its two distances.
            int distanceLeft = 40;

            years = DateUtils.yearRange(distanceLeft, 0);
        }
    }

    public void setTheDate(Date theDate) {
        this.theDate = theDate;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        configLineMargin();
    }

    private void configLineMargin() {

        if (upperLimit != 0) {
            // 已经设置好了，就不需要再处理了
            return;
        }

        // The two divider lines take their top margins from the month wheel's upper and lower
        // limits.
        upperLimit = monthWheel.getUpperLimit();
        lowerLimit = monthWheel.getLowerLimit();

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
     * 添加年份的数据
     */
    private String[] buildYearEntries(List<Date> years) {
        int size = years.size();
        Calendar calendar = Calendar.getInstance();
        String[] destArr = new String[size];
        SimpleDateFormat format = new SimpleDateFormat("yyyy");

        // Formats each year as four digits and records in yearIndex the last index whose year
        // matches theDate, or defaultDate when theDate is not set. If no year matches, yearIndex
        // keeps its earlier value.
        Date tempDate = theDate != null ? theDate : defaultDate;

        for (int i = 0; i < destArr.length; i++) {
            Date date = years.get(i);

            destArr[i] = format.format(date);

            if (DateUtils.isSameYear(calendar, date, tempDate)) {
                yearIndex = i;
            }

        }

        return destArr;

    }
}
