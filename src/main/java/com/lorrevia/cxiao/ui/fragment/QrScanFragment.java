package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The scanner the groups tab opens ("scan to join"): the camera view under a title bar with the
 * title the caller passes.
 */
@Binding(value = "qsf")
public class QrScanFragment extends BaseFragment {
    String title;
    ZXingView zxingView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_qr_scan;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(title).setBackVisible(true);
    }
}
