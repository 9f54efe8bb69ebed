/*
 * Shows a video on a landscape, fullscreen screen by loading the string passed under the
 * YOUTUBE_VIDEO_CODE extra into a WebView, with a back button and a title from
 * YOUTUBE_VIDEO_TITLE. Before that, onCreate checks the stored YouTube API key, and if it is empty
 * while the device is online, the activity sends a logout request instead. The reply comes back
 * through onUpdate, which routes by request code to handleLogoutResponse. A 200 status clears
 * stored user data and the local database and opens the login screen in a fresh task, while any
 * other status shows the server message.
 */
package com.melreria.decision_maker.views.youtube;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.android.youtube.player.YouTubePlayer;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.model.user.LogoutResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.user_management.LogoutRequest;
import com.melreria.lib.utils.Preferences;

public class YoutubePlayerActivity extends BaseActivity implements CallbackInterface {

    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayer player;
    private FingerprintManagerCompat mFingerprintManager;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Request code passed to GenericDAO and matched in onUpdate to recognise the logout reply.
     */
    private final int LOGOUT = 1;
    private String videoCode;
    private WebView youTubeView;
    private String videoTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Utils.setAppLocale(this, Preferences.getString("LANGUAGE", "en"));
        setContentView(R.layout.activity_youtube_player);

        // An empty key starts a logout when online; offline the user only sees a toast, and the
        // WebView is never loaded.
        if (Preferences.getYoutubeAPIKey().isEmpty()) {
            if (Utils.isInternetConnected(this)) {
                promptToLogout();
            } else {
                Utils.showToastInCenter(getString(R.string.please_connect_to_internet_and_try_connect), this);
            }
        } else {
            /** check network connectivity */
            if (Utils.isInternetConnected(this)) {
                videoCode = getIntent().getStringExtra(Config.YOUTUBE_VIDEO_CODE);
                videoTitle = getIntent().getStringExtra(Config.YOUTUBE_VIDEO_TITLE);
                youTubeView = (WebView) findViewById(R.id.youtube_view);
                // The extra is loaded as HTML markup in UTF-8 rather than as a URL, so the caller
                // supplies the page content itself.
                youTubeView.loadData(videoCode, "text/html", "utf-8");
                youTubeView.getSettings().setJavaScriptEnabled(true);
                // Setting a WebViewClient keeps navigations from the loaded page inside this
                // WebView instead of handing them to another app.
                youTubeView.setWebViewClient(new WebViewClient());

            } else {
                Utils.showToastInCenter(getString(R.string.please_connect_to_internet_and_try_connect), this);
            }
        }
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // videoTitle keeps its empty default when the key is missing or the device is offline, so
        // the header is blank in those cases.
        tvTitle.setText(videoTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape is requested again after every configuration change so the screen stays
        // sideways.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void promptToLogout() {
        // The new-install flag is set before the request is sent, so it holds whether or not
        // logout succeeds.
        Preferences.setNewInstall(true);
        LogoutRequest request = new LogoutRequest();
        request.setDeviceToken(Preferences.getPushToken());
        // Passing this activity as the callback routes the reply to onUpdate with the LOGOUT code.
        GenericDAO<LogoutRequest> userDAO = new GenericDAO<>(this, LOGOUT, this);
        userDAO.logout(request);
    }

    @Override
    public void onUpdate(int reqCode, RestResponse response) {
        if (reqCode == LOGOUT) {
            handleLogoutResponse(response);
        }
    }

    /**
     * User logout response handling
     */
    private void handleLogoutResponse(RestResponse response) {
        // A null response is ignored, which leaves the user on this screen.
        if (response != null) {
            LogoutResponse res = (LogoutResponse) response;
            if (200 == res.getStatusCode()) {
                mFingerprintManager = FingerprintManagerCompat.from(this);
                Preferences.clearCoreUserDetails();
                // Declared outside the try so finally can close it; it stays null only if
                // construction failed, and then there is nothing to close.
                SQliteDBhelper db = null;
                try {
                    // To remove signed out device user details from DB.
                    db = new SQliteDBhelper(this);
                    db.open();
                    db.deleteDatabase(db.db);
                } catch (Exception e) {
                    // A database failure is only logged, and the logout continues with clearing
                    // preferences and opening the login screen.
                    LocalLog.printStackTrace(e);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }

                // When fingerprint hardware is present, the saved user details stay in
                // preferences; without it they are cleared as well.
                if (!mFingerprintManager.isHardwareDetected()) {
                    Preferences.clearUserDetailsFromPrefs();
                }

                Preferences.remove("USER_FIRSTNAME");

                // Delete the FCM Token in the Shared Preference.
                Utils.deleteFCMToken();

                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login
                // screen cannot return to this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                String message = res.getMessage();
                // Only a non-empty server message is shown, so a failed logout with no message
                // gives no feedback.
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(int reqCode, Object response) {
    }

    @Override
    public void onAuthorizationTokenExpire() {

    }
}
