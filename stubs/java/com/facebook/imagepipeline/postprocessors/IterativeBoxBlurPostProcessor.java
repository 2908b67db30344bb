// Stand-in for Fresco's box-blur postprocessor (Fresco's native pipeline cannot load on a JVM): the blur in plain Java.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

/**
 * Blurs an image by running a box blur of the given radius over it, iterations times.
 */
public class IterativeBoxBlurPostProcessor {

    private final int mIterations;
    private final int mBlurRadius;

    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
        mIterations = iterations;
        mBlurRadius = blurRadius;
    }

    public String getName() {
        return "IterativeBoxBlur;" + mIterations + ";" + mBlurRadius;
    }

    public Bitmap process(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < mIterations; i++) {
            blurRowsTransposed(pixels, buffer, width, height);
            blurRowsTransposed(buffer, pixels, height, width);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every row with its radius neighbours (edges repeat) and writes the
     * rows as columns of out, so a second pass over out blurs the other direction.
     */
    private void blurRowsTransposed(int[] in, int[] out, int width, int height) {
        int size = 2 * mBlurRadius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sums = new int[4];
            for (int i = -mBlurRadius; i <= mBlurRadius; i++) {
                add(sums, in[row + clamp(i, width)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sums[0] / size) << 24 | (sums[1] / size) << 16 | (sums[2] / size) << 8 | sums[3] / size;
                add(sums, in[row + clamp(x + mBlurRadius + 1, width)], 1);
                add(sums, in[row + clamp(x - mBlurRadius, width)], -1);
            }
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * ((pixel >> 16) & 0xff);
        sums[2] += sign * ((pixel >> 8) & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
