/*
 * Gives callers one entry point that starts the conflict updater service and logs whether it
 * started it or found it already running.
 */
package com.melreria.lib.search;

import android.content.Context;
import android.content.Intent;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.utils.Utils;

/**
 * Starts the conflict updater service if it is not already running.
 */
public class ConflictDownloadController {

    public void startSyncService(Context context) {
        try {
            // Without this check, startService would call onStartCommand again on a running
            // service and restart fetching from conflict type 3.
            if (!Utils.isMyServiceRunning(ConflictUpdaterService.class, context)) {
                LocalLog.d("Harmony", "starting Conflict Updater Service.");
                Intent serviceIntent = new Intent(context, ConflictUpdaterService.class);
                context.startService(serviceIntent);
            } else {
                LocalLog.d("Harmony", "Conflict Updater Service already running !");
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }
}
