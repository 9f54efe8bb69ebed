/*
 * Plays one video inside a fragment with ExoPlayer, taking the media address and toolbar title
 * from the fragment arguments. onCreateView builds the data-source factory and wires the toolbar,
 * fullscreen and back buttons, while the player itself is created in onStart or onResume. The
 * player is released only in onDestroy or when playback ends. The playback position is kept in
 * preferences under a key made from "VIDEO_PAUSE_TIME" plus the URL, written on pause and read
 * back whenever a player is built, so each video resumes where it left off. Fullscreen toggling is
 * passed on to the hosting activity when it is a DashBoardActivity or TestDriveActivity.
 */
package com.melreria.decision_maker.views.tutorial;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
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
import com.melreria.decision_maker.views.dashboard.FableVideoActivity;
import com.melreria.decision_maker.views.dashboard.InsightTabFragment;
import com.melreria.decision_maker.views.dashboard.LocalExoPlayerActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.BaseFragment;
import com.melreria.decision_maker.views.testdrive.TestDriveActivity;
import com.melreria.lib.utils.Preferences;

public class TutorialVideoFragment extends BaseFragment implements
		View.OnClickListener, Player.EventListener {

	private View mRootView;
	/**
	 * Set by both attach callbacks so it is ready before onCreateView, which needs it for the user
	 * agent and the data-source factory.
	 */
	private Context mContext;

	//Video
	private PlayerView simpleExoPlayerView;
	private SimpleExoPlayer player;
	private DefaultTrackSelector trackSelector;
	/**
	 * Starts false, is captured from the player in releasePlayer, and is fed back to
	 * setPlayWhenReady in initializePlayer.
	 */
	private boolean shouldAutoPlay;
	private BandwidthMeter bandwidthMeter;
	private DataSource.Factory mediaDataSourceFactory;
	private Timeline.Window window;
	private Toolbar mActionBarToolbar;
	private ImageButton fullscreen;
	/**
	 * False means the toolbar is shown with the enter-fullscreen icon; changeViewMode reads it to
	 * decide which way to toggle.
	 */
	private boolean isVideoFullScreen;
	private ImageView ivBack;
	/**
	 * Default asset path, replaced in getViewReferences by the VIDEO_URL argument; the final value
	 * also forms part of the saved-position preference key.
	 */
	private String videoUrl = "file:///android_asset/video/tutorial.mp4";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Both overloads store the same context, so whichever one the framework calls leaves
		// mContext set.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.fragment_video_tutorial_layout, container, false);

		getViewReferences();

		return mRootView;
	}

	private void getViewReferences() {
		// Requires arguments to be set, since a null bundle fails here, and a missing VIDEO_URL
		// replaces the default asset path with null.
		videoUrl = getArguments().getString("VIDEO_URL");
		String title = getArguments().getString("TITLE");
		isVideoFullScreen=false;
		shouldAutoPlay = false;
		bandwidthMeter = new DefaultBandwidthMeter();
		// The DefaultBandwidthMeter also serves as the transfer listener, so data sources from
		// this factory report their transfers to the same meter.
		mediaDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
		window = new Timeline.Window();
		mActionBarToolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
		TextView tvTitle = (TextView) mActionBarToolbar.findViewById(R.id.txt_overview_title);
		// TextUtils.isEmpty covers both a missing and an empty TITLE argument, falling back to the
		// default tutorial title string.
		if (TextUtils.isEmpty(title)) {
			tvTitle.setText(getString(R.string.tutorial_title));
		} else {
			tvTitle.setText(title);
		}
		((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
		simpleExoPlayerView = (PlayerView) mRootView.findViewById(R.id.player_view);
		fullscreen = (ImageButton) mRootView.findViewById(R.id.fullscreen);
		// Both buttons share this fragment as listener, and onClick tells them apart by view id.
		fullscreen.setOnClickListener(this);
		ivBack = (ImageView) mRootView.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

	}

	private void initializePlayer() {
		simpleExoPlayerView.requestFocus();

		trackSelector = new DefaultTrackSelector(mContext);
		player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
		simpleExoPlayerView.setPlayer(player);
		player.setPlayWhenReady(shouldAutoPlay);
		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
		ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl),
				mediaDataSourceFactory, extractorsFactory, null, null);
		player.prepare(mediaSource);
		// This overrides the earlier setPlayWhenReady call, so a newly built player is always
		// prepared in the paused state.
		player.setPlayWhenReady(false);
		// Registering the listener lets onPlayerStateChanged see the ended state and reset the
		// saved position.
		player.addListener(this);

		// Resume from the position saved when this video was last paused
		if (!TextUtils.isEmpty(Preferences.getString("VIDEO_PAUSE_TIME" + videoUrl, ""))) {
			String pauseTime = Preferences.getString("VIDEO_PAUSE_TIME" + videoUrl, "");
			// The stored value is a millisecond count written by onPause; for example "42000"
			// seeks to 42 seconds. Long.valueOf throws if the value is not numeric.
			player.seekTo(Long.valueOf(pauseTime).longValue());
		}
	}

	private void releasePlayer() {
		if (player != null) {
			// Remembers whether playback was requested before releasing, and nulling player lets
			// onStart or onResume build a fresh one.
			shouldAutoPlay = player.getPlayWhenReady();
			player.release();
			player = null;
			trackSelector = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// On API levels above 23 the player is built at start; at 23 and below onResume builds it,
		// and its null check stops a second player being created.
		if (Util.SDK_INT > 23 && player == null) {
			initializePlayer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player==null) {
			initializePlayer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved only while the player is playing, e.g. pausing at 12,345 ms stores
		// "12345". An already paused player keeps the position stored at its last pause.
		if (player!=null && player.getPlayWhenReady()) {
			player.setPlayWhenReady(false);
			Preferences.setSharedPreferences("VIDEO_PAUSE_TIME" + videoUrl, String.valueOf(player.getCurrentPosition()));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping only pauses: the player stays alive until onDestroy, so a later onResume finds
		// it non-null and does not rebuild it.
		if (player!=null && player.getPlayWhenReady()) {
			player.setPlayWhenReady(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.fullscreen:
				changeViewMode();
				break;

			case R.id.ivBack:
				// In a standalone video activity Back closes the activity; otherwise the parent
				// fragment is cast to InsightTabFragment and pops this fragment.
				if (mContext instanceof FableVideoActivity || mContext instanceof LocalExoPlayerActivity) {
					getActivity().finish();
				} else {
					((InsightTabFragment)getParentFragment()).popFragment();
				}
				break;
		}
	}

	public void changeViewMode() {
		if (isVideoFullScreen) {
			fullscreen.setImageResource(R.drawable.ic_fullscreen);
			mActionBarToolbar.setVisibility(View.VISIBLE);
			// The host receives the mode as it was before the toggle, here true, and the flag is
			// flipped afterwards.
			if (getActivity() instanceof DashBoardActivity) {
				((DashBoardActivity)mContext).changeVideoSize(isVideoFullScreen);
			} else if (getActivity() instanceof TestDriveActivity) {
				((TestDriveActivity)mContext).changeVideoSize(isVideoFullScreen);
			}
			isVideoFullScreen = false;
		} else {
			fullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
			mActionBarToolbar.setVisibility(View.GONE);
			// Here the host receives false, the mode before the toggle, and the flag becomes true
			// only after the call.
			if (getActivity() instanceof DashBoardActivity) {
				((DashBoardActivity)mContext).changeVideoSize(isVideoFullScreen);
			} else if (getActivity() instanceof TestDriveActivity) {
				((TestDriveActivity)mContext).changeVideoSize(isVideoFullScreen);
			}
			isVideoFullScreen = true;
		}
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// At the end of the video the saved position is cleared and the player rebuilt, so it
		// waits paused at the start and the next visit begins from zero.
		if (playbackState == Player.STATE_ENDED) {
			Preferences.setSharedPreferences("VIDEO_PAUSE_TIME" + videoUrl, "");
			releasePlayer();
			initializePlayer();
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {

	}

	public boolean isVideoFullScreen() {
		return isVideoFullScreen;
	}

	public void setVideoFullScreen(boolean videoFullScreen) {
		// Changes only the flag: the icon and toolbar are left as they are, and the next
		// changeViewMode toggles from this value.
		isVideoFullScreen = videoFullScreen;
	}
}
