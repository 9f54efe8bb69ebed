/*
 * Wraps a single crash log as the request body; the log stays null until set.
 */
package com.melreria.lib.model.crash_reporter;

public class CrashReportSenderReq {

    private Crashlog crashlog;

    public Crashlog getCrashlog() {
        return crashlog;
    }

    public void setCrashlog(Crashlog crashlog) {
        this.crashlog = crashlog;
    }
}
