/*
 * Two-wheel picker: one wheel lists the next 183 days starting today, and the other lists
 * caller-supplied items labelled through a LabelProvider. Callers must pass a non-empty list to
 * setItems and may call setDefault before show. Show then loads the day list once and builds the
 * date labels, finding the default or current day. It then calls restoreSelection to position both
 * wheels. onItemChanged keeps selectedDate and selectedItem in step with scrolling, and
 * getDataString or getSelectDataArr read them back.
 */
package com.lorrevia.cxiao.ui.view.picker;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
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

public class StudentLeavePicker extends PickerBase implements WheelListener {
    private Wheel3DView dateWheel;
    private Wheel3DView teacherTimeWheel;
    private View topLine;
    private View bottomLine;
    private int upperLimit;
    private int lowerLimit;


    private ArrayList<Date> dates;
    private String[] labels;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat fullDateFormat;

    /**
     * Number of days offered in the date wheel, starting today.
     */
    private int dayCount = 183;

    public StudentLeavePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the PickerBase constructor; the wheel and line fields have no initializers, so the
     * references assigned here survive subclass construction.
     */
    @Override
    protected View createContentView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.date_picker_teacher_time_layout, parent, false);
        dateWheel = rootView.findViewById(R.id.time);
        teacherTimeWheel = rootView.findViewById(R.id.teacher_time);
        topLine = rootView.findViewById(R.id.top_line);
        bottomLine = rootView.findViewById(R.id.buttom_line);

        dateWheel.setOnWheelChangedListener(this);
        teacherTimeWheel.setOnWheelChangedListener(this);

        dateWheel.setCyclic(false);
        teacherTimeWheel.setCyclic(false);
        return rootView;

    }

    @Override
    public void onScrollFinished(WheelView wheelView) {

    }

    @Override
    protected void refreshContent() {

        // buildLabels also sets selectedIndex, which restoreSelection reads afterwards, so this
        // call must come first.
        dateWheel.setEntries(buildLabels(dates));
        teacherTimeWheel.setEntries(labels);

        restoreSelection();
    }

    @Override
    protected void initialize() {
        loadDates();
        // Both formats must exist before refreshContent, which show calls right after this method;
        // the E pattern adds the weekday name in the default locale.
        fullDateFormat = new SimpleDateFormat("yyyy-M-d E");
        shortDateFormat = new SimpleDateFormat("M-d E");
    }

    private void loadDates() {
        // The day list is built only once, so every later show reuses the days counted from the
        // first show.
        if(dates == null) {
            dates = DateUtils.nextDays(dayCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        adjustLines();
    }

    private void adjustLines() {
        // Repeats after each layout until the date wheel reports a non-zero upper limit, then sets
        // the divider lines' top margins to the wheel's two limits and stops.
        if(upperLimit != 0) {
            return;
        }
        upperLimit = dateWheel.getUpperLimit();
        lowerLimit = dateWheel.getLowerLimit();

        ConstraintLayout.LayoutParams topParam = (ConstraintLayout.LayoutParams) topLine.getLayoutParams();
        topParam.topMargin = upperLimit;
        topLine.setLayoutParams(topParam);

        ConstraintLayout.LayoutParams bottomParam = (ConstraintLayout.LayoutParams)bottomLine.getLayoutParams();
        bottomParam.topMargin = lowerLimit;
        bottomLine.setLayoutParams(bottomParam);
    }

    @Override
    public void onItemChanged(WheelView wheelView, int oldIndex, int currentIndex) {
        int id = wheelView.getId();
        if(R.id.time == id) {
            // Wheel indexes match list positions: dates is in wheel order and items uses positions
            // as keys, so valueAt returns the entry at that position.
            selectedDate = dates.get(currentIndex);
        }else if(R.id.teacher_time == id) {
            selectedItem = items.valueAt(currentIndex);
        }
    }

    private SparseArray<Object> items;
    private LabelProvider<Object> provider;

    public String getDataString() {
        String dataResult = "";
        // Omits the year when the selected day falls in the current year; without a selected item
        // the result ends with a trailing space.
        if(null != selectedDate) {
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            cal.clear();
            cal.setTime(selectedDate);
            if(currentYear == cal.get(Calendar.YEAR)) {
                dataResult = shortDateFormat.format(selectedDate);
            }else {
                dataResult = fullDateFormat.format(selectedDate);
            }
        }
        return dataResult + " " + (null != selectedItem ? provider.getLabel(selectedItem) :"");
    }

    public Object[] getSelectDataArr() {
        // The date comes first and the item second; both stay null until show or a wheel change
        // sets them.
        return new Object[]{selectedDate,selectedItem};
    }

    private Date selectedDate;
    private Object selectedItem;
    private String initialValue;
    private Date initialDate;

    public <T> void setItems(List<T> items, LabelProvider<T> provider) {
        // A null or empty list is ignored, keeping any previous items and labels.
        if(items == null || items.isEmpty()) {
            return;
        }
        this.provider = (LabelProvider<Object>) provider;

        ArrayList<String> labelCache = new ArrayList<String>();
        // Keys are list positions 0 to n-1, so the SparseArray and labels stay index-aligned with
        // the item wheel.
        this.items = new SparseArray<>();

        int itemCount = items.size();
        for(int i = 0; i < itemCount; i++) {
            T t = items.get(i);
            String label = provider.getLabel(t);
            labelCache.add(label);
            this.items.put(i, t);
        }

        labels = labelCache.toArray(new String[labelCache.size()]);
    }

    public void setDefault(Date date, String defaultValue) {
        // Both defaults apply to the next show only: buildLabels clears the date, and
        // restoreSelection clears the value once it has been checked.
        initialDate = date;
        initialValue = defaultValue;
    }

    /**
     * getValue is matched against the default value from setDefault; getLabel is the text shown in
     * the wheel and in getDataString.
     */
    public interface LabelProvider<T> {
        String getValue(T item);
        String getLabel(T item);
    }

    public void restoreSelection() {
        dateWheel.setCurrentIndex(selectedIndex);

        int index = 0;
        // With several matching items the last one wins; no match or no default selects the first
        // item, so later shows reset the item wheel to index 0.
        if(!isBlank(initialValue) && items != null && items.size() > 0) {
            int itemCount = this.items.size();
            for(int i = 0; i < itemCount; i++) {
                Object item = items.valueAt(i);
                if(provider.getValue(item).equals(initialValue)) {
                    index = i;
                }
            }
            initialValue = null;
        }

        teacherTimeWheel.setCurrentIndex(index);

        // The selection fields are set here as well, so they hold the shown entries even before
        // the user scrolls.
        selectedDate = dates.get(selectedIndex);
        selectedItem = items.valueAt(index);
    }


    private int selectedIndex = 0;
    private boolean matchFound;
    protected String[] buildLabels(ArrayList<Date> dateLabel) {
        int len = dateLabel.size();
        String[] labels = new String[len];

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);

        // A default date outside the listed days matches nothing and leaves selectedIndex at 0,
        // which is today.
        Date baseDate = initialDate != null ? initialDate : DateUtils.now();

        selectedIndex = 0;
        matchFound = false;
        for(int i = 0; i < len; i++) {
            Date date = dateLabel.get(i);
            cal.clear();
            cal.setTime(date);

            // Same rule as getDataString: labels in the current year omit the year.
            if(currentYear == cal.get(Calendar.YEAR)) {
                labels[i] = shortDateFormat.format(date);
            }else {
                labels[i] = fullDateFormat.format(date);
            }
            // isSameDay reuses cal, which is reset at the top of each pass; if several days
            // matched, the last one is selected.
            if (DateUtils.isSameDay(cal, date, baseDate)) {
                matchFound = true;
                selectedIndex = i;
            }
        }
        initialDate = null;
        return labels;
    }public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only strings.
        if (str == null) {
            return true;
        }
        return (str.trim().length() < 1);
    }
}
