/*
 * Common behaviour for every screen of the app. When a screen is created it gets a
 * ViewPump-wrapped context, a local broadcast manager and the server text set, and the first
 * screen created also installs the crash handler for the whole process. The dialog, transition,
 * language and exit helpers are called by subclasses. The language sheet stores a new choice,
 * applies the locale and clears and re-downloads the server texts. The screen must then be rebuilt
 * through restartActivityAfterLanguageChange before its views show the new language.
 */
package com.melreria.decision_maker.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ligl.android.widget.iosdialog.IOSSheetDialog;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AppLanguageChangeListener;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.crash_report.CrashReportActivity;
import com.melreria.decision_maker.views.step3.interfaces.DialogStatusCommInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base of the app's screens: server texts, message dialogs, screen transitions, the language
 * choice and leaving the app when the session is over.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so the handler is installed once per process rather than once per screen; every
     * later activity sees true and skips setup.
     */
    private static boolean isCrashHandlerSet;

    protected ConflictResources conflictResources;
    protected LocalBroadcastManager localBroadcastManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before it is attached lets ViewPump step into view inflation for
        // every screen that derives from this class.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The texts are read once per creation. A screen created before they arrive keeps the
        // empty fallback object unless it reads them again.
        conflictResources = getConflictResources();
        setCrashHandler();
    }

    /**
     * The server-driven texts; an empty set when none could be loaded, so callers fall back to
     * their own strings.
     */
    public ConflictResources getConflictResources() {
        // The return value of this call is not used; the result comes from the static field read
        // just below.
        ConflictResourcesSingleton.getInstance(this);
        if (ConflictResourcesSingleton.mConflictResources == null) {
            // A new empty object is returned instead of null, so callers can call its getters
            // without a null check first.
            return new ConflictResources();
        }
        return ConflictResourcesSingleton.mConflictResources;
    }

    /**
     * While crash analytics is enabled, an uncaught exception opens CrashReportActivity with its
     * stack trace and cause before the process ends.
     */
    private void setCrashHandler() {
        if (isCrashHandlerSet || !Utils.isCrashAnalyticsEnabled()) {
            return;
        }
        isCrashHandlerSet = true;
        // The application context is captured because the handler outlives this activity;
        // capturing the activity would keep it in memory.
        final Context appContext = getApplicationContext();
        // The previous handler is kept and called after the report screen is launched, so the
        // usual end of the process still happens.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                Intent intent = new Intent(appContext, CrashReportActivity.class);
                intent.putExtra(Constants.CRASH_REPORT_STACK_TRACE, Log.getStackTraceString(throwable));
                // The cause is preferred. When there is none the throwable itself is turned into
                // text, so a wrapped exception reports the inner one.
                intent.putExtra(Constants.CRASH_REPORT_CAUSE, String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable));
                // NEW_TASK is needed to start an activity from an application context; CLEAR_TASK
                // removes the crashed task's screens beneath the report.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
            } catch (Exception e) {
                Log.e(BaseActivity.class.getSimpleName(), "crash report", e);
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * A dialog with the title, the message and OK; the listener hears when it closes.
     */
    public void showUserMessage(String title, String message, final DialogStatusCommInterface listener) {
        // No dialog is shown for a screen that is already finishing, and in that case the listener
        // is never called.
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (d, which) -> d.dismiss())
                .create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.dismiss();
            }
        });
        dialog.show();
    }

    public void animateNext() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void animatePrevious() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Lets a toolbar title that is too long scroll across.
     */
    public void toolbarAnimateText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end.
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        // A marquee only scrolls while its view is selected, so selecting it starts the movement.
        textView.setSelected(true);
    }

    /**
     * Offers English and Spanish; a new choice is stored, applied, its server texts are reloaded
     * and the listener is told.
     */
    public void setupLanguageActionSheet(final AppLanguageChangeListener listener) {
        // The codes, names and sheet items share indexes, so the tapped position `which` picks
        // from both arrays; for example, 1 gives "es" and the Spanish name.
        final String[] languageCodes = {"en", "es"};
        final String[] languageNames = {getString(R.string.language_english), getString(R.string.language_spanish)};
        IOSSheetDialog.SheetItem[] items = new IOSSheetDialog.SheetItem[]{
                new IOSSheetDialog.SheetItem(languageNames[0], IOSSheetDialog.SheetItem.BLUE),
                new IOSSheetDialog.SheetItem(languageNames[1], IOSSheetDialog.SheetItem.BLUE)
        };
        new IOSSheetDialog.Builder(this)
                .setCancelText(getString(R.string.cancel))
                .setData(items, (dialog, which) -> {
                    String language = languageCodes[which];
                    // Choosing the language that is already stored (default "en") does nothing and
                    // the listener is not told.
                    if (language.equals(Preferences.getString(Preferences.LANGUAGE, "en"))) {
                        return;
                    }
                    Preferences.putString(Preferences.LANGUAGE, language);
                    Preferences.putString(Preferences.LANGUAGE_NAME, languageNames[which]);
                    Utils.setAppLocale(this, language);
                    // The cached texts are dropped before the downloader starts, so no screen
                    // keeps reading the old language's texts. The listener is told right after the
                    // download is started, not when it ends.
                    ConflictResourcesSingleton.setConflictResourcesSingletonEmpty();
                    com.melreria.lib.utils.Utils.startConflictResourcesDownloader(this);
                    if (listener != null) {
                        listener.onLanguageChanged();
                    }
                }).show();
    }

    /**
     * Builds the screen again so its texts come in the new language.
     */
    public void restartActivityAfterLanguageChange() {
        // The screen's own intent is reused, so the extras it was opened with come back; zero
        // transitions make the restart look like an in-place refresh.
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void changeFlagBaseOnLanguageSelection(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Any stored code other than "es", including the "en" default, shows the English flag.
        if ("es".equals(Preferences.getString(Preferences.LANGUAGE, "en"))) {
            imageView.setImageResource(R.drawable.ic_flag_spanish);
        } else {
            imageView.setImageResource(R.drawable.ic_flag_english);
        }
    }

    /**
     * Closes every screen of the app.
     */
    public void exitFromApp() {
        // finishAffinity closes this activity and those below it in the current task that share
        // its affinity.
        finishAffinity();
    }

    /**
     * The session can no longer be renewed: the user's data is cleared and sign-in opens on an
     * empty task.
     */
    public void exitFromAppOnAuthorizationExpired() {
        // The user data is cleared before navigating; the task flags give sign-in a fresh task, so
        // back cannot return to a screen of the old session.
        Utils.clearUserInfoAndDB(this);
        Utils.deleteFCMToken();
        ToastUtils.showLongToast(this, getString(R.string.session_expired_message));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
