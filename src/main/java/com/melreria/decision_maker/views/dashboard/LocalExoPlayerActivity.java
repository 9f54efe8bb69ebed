/*
 * Plays one video, given by the VIDEO_URL and TITLE intent extras, in an ExoPlayer view and
 * remembers where playback stopped. onCreate reads the extras and wires the toolbar, player view
 * and buttons. The player is built in initializePlayer from onStart or onResume and torn down in
 * releasePlayer from onStop and onDestroy, so player is null from onStop until the next start or
 * resume. onPause saves the position in Preferences under a key built from the URL, and
 * initializePlayer seeks back to it. Reaching the end clears that position and rebuilds the
 * player.
 */
package com.melreria.decision_maker.views.dashboard;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.utils.Preferences;

public class LocalExoPlayerActivity extends BaseActivity implements View.OnClickListener, Player.EventListener {

    /**
     * Null whenever released; the lifecycle methods check it before use, and onResume uses null to
     * decide that a new player must be built.
     */
    private SimpleExoPlayer player;
    private PlayerView simpleExoPlayerView;
    private Toolbar mActionBarToolbar;
    /**
     * Built once in getViewReferences and reused by every player built later.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
    private boolean shouldAutoPlay;
    private ImageButton fullscreen;
    /**
     * Holds the state that changeViewMode last applied; it starts false even though onCreate adds
     * the fullscreen window flag.
     */
    private boolean isVideoFullScreen;
    /**
     * True only until the first initializePlayer after onCreate, which uses it to start playback
     * once automatically.
     */
    private boolean isFromOnCreate;
    private boolean isShowVideoLocaleHint;
    private DefaultTrackSelector trackSelector;
    private ImageView ivBack;
    /**
     * Also the suffix of the Preferences key that stores the resume position, so each URL keeps
     * its own position.
     */
    private String localVideoUrl;
    private String localVideoTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The intent must supply this extra, because the landscape check below calls a method on
        // it.
        localVideoUrl = getIntent().getStringExtra("VIDEO_URL");
        localVideoTitle = getIntent().getStringExtra("TITLE");
        isFromOnCreate = true;
        isShowVideoLocaleHint = getIntent().getBooleanExtra("IS_SHOW_VIDEO_LOCAL_HINT", false);
        // Only this one asset URL, compared ignoring case, forces landscape; any other URL keeps
        // the default orientation.
        if (localVideoUrl.equalsIgnoreCase("file:///android_asset/video/hdm_fable.mp4")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_local_exo_player);

        // Must run after setContentView, since it looks up views in that layout.
        getViewReferences();
        if (isShowVideoLocaleHint) {
            Toast.makeText(this, getString(R.string.show_video_locale_hint), Toast.LENGTH_LONG).show();
        }
    }

    private void getViewReferences() {
        isVideoFullScreen = false;
        shouldAutoPlay = false;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        mActionBarToolbar = findViewById(R.id.toolbar);
        TextView txtHeading = mActionBarToolbar.findViewById(R.id.txt_overview_title);

        // A null or empty title falls back to the tutorial title string.
        if (TextUtils.isEmpty(localVideoTitle)) {
            txtHeading.setText(getString(R.string.tutorial_title));
        } else {
            txtHeading.setText(localVideoTitle);
        }

        setSupportActionBar(mActionBarToolbar);

        simpleExoPlayerView = findViewById(R.id.player_view);

        fullscreen = findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(this);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

    }

    private void initializePlayer() {
        simpleExoPlayerView.requestFocus();
        // 1. Create a default TrackSelector
        trackSelector = new DefaultTrackSelector(this);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(shouldAutoPlay);

        // This is the MediaSource representing the media to be played.
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(localVideoUrl) , mediaDataSourceFactory, factory, null, null);

        // Prepare the player with the source.
        player.prepare(mediaSource);
        // The player is left with play-when-ready false after prepare, so nothing plays until the
        // isFromOnCreate check below or the user presses play.
        player.setPlayWhenReady(false);

        // Registers this activity so that onPlayerStateChanged sees the end of playback.
        player.addListener(this);

        // An empty stored value means no saved position; otherwise the string written by onPause
        // is parsed as milliseconds, e.g. "42000" seeks to 42 seconds.
        if (!TextUtils.isEmpty(Preferences.getString("VIDEO_PAUSE_TIME" + localVideoUrl, ""))) {
            String videoPausedPosition = Preferences.getString("VIDEO_PAUSE_TIME" + localVideoUrl, "");
            player.seekTo(Long.valueOf(videoPausedPosition));
        }

        // The flag is cleared here, so players rebuilt after onStop or after the video ends stay
        // paused until the user taps play.
        if (isFromOnCreate) {
            isFromOnCreate = false;
            player.setPlayWhenReady(true);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Records play-when-ready before release; when called from onStop this is false,
            // because onStop pauses first.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API levels above 23 the player is built here; on older levels it stays null until
        // onResume builds it.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops onResume from building a second player when onStart already built
        // one.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while playing; if the user had already paused, the earlier
        // stored position, or none, is kept.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            Preferences.setSharedPreferences("VIDEO_PAUSE_TIME" + localVideoUrl, String.valueOf(player.getCurrentPosition()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        // Releasing here means the player is rebuilt and seeked again on the next onStart or
        // onResume.
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing when onStop has already released the player and set it to null.
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen:
                changeViewMode();
                break;
            case R.id.ivBack:
                LocalExoPlayerActivity.this.finish();
                break;
        }
    }

    public void changeViewMode() {
        // Each call flips the state: leaving fullscreen shows the toolbar and clears the window
        // flag, entering hides the toolbar and adds the flag, and the button icon is swapped to
        // match.
        if (isVideoFullScreen) {
            fullscreen.setImageResource(R.drawable.ic_fullscreen);
            mActionBarToolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isVideoFullScreen = false;
        } else {
            fullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
            mActionBarToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isVideoFullScreen = true;
        }
    }

    /**
     * This callback and the other empty ones are required by Player.EventListener; track, loading,
     * parameter and error events cause no action here.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Playback ended: clear the saved position and set up a fresh player
        if (playbackState == 4) {
            // With an empty value the next initializePlayer skips the seek, so the rebuilt player
            // starts at zero and, since isFromOnCreate is already false, waits there paused.
            Preferences.setSharedPreferences("VIDEO_PAUSE_TIME" + localVideoUrl, "");
            releasePlayer();
            initializePlayer();
        }
    }


    public boolean isVideoFullScreen() {
        return isVideoFullScreen;
    }

    public void setVideoFullScreen(boolean isVideoFullScreen) {
        // Changes only the field, not the toolbar, icon or window flag; the next changeViewMode
        // call acts on this value.
        this.isVideoFullScreen = isVideoFullScreen;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }
}
