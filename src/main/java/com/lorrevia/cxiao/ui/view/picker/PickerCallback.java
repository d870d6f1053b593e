/*
 * Receives the confirm and cancel clicks of a PickerBase panel.
 */
package com.lorrevia.cxiao.ui.view.picker;

public interface PickerCallback {
    void onConfirm(PickerBase picker);

    void onCancel2(PickerBase picker);
}
