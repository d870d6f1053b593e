/*
 * Paints a filled light grey circle with a matching shadow offset downward, behind a tab avatar.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevia.cxiao.util.ViewUtil;

/**
 * 主界面选项卡头像的阴影效果
 */
public class MainTabAvatarShadowView extends View {
    private RectF ovalBounds = new RectF();
    private int shadowRadius;
    private Paint shadowPaint;

    public MainTabAvatarShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // 灰色阴影
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xFFDDDDDD);
        // 阴影半径
        shadowRadius = ViewUtil.dpToPx(getContext(), 2f);
        // Shadow blur and downward offset both equal two dp, the margin onDraw leaves free around
        // the circle.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius, 0xFFDDDDDD);

        //使用软件绘制层，阴影才能显示
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //留出空间画阴影
        ovalBounds.left = shadowRadius;
        ovalBounds.top = shadowRadius;
        ovalBounds.right = getWidth() - shadowRadius;
        // Bottom uses the width, so the shape is always a circle: a 48 px wide view with a 4 px
        // radius spans 4 to 44 on both axes.
        ovalBounds.bottom = getWidth() - shadowRadius;
        canvas.drawOval(ovalBounds, shadowPaint);
    }
}
