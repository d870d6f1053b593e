/*
 * Lets the user pick a number in a range, either as a whole number on one wheel (mode 1) or as a
 * signed integer plus one decimal digit on two wheels (mode 2). setRange marks the labels dirty,
 * and setUIMode fixes the mode once and prepares ConstraintSets. refreshContent then rebuilds the
 * labels, applies the layout, and selects either the pending value or the last label.
 * onItemChanged tracks the choice in currentValue, or in sign, integerPart and decimalPart, which
 * getCurrentDate joins back into a float.
 */
package com.lorrevia.cxiao.ui.view.picker;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.wheelview.Wheel3DView;
import com.lorrevia.cxiao.ui.view.wheelview.WheelListener;
import com.lorrevia.cxiao.ui.view.wheelview.WheelView;

import java.math.BigDecimal;

/**
 * 通用的数字选择视图（整数或带一位小数）
 */

public class CountPicker extends PickerBase implements WheelListener {

    private ConstraintLayout rootLayout;

    /**
     * 整数部分
     */
    private Wheel3DView numberWheel;

    /**
     * 小数部分
     */
    private Wheel3DView decimalWheel;

    /**
     * 界面模式，1 整数挡，2 一位小数挡
     */
    private int uiMode = 1;

    /**
     * Integer labels from maxValue down to minValue, so index 0 is the largest value.
     */
    private String[] entries;

    /**
     * Labels ".0" to ".9"; each label's index equals its digit.
     */
    private String[] decimalEntries;

    private int maxValue;
    private int minValue;

    /**
     * Pieces of the mode 2 value, joined by getCurrentDate; sign is "-" only for a value between
     * -1 and 0, whose integer part is "0".
     */
    private String sign;
    private String integerPart;
    private String decimalPart;

    /**
     * 要选择的值
     */
    private float pendingValue = - 1;

    /**
     * UI模式是否锁定
     */
    private boolean uiModeSet;

    /**
     * 整数模式和小数模式的布局约束
     */
    private ConstraintSet integerConstraints, decimalConstraints;

    /**
     * 用户当前选择的整数值
     */
    private int currentValue;

    private View topLine;
    private View bottomLine;

    private int upperLimit, lowerLimit;

    /**
     * Set by setRange so that the next refreshContent rebuilds the labels and applies the layout.
     */
    private boolean entriesDirty;

    public CountPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化
        sign = "";
        integerPart = "";
        decimalPart = "";

