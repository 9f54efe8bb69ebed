/*
 * Collects a crash's stack trace and cause from the launching Intent, adds app version, firmware,
 * device and memory details, and sends them through CrashReporterDAO. onCreate runs the read step
 * and then the send step; either one closes the activity when there is nothing to send or an
 * exception occurs. The activity is its own CrashReporterCommunicator, so after a send it stays
 * open until the success or error callback finishes it.
 */
package com.melreria.decision_maker.views.crash_report;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.crash_reporter.CrashReportSenderReq;
import com.melreria.lib.model.crash_reporter.CrashReportSenderResponse;
import com.melreria.lib.model.crash_reporter.CrashReporterCommunicator;
import com.melreria.lib.model.crash_reporter.Crashlog;
import com.melreria.lib.model.crash_reporter.Device;
import com.melreria.lib.model.crash_reporter.Firmware;
import com.melreria.lib.model.crash_reporter.Memory;
import com.melreria.lib.network.request.CrashReporterDAO;

public class CrashReportActivity extends BaseActivity implements CrashReporterCommunicator {
    /**
     * Filled from the launching Intent; either may be null when only one extra was sent.
     */
    private String stacktrace, cause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and keeps the activity open on outside touches until the report is
        // done.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        // Order matters: the fields must be read before sendCrashReport checks them. If
        // getReportDetails already finished, the fields stay null and sendCrashReport finishes
        // again without sending.
        getReportDetails();
        sendCrashReport();
    }

    private void getReportDetails() {
        try {
            Intent intent = getIntent();
            // Leaves only when both extras are missing; one present extra is enough to continue.
            if (!intent.hasExtra("CRASH_REPORT_STACK_TRACE") && !intent.hasExtra("CRASH_REPORT_CAUSE")) {
                finish();
                return;
            } else {
                stacktrace = intent.getStringExtra("CRASH_REPORT_STACK_TRACE");
                cause = intent.getStringExtra("CRASH_REPORT_CAUSE");
            }
        } catch (Exception exp) {
            LocalLog.printStackTrace(exp);
            finish();
            return;
        }
    }

    private void sendCrashReport() {
        try {
            // Null or empty values count as missing; one non-empty value is enough to send, with
            // the other sent as an empty string.
            if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(cause)) {
                finish();
                return;
            } else {
                CrashReportSenderReq crashReportSenderReq = new CrashReportSenderReq();
                Crashlog crashReportSenderLog = new Crashlog();
                crashReportSenderLog.setStacktrace(!TextUtils.isEmpty(stacktrace) ? stacktrace : "");
                crashReportSenderLog.setCause(!TextUtils.isEmpty(cause) ? cause : "");

                // Looks up the app's own package; a failure lands in the catch below, which logs
                // it and closes without sending.
                final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;

                crashReportSenderLog.setVersion_name(TextUtils.isEmpty(versionName) ? "" : versionName);
                crashReportSenderLog.setVersion_code(versionCode + "");
                crashReportSenderLog.setFirmware(getFirmwareDetails());
                crashReportSenderLog.setDevice(getDevicesDetails());
                crashReportSenderLog.setMemory(getMemoryInfo());
                crashReportSenderReq.setCrashlog(crashReportSenderLog);
                // The activity passes itself as the communicator, so one of the two callbacks
                // below ends it.
                new CrashReporterDAO(this).sendCrashReport(crashReportSenderReq);
            }
        } catch (Exception exp) {
            LocalLog.printStackTrace(exp);
            finish();
        }
    }

    /**
     * Copies build identifiers, replacing null or empty ones with empty strings; if an exception
     * occurs the partly filled object is still returned.
     */
    Device getDevicesDetails() {
        Device device = new Device();
        try {
            String deviceVendor, deviceModel, buildId, product, deviceName;
            deviceModel = Build.MODEL;
            deviceVendor = Build.BRAND;
            buildId = Build.ID;
            product = Build.PRODUCT;
            deviceName = Build.DEVICE;
            device.setBrand(TextUtils.isEmpty(deviceVendor) ? "" : deviceVendor);
            device.setBuild_id(TextUtils.isEmpty(buildId) ? "" : buildId);
            device.setProduct(TextUtils.isEmpty(product) ? "" : product);
            device.setModel(TextUtils.isEmpty(deviceModel) ? "" : deviceModel);
            device.setDevice_name(TextUtils.isEmpty(deviceName) ? "" : deviceName);
        } catch (Exception exp) {
            LocalLog.printStackTrace(exp);
        }
        return device;
    }

    Firmware getFirmwareDetails() {
        Firmware firmware = new Firmware();
        try {
            String firmwareVersion, releaseVersion, sdk;
            releaseVersion = Build.VERSION.RELEASE;
            // The SDK level is an int and can never be empty, so it is stored without the
            // fallback.
            sdk = Build.VERSION.SDK_INT + "";
            firmwareVersion = Build.VERSION.INCREMENTAL;
            firmware.setSdk(sdk);
            firmware.setRelease(TextUtils.isEmpty(releaseVersion) ? "" : releaseVersion);
            firmware.setIncremental(TextUtils.isEmpty(firmwareVersion) ? "" : firmwareVersion);
        } catch (Exception exp) {
            LocalLog.printStackTrace(exp);
        }
        return firmware;
    }

    /**
     * Reads system memory figures into a MemoryInfo, then turns availMem, threshold and totalMem
     * each into one text field through DeviceUtils; on an exception the partly filled object is
     * returned.
     */
    Memory getMemoryInfo() {
        Memory memory = new Memory();
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            boolean isAppMemoryLow = mi.lowMemory;
            long appThreshold = mi.threshold;
            long availMem = mi.availMem;
            long totalMem = mi.totalMem;
            memory.setIs_low(isAppMemoryLow);

            String avaliable = DeviceUtils.formatFileSize(availMem);
            memory.setAvailable(TextUtils.isEmpty(avaliable) ? "" : avaliable);

            String threshold = DeviceUtils.formatFileSize(appThreshold);
            memory.setThreshold(TextUtils.isEmpty(threshold) ? "" : threshold);

            String total = DeviceUtils.formatFileSize(totalMem);
            memory.setTotal(TextUtils.isEmpty(total) ? "" : total);
        } catch (Exception exp) {
            LocalLog.printStackTrace(exp);
        }
        return memory;
    }

    @Override
    public void crashReporterResponse(CrashReportSenderResponse response) {
        finish();
    }

    @Override
    public void crashReporterError() {
        finish();
    }
}
