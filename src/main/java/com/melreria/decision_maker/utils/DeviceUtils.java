/*
 * Reads device facts from Android services and formats values for display: a tablet check from the
 * screen size bucket, the ANDROID_ID setting, the default display size in pixels, an image box
 * derived from a width, and a readable byte count. All methods are static and keep no state.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class DeviceUtils {


    public static boolean isTablet(Context context) {
        // Masking screenLayout isolates the size bucket, and 4 is the xlarge bucket, so normal and
        // small screens return false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    public static int getScreenWidth(Context context) {

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // getSize reports the usable app area in pixels, which can be smaller than the physical
        // panel when system decorations are excluded.
        display.getSize(size);
        return size.x;

    }

    public static int getScreenHeight(Context context) {

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;

    }

    public static String[] getScreenDimension(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        String[] screensize = {String.valueOf(width), String.valueOf(height)};
        return screensize;
    }

    // Hack : to find close width x height of taking image or cropping image for table mode
    public static int[] getImageDimensionsForTablet(int imageWidth) {
        // Multiplying before dividing keeps integer precision, so 1000 gives {850, 1000}.
        return new int[]{imageWidth * 85 / 100, imageWidth};
    }

    public static String formatFileSize(long size) {
        double kb = size / 1024D;
        double mb = kb / 1024D;
        double gb = mb / 1024D;
        double tb = gb / 1024D;
        DecimalFormat dec = new DecimalFormat("0.00");
        // Each test is strictly greater than 1, so exactly 1024 bytes prints "1024.00 Bytes" while
        // 1536 prints "1.50 KB". The decimal separator follows the default locale.
        if (tb > 1) {
            return dec.format(tb).concat(" TB");
        } else if (gb > 1) {
            return dec.format(gb).concat(" GB");
        } else if (mb > 1) {
            return dec.format(mb).concat(" MB");
        } else if (kb > 1) {
            return dec.format(kb).concat(" KB");
        } else {
            return dec.format(size).concat(" Bytes");
        }
    }

}
