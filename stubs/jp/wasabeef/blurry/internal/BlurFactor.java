// Stand-in for Blurry 2.x internal.BlurFactor (blur options).
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color = 0;
}
