// Stand-in for the toggle switch widget lib.toggle.widget.ToggleView: a checkable switch that reports open and close.
package lib.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class ToggleView extends View implements Checkable {

    public interface OnStateChangedListener {
        void onOpened(ToggleView view);

        void onClosed(ToggleView view);
    }

    private static final int COLOR_ON = 0xFF2DB84D;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (listener != null) {
                    if (opened) {
                        listener.onOpened(ToggleView.this);
                    } else {
                        listener.onClosed(ToggleView.this);
                    }
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOpenedAnimated(boolean opened) {
        setOpened(opened);
    }

    @Override
    public void setChecked(boolean checked) {
        setOpened(checked);
    }

    @Override
    public boolean isChecked() {
        return opened;
    }

    @Override
    public void toggle() {
        setOpened(!opened);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float r = h / 2;
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(COLOR_THUMB);
        float cx = opened ? left + w - r : left + r;
        canvas.drawCircle(cx, top + r, r * 0.8f, paint);
    }
}
