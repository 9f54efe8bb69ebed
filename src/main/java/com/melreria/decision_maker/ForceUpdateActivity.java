/*
 * Shows a screen that checks the installed build against Firebase Remote Config and drives a
 * Google Play in-app update. onCreate seeds the Remote Config default for the latest-version key
 * with the installed version code, sets a 60-second minimum fetch interval, creates the update
 * manager and registers its install-state listener, then waits for a tap on the update button. The
 * tap fetches and activates config, and forceUpdateWithInApp then asks Play for update info and
 * starts an immediate or flexible flow depending on the force flag. The launcher callback reacts
 * to the flow's outcome, and the listener completes a flexible download once it finishes.
 */
package com.melreria.decision_maker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.views.BaseActivity;

import java.util.HashMap;

public class ForceUpdateActivity extends BaseActivity {
  // Remote Config keys
  public static final String FORCE_UPDATE_REQUIRED = "force_update_required";
  public static final String VERSION_CODE_KEY = "latest_app_version";
  private static final String TAG = "MainActivity";
  private static final int IN_APP_UPDATE_REQUEST = 1;
  /**
   * Registered during field initialisation, so registration happens before the activity starts, as
   * the Activity Result API requires; it receives the result of the flow started in
   * forceUpdateWithInApp.
   */
  private final ActivityResultLauncher<IntentSenderRequest> inAppUpdateResultLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartIntentSenderForResult(),
          result -> {
            // handle callback
            if (result.getResultCode() == Activity.RESULT_OK) {
              Toast.makeText(this, R.string.app_download_starts, Toast.LENGTH_LONG).show();
            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
              // When the user cancels while Remote Config still marks the update as forced, the
              // blocking dialog is shown again, so the user must update or leave; the cancel toast
              // is shown in either case.
              if (this.mFirebaseRemoteConfig.getBoolean(FORCE_UPDATE_REQUIRED)) {
                forceUpdateMessage();
              }
              Toast.makeText(this, R.string.app_download_canceled, Toast.LENGTH_LONG).show();
            } else if (result.getResultCode()
                == com.google.android.play.core.install.model.ActivityResult
                    .RESULT_IN_APP_UPDATE_FAILED) {
              Toast.makeText(this, R.string.app_download_failed, Toast.LENGTH_LONG).show();
            }
          });
  /**
   * Stays null until updateChecker runs from onCreate; forceUpdateWithInApp dereferences it, so
   * that method relies on onCreate having finished.
   */
  AppUpdateManager appUpdateManager;
  InstallStateUpdatedListener listener;
  /**
   * One instance shared by the launcher callback, checkStatus, checkForUpdate and
   * forceUpdateWithInApp, so all of them read the same activated values.
   */
  private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
  private HashMap<String, Object> firebaseDefaultMap;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_force_update);
    // Set default Remote Config values. In general you should have in app defaults for all values
    // that you may configure using Remote Config later on. This way you can be sure that your app
    // works the way you expect it to before you fetch values from the service.
    // Set default Remote Config parameter values
    firebaseDefaultMap = new HashMap<>();
    // Update current version code
    firebaseDefaultMap.put(VERSION_CODE_KEY, getCurrentVersionCode());
    // The latest-version default is the installed code, so until a fetch brings a higher number
    // the two codes compare equal. The force flag gets no default here, so it comes only from
    // fetched config or the library's static default.
    mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
    // Within 60 seconds of a successful fetch, further fetchAndActivate calls are answered from
    // the cached values instead of the server.
    FirebaseRemoteConfigSettings configSettings =
        new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60).build();
    mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    findViewById(R.id.forceUpdate)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                checkStatus();
              }
            });
    // Runs before any update flow can start, so a flexible download that finishes is always seen
    // by the listener.
    updateChecker();
  }

  /**
   * Fetches and activates config, then starts the in-app flow only if that succeeded; a failed
   * fetch only shows a toast.
   */
  private void checkStatus() {
    mFirebaseRemoteConfig
        .fetchAndActivate()
        .addOnCompleteListener(
            this,
            new OnCompleteListener<Boolean>() {
              @Override
              public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                  boolean updated = task.getResult();
                  Log.d(TAG, "Config params updated: " + updated);
                  Toast.makeText(
                          ForceUpdateActivity.this, "Fetch and activate succeeded", Toast.LENGTH_SHORT)
                      .show();
                  forceUpdateWithInApp();
                } else {
                  Toast.makeText(ForceUpdateActivity.this, "Fetch failed", Toast.LENGTH_SHORT).show();
                }
              }
            });
    // Runs right after the fetch is scheduled, not after it completes, so it logs the value active
    // before this fetch.
    Log.d(TAG, "Default value: " + mFirebaseRemoteConfig.getString(VERSION_CODE_KEY));
  }

  /**
   * The remote version is read as a double and truncated, e.g. 125.0 becomes 125, which is greater
   * than 124 and shows a dialog that cannot be dismissed by tapping outside. If the installed code
   * lookup failed it is -1, so any latest value of 0 or more shows the dialog.
   */
  private void checkForUpdate() {
    // Get current version code
    int currentVersionCode = getCurrentVersionCode();
    // Get latest version code
    double latestVersionCode = mFirebaseRemoteConfig.getDouble(VERSION_CODE_KEY);
    if ((int) latestVersionCode > currentVersionCode) {
      new AlertDialog.Builder(this)
          .setTitle("Please Update the App")
          .setMessage("A new version of this app is available. Please update it")
          .setPositiveButton(
              "OK",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  Toast.makeText(
                          ForceUpdateActivity.this, "Take user to Google Play Store", Toast.LENGTH_SHORT)
                      .show();
                }
              })
          .setCancelable(false)
          .show();
    } else {
      Toast.makeText(this, "This app is already up to date", Toast.LENGTH_SHORT).show();
    }
  }

  private void forceUpdateWithInApp() {
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    appUpdateInfoTask.addOnSuccessListener(
        appUpdateInfo -> {
          // Only an available update starts a flow; other availability states and a failed info
          // request do nothing.
          if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
              double latestVersionCode = mFirebaseRemoteConfig.getDouble(VERSION_CODE_KEY);
              boolean forceUpdateRequired =
                  mFirebaseRemoteConfig.getBoolean(FORCE_UPDATE_REQUIRED);
              int updateResult;
              // A forced update uses the full-screen immediate flow; otherwise a flexible flow
              // downloads in the background while the app stays usable.
              updateResult =
                  (forceUpdateRequired)
                      ? AppUpdateType.IMMEDIATE
                      : AppUpdateType.FLEXIBLE;
              // Inside the try so that any exception thrown while starting the flow is logged
              // instead of crashing the activity.
              appUpdateManager.startUpdateFlowForResult(
                  appUpdateInfo,
                  inAppUpdateResultLauncher,
                  AppUpdateOptions.newBuilder(updateResult).build());
            } catch (Exception e) {
              LocalLog.printStackTrace(e);
            }
          }
        });
  }

  /**
   * Registers an install state listener that completes a downloaded update and unregisters itself
   * once the update is installed.
   */
  private void updateChecker() {
    appUpdateManager = AppUpdateManagerFactory.create(this);
    listener =
        installState -> {
          // A finished flexible download stays pending until completeUpdate is called, which
          // installs it and restarts the app.
          if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            updaterDownloadCompleted();
          } else if (installState.installStatus() == InstallStatus.INSTALLED) {
            // The listener removes itself once installation is reported, so it does not stay
            // registered after the update.
            appUpdateManager.unregisterListener(listener);
          }
        };
    appUpdateManager.registerListener(listener);
  }

  private void updaterDownloadCompleted() {
    appUpdateManager.completeUpdate();
  }

  @Override
  protected void onDestroy() {
    // Both fields are set only in updateChecker, so the check covers an activity destroyed before
    // onCreate reached that call.
    if (appUpdateManager != null && listener != null) {
      appUpdateManager.unregisterListener(listener);
    }
    super.onDestroy();
  }

  /**
   * Update reruns the in-app flow with the already activated config; Close calls finishAffinity,
   * which finishes this activity and those below it in the same task.
   */
  private void forceUpdateMessage() {
    PopUpUtils.showHarmonyDialog(
        ForceUpdateActivity.this,
        "APP UPDATE REQUIRED",
        "Please update app to continue your work",
        "Update",
        "Close",
        "",
        new PopUpUtils.OnHarmonyDialogListener() {
          @Override
          public void onPositiveBtnClicked() {
            forceUpdateWithInApp();
          }

          @Override
          public void onNegativeBtnClicked() {
            finishAffinity();
          }

          @Override
          public void onNeutralBtnClicked() {}
        });
  }

  /**
   * Returns -1 when the package lookup fails, which checkForUpdate treats as older than any remote
   * value of 0 or more.
   */
  private int getCurrentVersionCode() {
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      int currentVersionCode = pInfo.versionCode;
      return currentVersionCode;
    } catch (PackageManager.NameNotFoundException e) {
      LocalLog.printStackTrace(e);
    }
    return -1;
  }
}
