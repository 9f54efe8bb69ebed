/*
 * Exercises the forced-update screen and the crash report screen against the configured back end.
 * The update check compares the remote config defaults with the installed version code, then
 * presses the button and waits for the success toast. The crash report is built with a stack trace
 * and cause in its intent. A subclass records which sender callback fired, so the test can wait
 * for either one and then tell them apart.
 */
package com.melreria.decision_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.views.crash_report.CrashReportActivity;
import com.melreria.lib.model.crash_reporter.CrashReportSenderResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J33 forced update, J34 crash report. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndCrashReportTest extends ScreenTestBase {

    /** The crash report screen, noting which of its sender's answers arrived. */
    public static class ObservedCrashReport extends CrashReportActivity {
        /**
         * The flags are volatile because idleUntil reads them while polling. Each flag is set
         * before the super call, so it is recorded whatever the base handling then does.
         */
        volatile boolean sent, failed;

        @Override
        public void crashReporterResponse(CrashReportSenderResponse response) {
            sent = true;
            super.crashReporterResponse(response);
        }

        @Override
        public void crashReporterError() {
            failed = true;
            super.crashReporterError();
        }
    }

    @Test
    public void forcedUpdateScreenReadsRemoteConfig() throws Exception {
        ForceUpdateActivity screen = Robolectric.setupActivity(ForceUpdateActivity.class);
        // The installed version code is read from the package manager, so the test does not
        // hard-code a number.
        int installed = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionCode;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The remote value is read as a double and cast, so it must be a whole number equal to the
        // installed code.
        assertEquals(installed, (int) config.getDouble(ForceUpdateActivity.VERSION_CODE_KEY));
        assertFalse(config.getBoolean(ForceUpdateActivity.FORCE_UPDATE_REQUIRED));

        click(screen, R.id.forceUpdate);
        assertTrue(idleUntil(() -> "Fetch and activate succeeded".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void crashReportIsSentToTheReportHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObservedCrashReport.class)
                .putExtra(Constants.CRASH_REPORT_STACK_TRACE, "java.lang.IllegalStateException: boom\n\tat com.melreria.Example.run(Example.java:1)")
                .putExtra(Constants.CRASH_REPORT_CAUSE, "java.lang.IllegalStateException: boom");
        ObservedCrashReport screen = Robolectric.buildActivity(ObservedCrashReport.class, intent).setup().get();

        // Waiting for either flag ends the wait early on a failure too. The next line then says
        // which one arrived.
        assertTrue(idleUntil(() -> screen.sent || screen.failed, 5000));
        assertTrue(screen.sent);
        // Once the report is sent, the screen must be finishing.
        assertTrue(screen.isFinishing());
    }
}
