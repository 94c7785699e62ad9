// Stand-in for Sketch's GaussianBlurImageProcessor (me.xiaopan.sketch.process): blurs a bitmap
// with a given radius, by three box blurs across and down, which together come close to a
// Gaussian blur.
package me.xiaopan.sketch.process;

import android.graphics.Bitmap;

public class GaussianBlurImageProcessor {

    private final int mRadius;

    private GaussianBlurImageProcessor(int radius) {
        mRadius = radius;
    }

    public static GaussianBlurImageProcessor makeRadius(int radius) {
        return new GaussianBlurImageProcessor(radius);
    }

    public int getRadius() {
        return mRadius;
    }

    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[pixels.length];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel of {@code lines} lines of {@code length} pixels over the 2r+1 pixels
     * around it (edge pixels repeat), a line's pixels lying {@code step} apart and lines
     * {@code lineStride} apart.
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStride) {
        int window = 2 * mRadius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            int alpha = 0, red = 0, green = 0, blue = 0;
            for (int i = -mRadius; i <= mRadius; i++) {
                int pixel = in[start + clamp(i, length) * step];
                alpha += pixel >>> 24;
                red += (pixel >> 16) & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (alpha / window) << 24 | (red / window) << 16 | (green / window) << 8 | blue / window;
                int added = in[start + clamp(i + mRadius + 1, length) * step];
                int removed = in[start + clamp(i - mRadius, length) * step];
                alpha += (added >>> 24) - (removed >>> 24);
                red += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                green += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                blue += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
