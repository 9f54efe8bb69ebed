/*
 * Sorts raw rotation degrees into four screen orientations and notifies a listener only when the
 * orientation changes. Readings arrive through OrientationEventListener once enable() is called on
 * it. A static helper separately locks an activity to portrait when the portrait_only resource is
 * true.
 */
package com.melreria.decision_maker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.OrientationEventListener;

import com.melreria.decision_maker.R;

public class OrientationUtil extends OrientationEventListener {


    private OrientationUtil.OrientationListener listener;
    /**
     * This holds the last orientation reported, and getScreenOrientation returns null until the
     * first known reading.
     */
    private ScreenOrientation screenOrientation;

    public OrientationUtil(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        setListener(listener);

    }

    public static void getOrientation(Activity activity) {

        if (activity.getResources().getBoolean(R.bool.portrait_only)) {
            // On API 26 exactly, the requested orientation is left unspecified instead of being
            // set to portrait.
            if (android.os.Build.VERSION.SDK_INT== Build.VERSION_CODES.O) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            }else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    public OrientationUtil(Context context, int rate) {
        super(context, rate);
    }

    public OrientationUtil(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        ScreenOrientation orient;

        // The ranges share their edges and the first test that matches wins, so 140 is
        // REVERSED_LANDSCAPE and 220 is REVERSED_PORTRAIT. A reading of 250 gives LANDSCAPE, while
        // 0-59 and 301-359 give PORTRAIT.
        if (orientation >= 60 && orientation <= 140)
            orient = ScreenOrientation.REVERSED_LANDSCAPE;
        else if (orientation >= 140 && orientation <= 220)
            orient = ScreenOrientation.REVERSED_PORTRAIT;
        else if (orientation >= 220 && orientation <= 300)
            orient = ScreenOrientation.LANDSCAPE;
        else
            orient = ScreenOrientation.PORTRAIT;

        // screenOrientation starts as null, so the first known reading always notifies. Later
        // readings that map to the same orientation are ignored.
        if (orient != screenOrientation) {
            screenOrientation = orient;
            if (listener != null) listener.onOrientationChange(screenOrientation);
        }
    }


    public void setListener(OrientationUtil.OrientationListener listener) {
        this.listener = listener;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public enum ScreenOrientation {REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT}

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }
}
