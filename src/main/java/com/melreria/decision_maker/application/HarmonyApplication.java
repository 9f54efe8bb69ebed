/*
 * Application-wide setup run once per process before any activity: it enables Firebase Realtime
 * Database disk persistence, starts an email sign-in with fixed credentials, installs a default
 * font through ViewPump, builds the shared Preferences and turns on crash analytics. The database
 * root reference is kept in a static field, filled either by the sign-in callback or lazily by
 * getFirebaseDatabase.
 */
package com.melreria.decision_maker.application;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.utils.Preferences;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class HarmonyApplication extends Application {
  private static DatabaseReference mDatabase;
  private FirebaseAuth mAuth;
  private final String TAG = HarmonyApplication.class.getName();

  @Override
  public void onCreate() {
    super.onCreate();
    // Firebase offline capabilities data synced offline
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    // Enable disk persistence
    firebaseDatabase.setPersistenceEnabled(true);
    // Initialize Firebase Auth
    mAuth = FirebaseAuth.getInstance();
    mAuth
        .signInWithEmailAndPassword("admin@company.example", "YOUR_PASSWORD")
        .addOnCompleteListener(
            new OnCompleteListener<AuthResult>() {
              @Override
              public void onComplete(@NonNull Task<AuthResult> task) {
                // Both branches store the root reference, so database access does not depend on
                // whether sign-in succeeded.
                if (task.isSuccessful()) {
                  // Sign in success
                  LocalLog.d(TAG, "signInWithEmail:success");
                  mAuth.getCurrentUser();
                  mDatabase = getFirebaseDatabase();
                } else {
                  // Sign in failed; log the error
                  LocalLog.w(TAG, "signInWithEmail:failure" + task.getException());
                  mDatabase = getFirebaseDatabase();
                }
              }
            });
    // Every inflated view gets the default font unless its fontPath attribute names another one.
    ViewPump.init(
        ViewPump.builder()
            .addInterceptor(
                new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/MontserratRegular.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
            .build());
    new Preferences.Builder()
        .setContext(this)
        .setMode(Context.MODE_PRIVATE)
        .setPrefsName("DecisionMakerApplication")
        .setUseDefaultSharedPreference(true)
        .build();
    Utils.setEnableCrashAnalytics();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs in attachBaseContext so secondary dex files are loaded before onCreate touches any
    // class they contain.
    MultiDex.install(this);
  }

  /**
   * Database instance that is being used through out application
   *
   * @return database instance
   */
  public DatabaseReference getFirebaseDatabase() {
    // The unlocked check skips synchronisation once the field is set; the check inside the lock
    // stops two concurrent callers from each creating a reference.
    if (mDatabase == null) {
      synchronized (HarmonyApplication.class) {
        if (mDatabase == null) {
          mDatabase = FirebaseDatabase.getInstance().getReference();
        }
      }
    }
    return mDatabase;
  }
}
