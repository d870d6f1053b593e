// Stand-in for Blurry 2.x internal.Blur: scales the bitmap down by sampling, box-blurs it by radius, lays color over it.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Blur {
    private Blur() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int width = Math.max(1, factor.width / factor.sampling);
        int height = Math.max(1, factor.height / factor.sampling);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / factor.sampling, 1f / factor.sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        if (factor.color != 0) {
            canvas.drawColor(factor.color);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A two-pass box blur stands in for the library's RenderScript or stack blur, and the
        // color is drawn over the canvas rather than applied as a filter, so pixel values differ
        // from Blurry's output.
        boxBlur(pixels, width, height, factor.radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, factor.width), Math.max(1, factor.height), true);
    }

    // one horizontal and one vertical pass of a moving-average box of 2 * radius + 1 pixels
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] out = new int[pixels.length];
        pass(pixels, out, width, height, radius, 1, width);
        pass(out, pixels, height, width, radius, width, 1);
    }

    private static void pass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
