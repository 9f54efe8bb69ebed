/*
 * Sends through the shared Retrofit instance and reports back to the CrashReporterCommunicator
 * given at construction. The DAO is its own callback, so every report enqueued through one
 * instance answers to that same communicator.
 */
package com.melreria.lib.network.request;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.crash_reporter.CrashReportSenderReq;
import com.melreria.lib.model.crash_reporter.CrashReportSenderResponse;
import com.melreria.lib.model.crash_reporter.CrashReporterCommunicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one crash report to the crash report host. A 2xx answer reaches crashReporterResponse;
 * anything else reaches crashReporterError.
 */
public class CrashReporterDAO implements Callback<CrashReportSenderResponse> {

    private CrashReporterCommunicator mCommunicator;

    public CrashReporterDAO(CrashReporterCommunicator communicator) {
        this.mCommunicator = communicator;
    }

    /**
     * Creates the service proxy on each call and enqueues it asynchronously; the method returns
     * before any answer arrives.
     */
    public void sendCrashReport(CrashReportSenderReq request) {
        ServiceHelper.getInstance().getRetrofit().create(IPlusService.class)
                .sendCrashReport(request).enqueue(this);
    }

    @Override
    public void onResponse(Call<CrashReportSenderResponse> call, Response<CrashReportSenderResponse> response) {
        // isSuccessful() means a 2xx code, and the parsed body is passed on as given.
        if (response.isSuccessful()) {
            mCommunicator.crashReporterResponse(response.body());
        } else {
            mCommunicator.crashReporterError();
        }
    }

    @Override
    public void onFailure(Call<CrashReportSenderResponse> call, Throwable t) {
        // Transport or parsing failures are logged, then reported the same way as a non-2xx
        // answer.
        LocalLog.d("Harmony", "CrashReporterDAO : Error : " + t);
        mCommunicator.crashReporterError();
    }
}
