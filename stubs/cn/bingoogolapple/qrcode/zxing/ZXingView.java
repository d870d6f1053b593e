// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.zxing.ZXingView (the camera scanner view; here a plain view, no camera).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ZXingView extends View {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
