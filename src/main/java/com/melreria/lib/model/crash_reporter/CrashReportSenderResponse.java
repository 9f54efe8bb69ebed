/*
 * Empty response type; a reply is signaled only by its arrival.
 */
package com.melreria.lib.model.crash_reporter;

public class CrashReportSenderResponse {
}
