package com.melreria.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.melreria.lib.conflict_resources.ConflictResourcesDownloadController;
import com.melreria.lib.search.ConflictDownloadController;

import java.util.List;

public class Utils {

    public static boolean isCredentialsNull(String accessToken, String refreshToken) {
        return accessToken == null || refreshToken == null;
    }

    public static boolean isCredentialsEmpty(String accessToken, String refreshToken) {
        return TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Starts ConflictResourceService, which refreshes the conflict resources, unless it is running.
     */
    public static void startConflictResourcesDownloader(Context context) {
        new ConflictResourcesDownloadController().startSyncService(context);
    }

    /**
     * Starts ConflictUpdaterService, which downloads the user's decisions, unless it is running.
     */
    public static void startConflictDownloader(Context context) {
        new ConflictDownloadController().startSyncService(context);
    }
}
