package com.valnelin.abbeymusicplayernew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers for the player backdrop, the widgets and the lock screen. Each method returns a
 * new bitmap and leaves its input as it was; a null bitmap gives null (0 for getDominantColor).
 */
public class ImageFilter {

    /**
     * Blur radius, in pixels of the quarter-size copy, used by the next blur() call (1 to 25).
     * Shared by every caller, so each sets it right before blurring.
     */
    public static float BLUR_RADIUS = 5f;

    /**
     * Blurred copy at a quarter of the input size (the ImageView scales it back up): two box blur
     * passes of BLUR_RADIUS, in plain Java.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        if (image == null) return null;
        try {
            int w = Math.max(1, image.getWidth() / 4);
            int h = Math.max(1, image.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
            int[] pixels = new int[w * h];
            int[] temp = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int radius = Math.max(1, Math.min(25, Math.round(BLUR_RADIUS)));
            for (int pass = 0; pass < 2; pass++) {
                boxBlurRows(pixels, temp, w, h, radius);
                boxBlurRows(temp, pixels, h, w, radius);
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Averages each row of in (w by h) over 2*radius+1 pixels, edges repeated, and writes the
     * result transposed into out (h by w), so a second call blurs the columns.
     */
    private static void boxBlurRows(int[] in, int[] out, int w, int h, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(w - 1, Math.max(0, i))];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int cin = in[row + Math.min(w - 1, x + radius + 1)];
                int cout = in[row + Math.max(0, x - radius)];
                a += (cin >>> 24) - (cout >>> 24);
                r += ((cin >> 16) & 0xff) - ((cout >> 16) & 0xff);
                g += ((cin >> 8) & 0xff) - ((cout >> 8) & 0xff);
                b += (cin & 0xff) - (cout & 0xff);
            }
        }
    }

    /**
     * Grey copy of the bitmap (saturation 0).
     */
    public static Bitmap grayscale(Bitmap image) {
        if (image == null) return null;
        try {
            Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(out).drawBitmap(image, 0, 0, paint);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Round crop of the bitmap's centre square, at most 200x200 so it fits in RemoteViews.
     */
    public static Bitmap getCircleBitmap(Bitmap image) {
        if (image == null) return null;
        try {
            int side = Math.min(image.getWidth(), image.getHeight());
            int size = Math.min(200, side);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            int left = (image.getWidth() - side) / 2;
            int top = (image.getHeight() - side) / 2;
            canvas.drawBitmap(image, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opaque colour of the most common of 4096 colour buckets among the pixels that are at least
     * half opaque. Every pixel is read, so callers pass a small copy. 0 when there is no such pixel.
     */
    public static int getDominantColor(Bitmap image) {
        if (image == null) return 0;
        try {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = new int[w * h];
            image.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] counts = new int[4096];
            int best = -1;
            for (int c : pixels) {
                if ((c >>> 24) < 128) continue;
                int key = ((c >> 12) & 0xf00) | ((c >> 8) & 0xf0) | ((c >> 4) & 0xf);
                if (++counts[key] > (best < 0 ? 0 : counts[best])) best = key;
            }
            if (best < 0) return 0;
            return 0xff080808 | ((best & 0xf00) << 12) | ((best & 0xf0) << 8) | ((best & 0xf) << 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 100x50 bitmap fading from transparent at the top to the given colour at the bottom. It
     * fills its view only with scaleType fitXY.
     */
    public static Bitmap createDynamicGradient(int color) {
        try {
            int w = 100, h = 50;
            int[] pixels = new int[w * h];
            int alpha = color >>> 24;
            for (int y = 0; y < h; y++) {
                int c = ((alpha * y / (h - 1)) << 24) | (color & 0xffffff);
                for (int x = 0; x < w; x++) pixels[y * w + x] = c;
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
