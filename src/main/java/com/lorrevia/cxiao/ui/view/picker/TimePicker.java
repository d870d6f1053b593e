/*
 * Abstract picker base whose subclasses report the chosen moment as a Date from getSelectedTime.
 */
package com.lorrevia.cxiao.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

public abstract class TimePicker extends PickerBase {
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Date getSelectedTime();
}
