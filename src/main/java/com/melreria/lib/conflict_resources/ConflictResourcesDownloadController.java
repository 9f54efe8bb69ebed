/*
 * Starts ConflictResourceService with a plain intent unless Utils reports it already running, so
 * no RESOURCE_UPDATE_ACTION extra is passed and repeated calls start no second refresh; any
 * exception is logged and swallowed.
 */
package com.melreria.lib.conflict_resources;

import android.content.Context;
import android.content.Intent;

import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.utils.Utils;

public class ConflictResourcesDownloadController {

    public void startSyncService(Context ct){
        try {
            boolean serviceRunning = Utils.isMyServiceRunning(ConflictResourceService.class, ct);
            if (!serviceRunning) {
                LocalLog.d("Harmony", "starting Conflict Resources Download Service.");
                Intent intent = new Intent(ct, ConflictResourceService.class);
                ct.startService(intent);
            } else {
                LocalLog.d("Harmony", "Conflict Resources Download Service already running !");
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }
}
