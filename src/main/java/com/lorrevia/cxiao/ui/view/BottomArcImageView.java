/*
 * Draws the image clipped to a shape that is rectangular at the top and ends in a half-ellipse
 * along the bottom edge, with an optional gray shadow under the curve. onDraw sizes the arc from
 * the view size and arcHeight, paints that shape as a mask into an offscreen layer, then draws the
 * image with SRC_IN so only pixels over the mask stay. Drawables that are not bitmaps skip the
 * mask and draw as a plain image view.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevia.cxiao.R;

public class BottomArcImageView extends AppCompatImageView {

    private RectF arcRect = new RectF();
    private RectF layerRect = new RectF();
    private RectF clipRect = new RectF();

    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Paint paint;

    /**
     * Depth of the curve in px; the arc's bounding box is twice this tall so its lower half fills
     * the bottom arcHeight px.
     */
    private int arcHeight;
    private float shadowRadius;

    public BottomArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomArcImageView);
        arcHeight = a.getDimensionPixelSize(R.styleable.BottomArcImageView_arc_height, 0);

        shadowRadius = a.getDimension(R.styleable.BottomArcImageView_shadow_radius, 0.f);
        a.recycle();

        paint = new Paint();
        paint.setColor(0xffBBBBBB);
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Does not invalidate; the new height shows on the next draw.
     */
    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getPaint().setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SystemClock.uptimeMillis();
        // The ellipse overhangs each side by width/20. Example: width 400, height 300 and
        // arcHeight 40 give arcRect -20..420 by 220..300, whose lower half spans y 260..300.
        arcRect.left = -getWidth() / 20;
        arcRect.right = (getWidth() - arcRect.left);
        arcRect.top = getHeight() - arcHeight * 2;
        arcRect.bottom = getHeight();

        if (shadowRadius > 0f) {
            paint.setShadowLayer(shadowRadius, 0, shadowRadius, paint.getColor());
            canvas.drawArc(arcRect, 0, 180, true, paint);
        }

        // save layer
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        // The bitmap's own paint is the mask paint, so the xfermode set on it also applies when
        // the bitmap draws; it is cleared afterwards.
        Paint maskPaint = ((BitmapDrawable) drawable).getPaint();

        layerRect.right = getWidth();
        layerRect.bottom = getHeight();
        int layerId = canvas.saveLayer(layerRect, maskPaint,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        clipRect.right = getWidth();
        // The rectangle stops at the ellipse's centre line, where the lower half-arc begins, so
        // both pieces join into one shape.
        clipRect.bottom = getHeight() - arcHeight;

        // draw mask
        canvas.drawRect(clipRect, maskPaint);
        canvas.drawArc(arcRect, 0, 180, true, maskPaint);

        // draw image
        maskPaint.setXfermode(xfermode);
        drawImage(canvas);
        maskPaint.setXfermode(null);

        // restore layer
        canvas.restoreToCount(layerId);
    }

    /**
     * Applies the image matrix so the scale type's placement is kept.
     */
    private void drawImage(Canvas canvas) {
        canvas.translate(0, 0);
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }
        getDrawable().draw(canvas);
    }

}
