/*
 * Shows a rating as a row of star ImageViews using empty, half and full drawables, changed by
 * dragging or tapping. The constructor reads attributes and builds starCount stars before applying
 * the initial rating, since setStarProcess does nothing without children. Touches go from
 * onTouchEvent to a GestureDetector: a mostly horizontal drag sets touching and updates the rating
 * from positionForX on each scroll, reporting to the listener on ACTION_UP, while a tap maps its x
 * through getRatingAt and reports at once. Both paths round with stepped and repaint through
 * setStarProcess, which also stores the rating.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;

import java.math.BigDecimal;

public class CXRatingBar extends LinearLayout {

    /**
     * Maps the cxrStepSize integer, 0 for Half and 1 for Full; fromValue throws
     * IllegalArgumentException for any other value, so a bad attribute fails construction.
     */
    public enum StepSize {
        Half(0), Full(1);

        public static StepSize fromValue(int stepSize) {
            for (StepSize sss : StepSize.values()) {
                if (sss.value == stepSize)
                    return sss;
            }
            throw new IllegalArgumentException();
        }

        int value;
        StepSize(int value) {
            this.value = value;
        }
    }

    public interface OnRatingChangeListener {
        public void onRatingChanged(CXRatingBar ratingBar, float rating);
    }

    private int viewWidth;
    private int viewHeight;
    private boolean measured = false;
    /**
     * True while a drag drives the rating; ACTION_DOWN clears it and the ACTION_UP ending a drag
     * reports the final rating.
     */
    boolean touching = false;
    private float starWidth;
    private float starHeight;
    private float starPadding;
    private float rating;
    private int starCount;
    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private Drawable halfDrawable;
    private StepSize stepSize;
    private boolean clickable;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private OnRatingChangeListener ratingListener;

    public CXRatingBar (Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CXRatingBar);
        starWidth = typedArray.getDimension(R.styleable.CXRatingBar_cxrStarImageWidth, 20);
        starHeight = typedArray.getDimension(R.styleable.CXRatingBar_cxrStarImageHeight, 20);
        starPadding = typedArray.getDimension(R.styleable.CXRatingBar_cxrStarPadding, 10);
        rating = typedArray.getFloat(R.styleable.CXRatingBar_cxrStarStep, 0);
        stepSize = StepSize.fromValue(typedArray.getInt(R.styleable.CXRatingBar_cxrStepSize, 1));
        starCount = typedArray.getInteger(R.styleable.CXRatingBar_cxrStarCount, 0);
        emptyDrawable = typedArray.getDrawable(R.styleable.CXRatingBar_cxrStarEmpty);
        fillDrawable = typedArray.getDrawable(R.styleable.CXRatingBar_cxrStarFill);
        halfDrawable = typedArray.getDrawable(R.styleable.CXRatingBar_cxrStarHalf);
        clickable = typedArray.getBoolean(R.styleable.CXRatingBar_cxrClickable, true);
        typedArray.recycle();

        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            // Returning true here makes the detector keep handling the rest of the gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag has started, each scroll follows the finger whatever its direction.
                if (touching) {
                    float rating = stepped(positionForX(e2.getX()));
                    touching = true;
                    setStarProcess(rating);
                    return true;
                }

                // A drag starts only when the scroll is more horizontal than vertical, and the
                // parent is then kept from intercepting; otherwise the parent may take the
                // gesture.
                if (clickable && Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float rating = stepped(positionForX(e2.getX()));
                    touching = true;
                    setStarProcess(rating);
                    return true;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps during a drag are ignored, and -1 from getRatingAt leaves the rating
                // unchanged; unlike a drag, the listener is called right away.
                if (!touching && clickable) {
                    int primaryRating = (int) rating;
                    BigDecimal bigNum = new BigDecimal(Float.toString(rating));
                    BigDecimal floorBigNum = new BigDecimal(Integer.toString(primaryRating));
                    float fraction = bigNum.subtract(floorBigNum).floatValue();
                    float position = getRatingAt(e.getX(), e.getY());
                    if (position == -1)
                        return true;
                    setStarProcess(stepped(position));
                    if (ratingListener != null) {
                        ratingListener.onRatingChanged(CXRatingBar.this, rating);
                    }
                }
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);

        updateStarCount();
        if (rating != 0)
            setStarProcess(rating);
    }

    /**
     * These drawable setters only store the drawable; stars change on the next setStarProcess or
     * updateStarCount.
     */
    public void setStarHalfDrawable(Drawable drawable) {
        halfDrawable = drawable;
    }

    public void setStarFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
    }

    /**
     * Only stores the flag that gates touch handling here; View's own clickable state is not
     * changed.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Equal values are skipped; the value is not stepped and the listener is not called.
     */
    public void setStarStep(float step) {
        if (rating == step)
            return;
        rating = step;
        setStarProcess(rating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        ratingListener = onRatingChangeListener;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        updateStarCount();
    }

    public void setStepSize(StepSize ss) {
        stepSize = ss;
    }

    /**
     * Existing stars get the new size in place and new stars through getImgLayoutParam; it takes
     * effect at the next layout.
     */
    public void setStarSize(float w, float h) {
        starWidth = w;
        starHeight = h;
        resizeStars();
    }

    public void setStarPadding(float padding) {
        starPadding = padding;
        updateStarMargins();
    }

    /**
     * Without attributes the defaults apply: 20 px stars, 10 px padding, Full steps, zero stars
     * and null drawables.
     */
    public CXRatingBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getSize(widthMeasureSpec);
        measured = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Acts only when the child count differs from starCount, e.g. three children and starCount 5
     * reuse stars 0..2 and add 3 and 4. Every star is then reset to empty, so the rating must be
     * reapplied to show, and the last star has no right margin.
     */
    public void updateStarCount() {
        int childNum = getChildCount();
        if (childNum != starCount) {
            if (childNum > starCount) {
                for (int i = childNum - 1; i > starCount - 1; --i)
                    removeViewAt(i);
            }
            childNum = getChildCount();
            for (int i = 0; i < starCount; ++i) {
                ImageView imageView;
                if (i < childNum) {
                    imageView = (ImageView) getChildAt(i);
                } else {
                    imageView = getStarImageView();
                    addView(imageView);
                }
                if (i == starCount - 1) {
                    LayoutParams layoutParams = getImgLayoutParam();
                    layoutParams.setMargins(0, 0, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                }
                imageView.setImageDrawable(emptyDrawable);
            }
        }
    }

    private void resizeStars() {
        final int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                ViewGroup.LayoutParams layoutParams = getChildAt(i).getLayoutParams();
                layoutParams.width = Math.round(starWidth);
                layoutParams.height = Math.round(starHeight);
            }
        }
    }

    private void updateStarMargins() {
        final int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();
                marginLayoutParams.setMargins(0, 0, Math.round(starPadding), 0);
                if (i == count - 1) {
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                }
            }
        }
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(getImgLayoutParam());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(emptyDrawable);
        imageView.setMinimumWidth(10);
        return  imageView;
    }

    private LinearLayout.LayoutParams getImgLayoutParam() {
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(Math.round(starWidth), Math.round(starHeight));
        imgParam.setMargins(0, 0, Math.round(starPadding), 0);
        return imgParam;
    }

    /**
     * Maps a drag x to a position: inside star i or in the gap after it gives i+1, right of the
     * last star starCount, left of the first 0. Assumes starCount children exist. Example with
     * stars at 0..20, 30..50 and 60..80: x 40 gives 2, x 25 gives 1, x 90 gives 3.
     */
    private float positionForX(float x) {
        for (int i = 0; i < starCount; ++i) {
            View imageView = getChildAt(i);
            if (imageView.getLeft() < x && imageView.getRight() > x) {
                return i + 1;
            }
            if (i > 0 && x > getChildAt(i - 1).getRight() && imageView.getLeft() > x) {
                return i - 0.5f;
            }
            if (i < starCount - 1 && x < getChildAt(i + 1).getLeft() && x > imageView.getRight()) {
                return i + 1.0f;
            }
            if (i == starCount - 1 && x > imageView.getRight()) {
                return starCount;
            }
            if (i == 0 && x < imageView.getLeft()) {
                return 0f;
            }
        }
        return 0f;
    }

    // With a Full step size, a half star counts as the whole star.
    private float stepped(float position) {
        return stepSize == StepSize.Full ? (float) Math.ceil(position) : position;
    }

    /**
     * Splits each star at its midpoint: the left half gives i+0.5, the right half i+1, each
     * reaching round(starPadding*2/5) px into the gap, and x from starWidth/3 inside the last star
     * onward gives starCount. Needs at least one star. Example with starPadding 10 and three stars
     * at 0..20, 30..50, 60..80: x 28 gives 1.5 and x 45 gives 2.0.
     */
    private float getRatingAt(float x, float y) {
        int padding = Math.round(starPadding/5f * 2);

        float lastStarAreaBegin = getChildAt(starCount-1).getLeft() + starWidth/3;
        for (int i = 0; i < starCount; ++i) {
            View imageView = getChildAt(i);
            float middleX = imageView.getLeft() + (imageView.getRight() - imageView.getLeft()) / 2;
            if (x > imageView.getLeft() - padding && x < middleX) {
                return  i + 0.5f;
            }
            if (i == starCount - 1 && x >= lastStarAreaBegin) {
                return starCount;
            }
            if (x >= middleX && x < imageView.getRight() + padding) {
                return  i + 1.0f;
            }
            if (i == starCount - 1 && x > imageView.getRight()) {
                return starCount;
            }
            if (i == 0 && x < imageView.getLeft()) {
                return 0.5f;
            }
        }
        return -1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable)
            return false;

        int action = event.getAction();
        // The ACTION_UP ending a drag is consumed here and not passed to the detector, so it
        // cannot also count as a tap.
        if (touching && MotionEvent.ACTION_UP == action) {
            touching = false;
            if (ratingListener != null) {
                ratingListener.onRatingChanged(this, rating);
            }
            return true;
        } else if (action == MotionEvent.ACTION_DOWN) {
            touching = false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Fills stars below the integer part, empties the rest and puts the half drawable on the next
     * star when a fraction remains; BigDecimal on the float's decimal string gives the fraction.
     * Example with five stars and 2.5: stars 0 and 1 full, star 2 half, 3 and 4 empty. With no
     * children nothing is stored.
     */
    private void setStarProcess(float rating) {
        final int count = getChildCount();
        if (count <= 0)
            return;
        this.rating = rating;
        int primaryRating = (int)rating;
        BigDecimal bigNum = new BigDecimal(Float.toString(rating));
        BigDecimal floorBigNum = new BigDecimal(Integer.toString(primaryRating));
        float fraction = bigNum.subtract(floorBigNum).floatValue();
        for (int i = 0; i < starCount; ++i) {
            ImageView imageView = (ImageView)getChildAt(i);
            if (imageView != null) {
                if (i < primaryRating) {
                    imageView.setImageDrawable(fillDrawable);
                } else {
                    imageView.setImageDrawable(emptyDrawable);
                }
            }
        }
        // The null check covers a rating at or beyond starCount, where no next star exists.
        if (fraction > 0 && getChildAt(primaryRating) != null) {
            ((ImageView)getChildAt(primaryRating)).setImageDrawable(halfDrawable);
        }
    }
}
