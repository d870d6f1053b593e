/*
 * A Glide bitmap transformation that center-crops the source to the output aspect ratio and draws
 * it into a rounded rectangle of the given corner radius on a transparent ARGB_8888 bitmap.
 */
package com.lorrevia.cxiao.util.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private final float radius;

    public RoundedCornersTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform, radius, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    private static Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, float radius, int outWidth, int outHeight) {
        if (source == null) return null;

        int width = source.getWidth();
        int height = source.getHeight();
        Rect srcRect = null;
        // When the output size is known, this picks the source region that matches the output
        // ratio; equal ratios leave srcRect null, so the whole source is drawn.
        if (outWidth > 0 && outHeight > 0) {
            float ratioX = (float) outWidth / width;
            float ratioY = (float) outHeight / height;

            if (ratioX > ratioY) {
                // output is relatively wider: crop the source at top and bottom
                float h = (1f * width * outHeight / outWidth);
                float offset = (height - h) / 2f;
                srcRect = new Rect(0, (int) offset, width, (int) (height - offset));
            } else if (ratioX < ratioY) {
                float w = (1f * height * outWidth / outHeight);
                float offset = (width - w) / 2f;
                srcRect = new Rect((int) offset, 0, (int) (width - offset), height);
            }
        }

        // Reuses a pooled bitmap when one fits and falls back to a new one; ARGB_8888 keeps the
        // cut corners transparent.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        // Clears the canvas to transparent, since a pooled bitmap may still hold old pixels.
        canvas.drawARGB(0, 0, 0, 0);

        Rect dstRect = new Rect(0, 0, outWidth, outHeight);
        RectF rectF = new RectF(dstRect);

        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN draws the source only where the white rounded rectangle already has alpha, so the
        // corners stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcRect != null ? srcRect : new Rect(0, 0, width, height), dstRect, paint);

        return result;
    }

}
