/*
 * Shows and hides one app-wide progress dialog, kept in a static field, with a tinted circular
 * spinner on a transparent background. setUIToWait(true) first drops any dialog tied to another
 * context, then builds a dialog if none exists or shows the existing one again. setUIToWait(false)
 * dismisses the dialog only if it is showing, then clears the field. The first overload applies
 * the saved app language first; the second adds optional message text.
 */
package com.melreria.decision_maker.views.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

public class CustomProgressDialogDashBoard {
    /**
     * Shared by both overloads and isShowing; null means the next wait request builds a new
     * dialog.
     */
    static ProgressDialog mProgressDialog;

    //Sets the UI to wait
    public static void setUIToWait(final Context context, boolean isToWait) {
        // Applies the LANGUAGE preference, defaulting to "en", on every call, whether waiting or
        // not.
        Utils.setAppLocale(context,
                Preferences.getString("LANGUAGE", "en"));
        if (isToWait) {
            dropIfBoundToOther(context);
            if (mProgressDialog == null && context != null) {
                try {
                    // ProgressDialog.show displays the dialog at once, and the custom layout then
                    // replaces its content. Any exception is swallowed, so the field may hold a
                    // dialog that was shown but not fully styled.
                    mProgressDialog = ProgressDialog.show(context, null, null);
                    mProgressDialog.setContentView(R.layout.circular_progress);
                    ProgressBar v = (ProgressBar) mProgressDialog.findViewById(R.id.progress);
                    // Context.getColor(int) exists only from API 23; older versions go through
                    // Resources.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                        v.getIndeterminateDrawable().setColorFilter(context.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

                    } else {
                        v.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark),PorterDuff.Mode.SRC_IN);
                    }

                    Window window = mProgressDialog.getWindow();
                    window.setBackgroundDrawableResource(android.R.color.transparent);


                } catch (Exception ignored) {

                }
            } else if (mProgressDialog != null) {
                // An existing dialog is shown again as it is.
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                // A dialog that exists but is not showing is kept rather than cleared.
                if (mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    mProgressDialog = null;
                }
            }
        }
    }

    // A dialog built for another (possibly destroyed) context is dismissed and dropped, so a new
    // one is built for this context.
    private static void dropIfBoundToOther(Context context) {
        if (mProgressDialog != null && context != null
                && !CustomProgressingIndicatorDialog.isBoundTo(mProgressDialog, context)) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
            mProgressDialog = null;
        }
    }

    //Checks whether wait Dialog is being shown
    public static boolean isShowing() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    //Sets the UI to wait
    public static void setUIToWait(final Context context, boolean isToWait, String message) {
        if (isToWait) {
            dropIfBoundToOther(context);
            if (mProgressDialog == null && context != null) {
                try {
                    mProgressDialog = ProgressDialog.show(context, null, null);
                    mProgressDialog.setContentView(R.layout.circular_progress);
                    ProgressBar v = (ProgressBar) mProgressDialog.findViewById(R.id.progress);
                    TextView textView = (TextView) mProgressDialog.findViewById(R.id.tvProgress);

                    // An empty or null message leaves the layout's own text in place.
                    if(!TextUtils.isEmpty(message)) {
                        textView.setText(message);
                    }
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                        v.getIndeterminateDrawable().setColorFilter(context.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

                    } else {
                        v.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark),PorterDuff.Mode.SRC_IN);
                    }

                    Window window = mProgressDialog.getWindow();
                    window.setBackgroundDrawableResource(android.R.color.transparent);


                } catch (Exception ignored) {

                }
            } else if (mProgressDialog != null) {
                // Reusing an existing dialog keeps its old text; the message is applied only when
                // a new dialog is built.
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    mProgressDialog = null;
                }
            }
        }
    }



}