        entriesDirty = false;
    }

    @Override
    protected View createContentView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.picker_base_count,
                container, false);
        numberWheel = rootLayout.findViewById(R.id.number_wheel_view);

        topLine = rootLayout.findViewById(R.id.top_line);
        bottomLine = rootLayout.findViewById(R.id.buttom_line);

        integerConstraints = new ConstraintSet();
        decimalConstraints = new ConstraintSet();

        numberWheel.setOnWheelChangedListener(this);

        return rootLayout;
    }

    /**
     * Takes the maximum first. The labels are rebuilt only on the next refreshContent, and uiMode
     * at that time decides whether positive labels get a '+'.
     */
    public void setRange(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;

        entriesDirty = true;
    }

    /**
     * -1 is the "no value" marker, so passing exactly -1 acts like passing nothing.
     */
    public void setSelecteValue(float value) {
        pendingValue = value;
    }

    public void setUIMode(int uiMode) {
        // Only the first call takes effect, and createContentView must have run before it, since
        // it uses rootLayout and the ConstraintSets.
        if (uiModeSet) {
            return;
        }
        this.uiMode = uiMode;

        // Mode 1 centres the single wheel between the parent's left and right edges (id 0 is
        // ConstraintSet.PARENT_ID) and applies the change at once.
        if (1 == uiMode) {
            integerConstraints.connect(R.id.number_wheel_view,
                    ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
            integerConstraints.connect(R.id.number_wheel_view,
                    ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
            integerConstraints.constrainHeight(R.id.number_wheel_view, numberWheel.getPrefHeight());
            integerConstraints.applyTo(rootLayout);

        } else if (2 == uiMode) {
            // The decimal wheel lives in a ViewStub and is inflated only the first time mode 2 is
            // chosen.
            if (decimalWheel == null) {
                ViewStub vsDecimal = rootLayout.findViewById(R.id.vsb_decimal_part);
                decimalWheel = (Wheel3DView) vsDecimal.inflate();
                decimalWheel.setOnWheelChangedListener(this);
            }

            // Chain style 2 is ConstraintSet.CHAIN_PACKED, which keeps both wheels side by side.
            // These constraints are applied later in refreshContent, once the widths are known.
            decimalConstraints.setHorizontalChainStyle(R.id.number_wheel_view, 2);
            decimalConstraints.addToHorizontalChain(R.id.number_wheel_view, 0,
                    R.id.decimal_part);
            decimalConstraints.addToHorizontalChain(R.id.decimal_part,
                    R.id.number_wheel_view, 0);

            if (decimalEntries == null) {
                decimalEntries = getDecimalDate();
                decimalWheel.setEntries(decimalEntries);
            }

            final int itemHeight = decimalWheel.getPrefHeight();
            decimalConstraints.constrainHeight(R.id.number_wheel_view, itemHeight);
            decimalConstraints.constrainHeight(R.id.decimal_part, itemHeight);
        }

        uiModeSet = true;
    }

    @Override
    protected void refreshContent() {
        if (entriesDirty) {
            // 数据有更新才会进来这里
            entriesDirty = false;
            entries = getEntry2String();
            numberWheel.setEntries(entries);

            if (2 == uiMode) {
                // 需要处理小数

                decimalConstraints.constrainWidth(R.id.number_wheel_view, numberWheel.getPrefWidth());
                decimalConstraints.constrainWidth(R.id.decimal_part, decimalWheel.getPrefWidth());
            }

            // decimalConstraints is applied whenever the labels were rebuilt, in mode 1 as well.
            decimalConstraints.applyTo(rootLayout);
        }

        if (pendingValue != - 1) {
            // 要设置给定的值，为 -1代表没有要设置的值
            if (1 == uiMode) {
                // 只有整数部分
                int selectedIndex = findSelectedIndex();

                // findSelectedIndex truncates the pending value toward zero, so 2.7 looks for "2".
                // A value not among the labels leaves the wheel and currentValue unchanged, and
                // the pending value is dropped either way.
                if (selectedIndex != - 1) {
                    numberWheel.setCurrentIndex(selectedIndex);

                    currentValue = Integer.valueOf(entries[selectedIndex]);
                }

                pendingValue = - 1;
            } else {
                // 有整数和小数部分
                splitValue(pendingValue);

                // findIntegerIndex matches integerPart with or without '+'; 3.5 splits into "3"
                // and "5" and selects the label "+3".
                int[] indexes = findIntegerIndex();
                numberWheel.setCurrentIndex(indexes[0]);

                // decimalPart is a single digit here, which equals its index in ".0".."".9", or ".0"
                // when the integer wheel locked it at a limit; the dot is added afterwards so that
                // integerPart + decimalPart parses.
                decimalWheel.setCurrentIndex(Integer.valueOf(decimalPart.replace(".", "")));

                if (! decimalPart.startsWith(".")) {
                    decimalPart = "." + decimalPart;
                }
            }
        } else {
            // With no pending value, the last label (minValue) is selected; for max 3 and min -2,
            // size is 5 and entries[5] is "-2".
            int size = maxValue - minValue;
            numberWheel.setCurrentIndex(size);

            if (2 == uiMode) {
                decimalWheel.setCurrentIndex(0);
                integerPart = entries[size];
                sign = "";
                decimalPart = ".0";
            }

            currentValue = Integer.valueOf(entries[size]);
        }
    }

    @Override
    protected void initialize() {
        entries = getEntry2String();
    }

    @Override
    public void onScrollFinished(WheelView wheelView) {

    }

    /**
     * Mode 1 returns the tracked integer. Mode 2 parses the joined parts, e.g. "+3" + ".5" gives
     * 3.5.
     */
    public float getCurrentDate() {

        if (1 == uiMode) {
            return currentValue;
        }

        return Float.valueOf(sign + integerPart + decimalPart);
    }

    @Override
    public void onItemChanged(WheelView wheelView, int oldIndex, int newIndex) {
        // In mode 1 only the integer wheel exists, so every change is an integer label.
        if (1 == uiMode) {
            currentValue = Integer.valueOf(entries[newIndex]);
        } else if (2 == uiMode) {
            final int viewId = wheelView.getId();
            if (viewId == numberWheel.getId()) {
                integerPart = entries[newIndex];
                // integerPart now carries its own sign from the label, so the separate sign is
                // cleared.
                sign = "";
                Float number = Float.valueOf(integerPart);

                // At either end of the range, the decimal wheel is locked to ".0", so with max 3
                // the highest result is 3.0 rather than 3.9. Leaving an end restores the ten
                // decimal labels.
                if (minValue == number.intValue() || maxValue == number.intValue()) {
                    // 使小数部分只有 0
                    decimalWheel.setCurrentIndex(0);
                    decimalWheel.setEntries(".0");
                    decimalWheel.setCanScroll(false);
                    decimalPart = ".0";
                } else {
                    if (! decimalWheel.isCanScroll()) {
                        decimalWheel.setCanScroll(true);
                        decimalWheel.setEntries(decimalEntries);
                    }
                }
            } else if (viewId == decimalWheel.getId()) {
                decimalPart = decimalEntries[newIndex];
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        configLinesMargin();
    }

    @Override
    protected void onCancelClicked() {
        // The only cancel handling here turns off cyclic scrolling of the integer wheel.
        numberWheel.setCyclic(false);
    }

    private void configLinesMargin() {

        if (upperLimit != 0) {
            // 已经设置好了，就不需要再处理了
            return;
        }

        // The divider lines take their top margins from the integer wheel's limits; a zero
        // upperLimit makes this run again on the next layout.
        upperLimit = numberWheel.getUpperLimit();
        lowerLimit = numberWheel.getLowerLimit();

        // 调整上线
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topLine.getLayoutParams();
        params.topMargin = upperLimit;
        topLine.setLayoutParams(params);

        // 调整下线
        params = (ConstraintLayout.LayoutParams) bottomLine.getLayoutParams();
        params.topMargin = lowerLimit;
        bottomLine.setLayoutParams(params);
    }

    private String[] getDecimalDate() {
        String[] destArr = new String[10];
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 10; i++) {

            destArr[i] = builder.delete(0, builder.length()).append('.').append(i).toString();
        }

        return destArr;
    }

    private int findSelectedIndex() {
        // Compares strings, so it matches only labels without '+', which is how mode 1 builds
        // them.
        String selectedValue = String.valueOf((int) pendingValue);
        for (int i = 0; i < entries.length; i++) {
            boolean equals = selectedValue.equals(entries[i]);

            if (equals) {
                return i;
            }
        }

        return - 1;
    }

    private int[] findIntegerIndex() {
        int[] indexes = {0, 0};
        for (int i = 0; i < entries.length; i++) {
            // 双模式下正数的选项带有 '+'
            if (entries[i].equals(integerPart) || entries[i].equals("+" + integerPart)) {
                indexes[0] = i;
            }
        }

        return indexes;
    }

    /**
     * 拆分整数部分和小数部分，为了给两个部分设定选择内容
     */
    private void splitValue(float value) {
        // 取整
        int integerNumber = (int) value;

        // BigDecimal built from the float's decimal string keeps the fraction exact in decimal:
        // 3.5 minus 3 gives 0.5, and -2.5 minus -2 gives 0.5 after abs().
        BigDecimal bigValue = new BigDecimal(Float.toString(value));
        float decimal = bigValue.subtract(new BigDecimal(Integer.toString(integerNumber))).
                abs().floatValue();

        String numberStr = String.valueOf(integerNumber);

        String decimalStr = String.valueOf(decimal);

        char[] decimalNumber = decimalStr.toCharArray();

        this.integerPart = numberStr;
        // The integer part of -0.5 is "0", so the sign is kept apart.
        this.sign = value < 0 && integerNumber == 0 ? "-" : "";
        // Takes the character after "0." in the fraction's string, i.e. its first decimal digit;
        // "0.5" gives "5", and a whole number gives "0" from "0.0".
        this.decimalPart = String.valueOf(decimalNumber[2]);
    }

    private String[] getEntry2String() {
        // One label for each integer from maxValue down to minValue inclusive; max 3 and min -2
        // give 6 labels.
        int length = maxValue - minValue + 1;

        StringBuilder builder = new StringBuilder();

        String[] destArr = new String[length];

        int value = maxValue;

        for (int i = 0; i < destArr.length; i++) {
            // In mode 2 positive values get '+', giving "+3", "+2", "+1", "0", "-1", "-2"; zero
            // and negatives use String.valueOf.
            if (2 == uiMode && value > 0) {
                // 双模式下 正数前需加 '+'
                destArr[i] = builder.delete(0, builder.length()).append('+').append(value).toString();

            } else {
                // 负数模式和单模式下 '-' 已包含
                destArr[i] = String.valueOf(value);
            }

            value--;
        }

        return destArr;
    }


}
