/*
 * Shows the splash layout for a fixed three seconds, then sends the user to the introduction,
 * onboarding or dashboard screen. The choice depends on stored tokens, the license flag and any
 * push notification extras in the launching intent. onCreate records the installed version code,
 * resets some stored dashboard state and starts background downloaders. init sets the locale, and
 * start runs BackgroundTask, whose onPostExecute calls launchNextScreen on the main thread. The
 * REST callbacks onUpdate and onError, for the version-check request id, also end in
 * launchNextScreen, which finishes the activity on every path.
 */
package com.melreria.decision_maker.views;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.DeviceUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.onboarding.introduction.IntroductionActivity;
import com.melreria.decision_maker.views.onboarding.introduction.OnBoardingActivity;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.utils.AppVersionData;
import com.melreria.lib.model.utils.AppVersionResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.notifications.RegisterDeviceRequest;
import com.melreria.lib.utils.JsonParserUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenActivity extends BaseActivity implements CallbackInterface {

    /**
     * Delay in milliseconds that BackgroundTask sleeps before launchNextScreen runs.
     */
    private static final int SPLASH_TIME = 3000;
    /**
     * Request id matched in onUpdate and onError; other ids, such as the 10 used for device
     * registration, fall through both switches.
     */
    private static final int GET_APP_UPDATE_VERSION = 1;
    private boolean mPermissionsGranted;
    private List<String> mMissingPermissions;
    /**
     * Request code that onRequestPermissionsResult matches; other codes go to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private FingerprintManagerCompat mFingerprintManager;
    /**
     * USE_BIOMETRIC on Android P (API 28) and newer, USE_FINGERPRINT below; it is set at the end
     * of onCreate, after init has already started the splash.
     */
    private String biometricPermission;
    /**
     * Action name and data read from the launching intent by checkScenarioForPushNotificationData
     * and forwarded to the dashboard.
     */
    private String mNotificationActions = null;
    private Bundle mNotificationData = null;
    /**
     * Kept so onDestroy can cancel the pending delay.
     */
    private BackgroundTask mSplashTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // update current version into preferences
        try {
            // The installed versionCode is stored so it can be read later as the current version;
            // a lookup failure is only logged and startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int appVersion = info.versionCode;
            Preferences.setAppCurrentVersion(appVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
        DeviceUtils.getDeviceId(this);
        // Clears the stored decision criteria in both languages and resets the dashboard's
        // selected tab to the first one, on every start through this screen.
        Preferences.setQPCCDecisionCriteria(null);
        Preferences.setQPCCDecisionCriteriaSpanish(null);
        Preferences.putInt("DASHBOARD_SELECTED_TAB", 0);
        init();
        startConflictDownloaderService();
        biometricPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? android.Manifest.permission.USE_BIOMETRIC : android.Manifest.permission.USE_FINGERPRINT;
    }

    /**
     * With an access token present, both the conflict downloader and the resources downloader
     * start; without one, only the resources downloader runs. Any exception is logged and
     * swallowed so the splash still proceeds.
     */
    private void startConflictDownloaderService() {
        try {
            if (!TextUtils.isEmpty(Preferences.getAccessToken())) {
                Utils.startConflictDownloader(this);
                Utils.startConflictResourcesDownloader(this);
            } else {
                Utils.startConflictResourcesDownloader(this);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Each call inflates the layout and starts a fresh three-second task; it runs once from init
     * and again after permissions are granted.
     */
    private void start() {
        setContentView(R.layout.activity_splash_screen);
        mSplashTask = new BackgroundTask();
        mSplashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the sleeping thread, and a cancelled AsyncTask skips
        // onPostExecute, so launchNextScreen does not run after the activity is gone.
        if (mSplashTask != null) {
            mSplashTask.cancel(true);
        }
        super.onDestroy();
    }

    private void init() {
        // The locale is applied before start inflates the layout so strings load in the stored
        // language, defaulting to "en".
        com.melreria.decision_maker.utils.Utils.setAppLocale(this, Preferences.getString("LANGUAGE", "en"));
        start();
    }

    /**
     * Collects permissions not yet granted: external storage is always checked, the biometric
     * permission only when fingerprint hardware is detected. An empty list means nothing needs
     * requesting.
     */
    private List<String> checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        mFingerprintManager = FingerprintManagerCompat.from(this);
        if (mFingerprintManager == null) {
        } else if (mFingerprintManager.isHardwareDetected()) {
            if (ContextCompat.checkSelfPermission(this, biometricPermission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(biometricPermission);
            }
        }
        return permissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Both permissions are pre-filled as granted, so any permission absent from the
                // request results counts as granted; entries in the results then override these
                // defaults.
                Map<String, Integer> perms = new HashMap<>();
                boolean hasFingerPrint = true;
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (com.melreria.decision_maker.utils.Utils.hasMarshMallow() && mFingerprintManager != null) {
                    perms.put(biometricPermission, PackageManager.PERMISSION_GRANTED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // The biometric result only matters on API 23 and up with fingerprint hardware
                // present; otherwise hasFingerPrint stays true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
                        if (perms.get(biometricPermission) != PackageManager.PERMISSION_GRANTED) {
                            hasFingerPrint = false;
                        }
                    }
                }
                // Both must be granted to restart the splash; on denial a toast is shown and the
                // activity stays on the splash layout without navigating.
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && hasFingerPrint) {
                    Toast.makeText(this, R.string.toast_message_permissions_granted, Toast.LENGTH_SHORT).show();
                    mPermissionsGranted = true;
                    start();
                } else {
                    Toast.makeText(this, R.string.toast_message_unable_to_start_app, Toast.LENGTH_SHORT).show();
                    mPermissionsGranted = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUpdate(int requestId, RestResponse data) {
        switch (requestId) {
            case GET_APP_UPDATE_VERSION:
                // Responses of another type do not reach launchNextScreen from here.
                if (data instanceof AppVersionResponse) {
                    AppVersionResponse appVersionResponse = (AppVersionResponse) data;
                    if (appVersionResponse.getStatusCode() == 200) {
                        if (appVersionResponse.getData() != null && appVersionResponse.getData().size() > 0) {
                            // Only the first data entry is read; its build number is compared
                            // against the installed versionCode.
                            String newVersionName = ((AppVersionData) appVersionResponse.getData().get(0)).getVersion();
                            int newVersionCode = ((AppVersionData) appVersionResponse.getData().get(0)).getBuildNumber();
                            LocalLog.d("NEW_VERSION_NAME", "" + newVersionName);
                            LocalLog.d("NEW_VERSION_CODE", "" + newVersionCode);
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String oldVersionName = pInfo.versionName;
                                int oldVersionCode = pInfo.versionCode;
                                LocalLog.d("OLD_VERSION_NAME", "" + oldVersionName);
                                LocalLog.d("OLD_VERSION_CODE", "" + oldVersionCode);
                                // Example: installed code 41 and server build 42 store the new
                                // name and code and turn the update showcase on, while 42 against
                                // 42 turns it off. Every branch below ends in launchNextScreen, so
                                // a failed check never blocks startup.
                                if (oldVersionCode < newVersionCode) {
                                    Preferences.setAppUpdatesNewVersionName(newVersionName);
                                    Preferences.setAppUpdatesNewVersion(newVersionCode);
                                    Preferences.setAppUpdatesShowcase(true);
                                } else {
                                    Preferences.setAppUpdatesShowcase(false);
                                }
                                launchNextScreen();
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                                launchNextScreen();
                            }
                        } else {
                            launchNextScreen();
                        }
                    } else {
                        launchNextScreen();
                    }
                }
                break;
        }
    }

    private void launchNextScreen() {
        // Missing credentials or an empty license flag send the user to the introduction;
        // otherwise the push token is registered and the user goes on to the dashboard or
        // onboarding.
        String accessToken = Preferences.getSharedPreferences("CORE_ACCESS_TOKEN_KEY");
        String refreshToken = Preferences.getSharedPreferences("CORE_REFRESH_TOKEN_KEY");
        String IS_LICENSE_PURCHASED = Preferences.getSharedPreferences("IS_LICENSE_PURCHASED");
        Intent intent = null;
        if (com.melreria.decision_maker.utils.Utils.isCredentialsEmpty(accessToken, refreshToken) || TextUtils.isEmpty(IS_LICENSE_PURCHASED)) {
            intent = new Intent(this, IntroductionActivity.class);
            startActivity(intent);
        } else {
            // The callback runs when the token arrives and registers the device under request id
            // 10, which onUpdate and onError do not handle.
            com.melreria.decision_maker.utils.Utils.registerFCMToken(refreshedToken -> {
                Preferences.setPushToken(refreshedToken);
                RegisterDeviceRequest deviceRequest = new RegisterDeviceRequest();
                deviceRequest.setDeviceId(DeviceUtils.getDeviceId(this));
                deviceRequest.setToken(refreshedToken);
                new GenericDAO<>(this, 10, this).registerDevice(deviceRequest);
            });
            // Must run before the intent is built, since it fills mNotificationActions and
            // mNotificationData used below.
            checkScenarioForPushNotificationData();
            intent = new Intent(this, DashBoardActivity.class);
            if (isFromNotification()) {
                intent = new Intent(this, DashBoardActivity.class);
                intent.putExtra("PUSH_ACTION", mNotificationActions);
                intent.putExtra("PUSH_DATA", mNotificationData);
                // With no parsed notification data, the raw extras are scanned for an "actionId".
                // Only a MARKETING value is forwarded, along with all extras and the
                // FROM_FCM_SERVICE flag, and the scan stops at the first "actionId" key either
                // way.
                if (mNotificationData == null) {
                    Intent mIntent = getIntent();
                    if (getIntent() != null && mIntent.getExtras() != null) {
                        for (String key : mIntent.getExtras().keySet()) {
                            String s = key;
                            if (s.equals("actionId")) {
                                if (mIntent.getStringExtra(key).equals("MARKETING")) {
                                    intent.putExtra("PUSH_ACTION", mIntent.getStringExtra(key));
                                    intent.putExtra("PUSH_DATA", mIntent.getExtras());
                                    intent.putExtra("FROM_FCM_SERVICE", true);
                                    intent.setAction("MARKETING");
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if (mNotificationActions.equals("MARKETING")) {
                        intent.setAction("MARKETING");
                    }
                }
            } else {
                // Plain launches go to the dashboard once onboarding has been dismissed, otherwise
                // to onboarding.
                if (Preferences.isOnBoardingDismissed()) {
                    intent = new Intent(this, DashBoardActivity.class);
                } else {
                    intent = new Intent(this, OnBoardingActivity.class);
                }
                intent.putExtra("NAVIGATED_FROM_LOGIN_SCREEN", false);
            }
            startActivity(intent);
            if (getIntent() != null && getIntent().getAction() != null) {
                // A discount notification opens the purchase screen on top of the screen started
                // just above.
                if ("Intro_Discount_Notification".equals(getIntent().getAction())) {
                    Intent goToIntentPurchaseActivity = new Intent();
                    goToIntentPurchaseActivity.setClass(getApplicationContext(), InAppPurchaseSubActivity.class);
                    startActivity(goToIntentPurchaseActivity);
                }
            }
        }
        // Runs on every path so the splash is removed once the next screen starts.
        finish();
    }

    /**
     * True when the launching intent carries either a "PUSH_ACTION" or an "actionId" extra.
     */
    private boolean isFromNotification() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().keySet().size() != 0) {
                if (intent.hasExtra("PUSH_ACTION") || intent.hasExtra("actionId")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onError(int requestId, Object data) {
        switch (requestId) {
            // A failed version check still moves on to the next screen.
            case GET_APP_UPDATE_VERSION:
                launchNextScreen();
                break;
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }

    /**
     * doInBackground sleeps off the main thread for SPLASH_TIME, then onPostExecute runs
     * launchNextScreen on the main thread. An interruption ends the sleep early; unless the task
     * was cancelled, navigation still follows.
     */
    private class BackgroundTask extends android.os.AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(SPLASH_TIME);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            launchNextScreen();
        }
    }

    private void checkScenarioForPushNotificationData() {
        if (com.melreria.decision_maker.utils.ActionUtils.checkNotificationActions(getIntent())) {
            mNotificationActions = com.melreria.decision_maker.utils.ActionUtils.getNotificationAction(getIntent()); // set action name
            mNotificationData = com.melreria.decision_maker.utils.ActionUtils.getNotificationData(getIntent()); // set action data
        }
    }

    /**
     * Loads sample_conflict.json from assets, parses it with Gson, then inserts it through the
     * step-one and step-two helpers, each closed in its finally block. If the step-one insert
     * fails, the parsed object goes to step two unchanged; the resulting primary key is logged.
     */
    private void demoDB() {
        String jsonConflict = JsonParserUtils.getJSONFromAsset(this, "sample_conflict.json");
        Gson gson = new Gson();
        ConflictVersion conflictVersion = gson.fromJson(jsonConflict, ConflictVersion.class);
        StepOneQueryHelper stepOneQueryHelper = null;
        StepTwoQueryHelper stepTwoQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(this);
            conflictVersion = stepOneQueryHelper.insertConflict(this, conflictVersion, false);
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        } finally {
            if (stepOneQueryHelper != null) {
                stepOneQueryHelper.close();
            }
        }
        try {
            stepTwoQueryHelper = new StepTwoQueryHelper(this);
            conflictVersion = stepTwoQueryHelper.insertStepTwo(conflictVersion);
        } catch (Exception ex) {
            LocalLog.printStackTrace(ex);
        } finally {
            if (stepTwoQueryHelper != null) {
                stepTwoQueryHelper.close();
            }
        }
        LocalLog.d("CONFLICT_PK_ID", "" + conflictVersion.getPkCvId());
    }
}
