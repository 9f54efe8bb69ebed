/*
 * Receives push messages. onMessageReceived logs the data and notification payloads and hands the
 * message to parseAndDisplay only when a notification payload is present. parseAndDisplay copies
 * every data entry into a Bundle and, when credentials are stored, switches on the actionId value.
 * Display actions build an Intent to SplashScreenActivity carrying PUSH_ACTION, PUSH_DATA and
 * FROM_FCM_SERVICE and post it through sendNotificationBigViewStyle. CONFLICT_DELETED instead
 * removes the local conflict and sends a local broadcast. onNewToken stores new tokens in
 * Preferences, and localBroadcastManager is set in onCreate for the delete path.
 */
package com.melreria.decision_maker.push_notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.ActionUtils;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.SplashScreenActivity;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Receives FCM messages, stores refreshed push tokens and shows notifications
 * for the received push actions.
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set in onCreate and used only by the CONFLICT_DELETED branch to tell in-process receivers
     * which conflict list changed.
     */
    protected LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service has no context before onCreate, so the manager cannot be fetched earlier.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Unlike MyFirebaseInstanceIDService, this path only stores the token and sends no
        // registration request.
        Preferences.setPushToken(s);
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message with no notification part is logged but never acted on, so even
        // CONFLICT_DELETED needs a notification payload to be processed.
        LocalLog.d(TAG, "From: " + remoteMessage.getFrom());
        LocalLog.d(TAG, "Data : " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            LocalLog.d(TAG, "Message data payload: " + remoteMessage.getData());

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LocalLog.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            LocalLog.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            LocalLog.d(TAG, "Message Notification Click Action: " + remoteMessage.getNotification().getClickAction());
            parseAndDisplay(remoteMessage);
        }
    }

    private void parseAndDisplay(RemoteMessage remoteMessage) {
        // Both tokens are read first so the method can check for a stored session before handling
        // any action.
        String accessToken = Preferences.getSharedPreferences("CORE_ACCESS_TOKEN_KEY");
        String refreshToken = Preferences.getSharedPreferences("CORE_REFRESH_TOKEN_KEY");

        // Every data entry is copied as a string into this Bundle. It travels as the PUSH_DATA
        // extra and supplies the objectId and isShared values read in the delete branch.
        Bundle bundle = new Bundle();
        Map<String, String> notificationDataSet = remoteMessage.getData();
        String key;
        String value;
        Intent intent;
        if (notificationDataSet != null) {
            for (Map.Entry<String, String> stringStringEntry : notificationDataSet.entrySet()) {
                key = (String) ((Map.Entry) stringStringEntry).getKey();
                value = (String) ((Map.Entry) stringStringEntry).getValue();
                LocalLog.d(key + "", "/" + value);
                bundle.putString(key, value);
            }
            // A null or an empty token pair means there is no session, and then no notification is
            // posted and no action runs.
            boolean isCredentialsNull = Utils.isCredentialsNull(accessToken, refreshToken);
            boolean isCredentialsEmpty = Utils.isCredentialsEmpty(accessToken, refreshToken);
            if (isCredentialsNull || isCredentialsEmpty) {
                // If User credentials are null or Empty
                new Intent(MyFirebaseMessagingService.this, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // If User credentials are not null or Not Empty
                intent = new Intent();
                // Messages without an actionId, with a null one, or with one that no case matches
                // produce nothing.
                if (remoteMessage.getData().containsKey("actionId")) {
                    String actionKey = remoteMessage.getData().get("actionId");
                    if (actionKey != null) {
                        switch (actionKey) {
                            // Example: actionId=Intro_Discount_Notification with one other data
                            // key yields an Intent whose action is that string and whose PUSH_DATA
                            // bundle holds both entries.
                            case "Intro_Discount_Notification":

                                intent.setAction(actionKey);
                                intent.putExtra("PUSH_ACTION", actionKey);
                                intent.putExtra("PUSH_DATA", bundle);
                                intent.putExtra("FROM_FCM_SERVICE", true);
                                intent.setClass(this.getApplicationContext(), SplashScreenActivity.class);
                                // setFlags overwrites rather than adds, so CLEAR_TASK is the only
                                // flag on the Intent handed to the PendingIntent.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                sendNotificationBigViewStyle(intent, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                                break;
                            case "CONFLICT_UPDATED":
                            case "CONFLICT_SHARED":
                            case "CONFLICT_EDITACCESS":
                            case "CONFLICT_REQUESTUNLOCK":
                            case "LICENSE":
                            case "LICENSE_EXPIRED":
                            case "MARKETING":
                                intent.setAction(actionKey);
                                intent.putExtra("PUSH_ACTION", actionKey);
                                intent.putExtra("PUSH_DATA", bundle);
                                intent.putExtra("FROM_FCM_SERVICE", true);
                                intent.setClass(this.getApplicationContext(), SplashScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                sendNotificationBigViewStyle(intent, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

                                // Only updated or shared conflicts also start the conflict
                                // downloader, after the notification is posted. The other actions
                                // in this group only notify.
                                if ("CONFLICT_UPDATED".equals(actionKey) ||
                                        "CONFLICT_SHARED".equals(actionKey)) {
                                    com.melreria.lib.utils.Utils.startConflictDownloader(this);
                                }
                                break;
                            case "CONFLICT_DELETED":
                                // Deletions show no notification, and a message without an
                                // objectId does nothing.
                                if (bundle.getString("objectId") != null) {
                                    BaseDBHelper baseDBHelper = new BaseDBHelper();
                                    try {

                                        String id = bundle.getString("objectId", "");
                                        String isShared = bundle.getString("isShared", "false");
                                        // Integer.parseInt throws on a non-numeric objectId; the
                                        // catch below logs it and no broadcast is sent. Example:
                                        // objectId "42" with isShared "true" deletes conflict 42
                                        // and sends DELETE_SHARED_CONFLICT_ACTION.
                                        baseDBHelper.deleteConflictForPushNotification(getApplicationContext(), Integer.parseInt(id));
                                        // Any value other than exactly "true" selects
                                        // DELETE_MY_CONFLICT_ACTION, including a missing isShared,
                                        // which defaults to "false".
                                        if (isShared.equals("true"))
                                            localBroadcastManager.sendBroadcast(new Intent("DELETE_SHARED_CONFLICT_ACTION"));
                                        else
                                            localBroadcastManager.sendBroadcast(new Intent("DELETE_MY_CONFLICT_ACTION"));
                                    } catch (Exception ex) {
                                        LocalLog.printStackTrace(ex);
                                    }
                                }

                                break;
                        }
                    }
                }


            }
        }
    }


    /**
     * Sets the action and extras of the intent for a conflict or license push notification.
     *
     * @param intent Intent
     * @return Intent
     */


    private Intent checkScenarioForPushNotificationData(Intent intent) {

        // Intents that ActionUtils does not recognise as notification actions are returned
        // untouched.
        if (ActionUtils.checkNotificationActions(intent)) {
            switch (ActionUtils.getNotificationAction(intent)) {
                case "CONFLICT_UPDATED":
                    LocalLog.d("FIREBASE_CONFLICT_UPDATED", "CONFLICT_UPDATED");
                    if (ActionUtils.getNotificationData(intent).getString("objectId") != null) {
                        StepOneQueryHelper stepOneQueryHelper = null;
                        try {

                            String id = ActionUtils.getNotificationData(intent).getString("objectId");
                            String isShared = ActionUtils.getNotificationData(intent).getString("isShared", "false");
                            stepOneQueryHelper = new StepOneQueryHelper(getApplicationContext());
                            // A non-null result becomes the cid extra and null becomes an empty
                            // string, so the cid extra is always a String. Example: objectId "7"
                            // with a null result gives id=7 and cid "".
                            String cid = stepOneQueryHelper.isConflictExistById(Integer.parseInt(id));

                            if (cid != null) {
                                intent
                                        .setAction("INDIVIDUAL_CONFLICT_UPDATE_ACTION")
                                        .putExtra("id", Integer.parseInt(id))
                                        .putExtra("cid", cid)
                                        .putExtra("isShared", isShared);
                            } else {
                                intent
                                        .setAction("INDIVIDUAL_CONFLICT_UPDATE_ACTION")
                                        .putExtra("id", Integer.parseInt(id))
                                        .putExtra("cid", "")
                                        .putExtra("isShared", isShared);
                            }
                        } catch (Exception ex) {
                            LocalLog.printStackTrace(ex);
                        } finally {
                            // Closing in finally releases the helper even when parsing or the
                            // query throws. It stays null if the constructor itself failed.
                            if (stepOneQueryHelper != null)
                                stepOneQueryHelper.close();
                        }
                    }


                    break;
                case "CONFLICT_SHARED":
                    LocalLog.d("FIREBASE_CONFLICT_SHARED", "CONFLICT_SHARED");
                    if (ActionUtils.getNotificationData(intent).getString("objectId") != null) {
                        try {
                            String id = ActionUtils.getNotificationData(intent).getString("objectId");
                            String isShared = ActionUtils.getNotificationData(intent).getString("isShared", "false");


                            // Only isShared equal to "false", which is also the default when the
                            // key is absent, retargets the intent to reload the shared list. Here
                            // id stays a String extra, unlike the int id in the CONFLICT_UPDATED
                            // case.
                            if (isShared != null && isShared.equals("false")) {
                                LocalLog.d("FIREBASE_CONFLICT_SHARED", "SET_ACTION_SHARED");
                                intent.setAction("RELOAD_SHARED_CONFLICT_LIST_ACTION").putExtra("id", id).putExtra("isShared", isShared);
                            }

                        } catch (Exception ex) {
                            LocalLog.printStackTrace(ex);
                        }
                    }
                    break;
                case "LICENSE":
                    // LICENSE needs no data checks; only the action is replaced.
                    intent.setAction("RELOAD_LICENSE_INFO_LIST_ACTION");
                    break;

            }
        }


        // The same Intent instance is mutated and returned, so the caller's reference already
        // reflects every change.
        return intent;
    }


    private void sendNotificationBigViewStyle(Intent intent, String messageTitle, String messageBody) {
        PendingIntent contentIntent;
        int FLAGS;
        NotificationManager notificationManager;


        // FLAG_IMMUTABLE exists only from API 23, so older devices get just FLAG_UPDATE_CURRENT.
        // That flag swaps new extras into an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FLAGS = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            FLAGS = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 is fixed, so pushes whose intents match (same action and class) reuse one
        // PendingIntent and carry the newest extras.
        contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, FLAGS);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                .setLargeIcon(bm)
                .setContentTitle((messageTitle == null || messageTitle.equals("")) ? getResources().getString(R.string.app_name) : messageTitle)
                .setContentText(messageBody)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26. Creating the "Default" channel again on each call
        // leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT));

        }
        // Notification id 0 is fixed, so each new push replaces the one already shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * @param src Image Url
     * @return Bitmap image
     */
    public Bitmap getBitmapfromUrl(String src) {
        // The connection blocks while downloading, so this must run off the main thread. Any
        // failure in the URL, the network or decoding is logged and yields null.
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();

            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            return null;

        } finally {
            // Stream and connection are released in finally on both the success and the failure
            // paths; an error while closing is only logged.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LocalLog.printStackTrace(e);
                }
            }
            if (connection != null)
                connection.disconnect();
        }

    }


}
