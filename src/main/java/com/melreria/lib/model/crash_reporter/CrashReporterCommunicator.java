/*
 * Callback pair for a crash report send; errors carry no detail.
 */
package com.melreria.lib.model.crash_reporter;

public interface CrashReporterCommunicator {

    void crashReporterResponse(CrashReportSenderResponse crashReportSenderResponse);
    void crashReporterError();
}
