package net.renroria.mobile.android.util;

/**
 * Screenshot sizes: the longer side is scaled down to maxSize keeping the aspect ratio, e.g. 1600x960
 * with maxSize 800 gives 800x480. Smaller screens keep their size.
 */
public class ScreenshotUtils {

    public static int getScreenshotWidth(int width, int height, int maxSize) {
        return Math.round(width * getScale(width, height, maxSize));
    }

    public static int getScreenshotHeight(int width, int height, int maxSize) {
        return Math.round(height * getScale(width, height, maxSize));
    }

    private static float getScale(int width, int height, int maxSize) {
        int longerSide = Math.max(width, height);
        return longerSide > maxSize ? (float) maxSize / longerSide : 1f;
    }
}
