/*
 * Walks the dashboard's insights tab. Its pages are swapped inside the tab fragment's child
 * container, so shown idles the main looper and reads that container, and tap clicks and idles.
 * From the tab it opens the story and overview pages, starts an example decision from a dialog,
 * and opens the tutorial and the fable video. The video part checks the local player's toast, full
 * screen and back button. It also checks that a paused video resumes at its own position while
 * another starts at zero.
 */
package com.melreria.decision_maker.views.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.OverViewFragment;
import com.melreria.decision_maker.views.individual_conflicts.fragment.StoryFragment;
import com.melreria.decision_maker.views.step1.QPCCStep1Activity;
import com.melreria.decision_maker.views.youtube.YoutubePlayerActivity;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31 the insights tab: story and overview pages, the example decisions, and the videos. */
@RunWith(RobolectricTestRunner.class)
public class InsightsTest extends ScreenTestBase {

    private static Fragment shown(Fragment tab) {
        // Idling first lets pending fragment transactions commit, so the container holds the page
        // just requested.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.child_container_body);
    }

    private static void tap(Fragment page, int id) {
        // Idling after the click lets any fragment change or activity start it caused take effect
        // before the next lookup.
        page.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long position(LocalExoPlayerActivity screen) throws Exception {
        // The player is a private field, so reflection reads it. getCurrentPosition is in
        // milliseconds.
        Field player = LocalExoPlayerActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((SimpleExoPlayer) player.get(screen)).getCurrentPosition();
    }

    @Test
    public void insightsOpenTheirPagesExamplesAndVideos() throws Exception {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.changeNavigationItem(R.id.action_insights);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment sits in container_body, and its pages live in its child fragment
        // manager.
        Fragment tab = dashboard.getSupportFragmentManager().findFragmentById(R.id.container_body);
        Fragment insights = shown(tab);
        assertTrue(insights instanceof FragmentInsights);

        tap(insights, R.id.imgPccStoryContainer);
        Fragment story = shown(tab);
        assertTrue(story instanceof StoryFragment);
        // Going back from the story and then opening the overview checks that the insights page is
        // shown again in between.
        tap(story, R.id.img_back);
        tap(shown(tab), R.id.imgProConCloudContainer);
        assertTrue(shown(tab) instanceof OverViewFragment);
        // The activity's back press also leads from the overview to the insights page.
        dashboard.onBackPressed();
        insights = shown(tab);
        assertTrue(insights instanceof FragmentInsights);

        // An example decision, read only, in the quick method's steps.
        tap(insights, R.id.imgPersonalCal);
        // The tap opens a dialog, and its btn_qpcc button starts the example in QPCCStep1Activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qpcc).performClick();
        Intent example = nextStarted(QPCCStep1Activity.class);
        assertEquals("Which car to buy", example.<ConflictVersion>getParcelableExtra("conflict_data").getTitle());
        assertEquals(3, example.getIntExtra("VIEW_TYPE", 0));
        assertEquals(1, example.getIntExtra("TEST_DRIVE_CONFLICT_TYPE", 0));

        // Online the tutorial plays from YouTube; offline the fable plays from the app's own copy.
        tap(insights, R.id.imgTutorialContainer);
        assertTrue(nextStarted(YoutubePlayerActivity.class).getStringExtra("YOUTUBE_VIDEO_CODE").contains("youtube.com/embed/"));
        // Clearing the active network makes the device look offline to the next tap.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(insights, R.id.imgFableContainer);
        Intent fable = nextStarted(LocalExoPlayerActivity.class);
        assertEquals("file:///android_asset/video/hdm_fable.mp4", fable.getStringExtra("VIDEO_URL"));

        ActivityController<LocalExoPlayerActivity> playing = Robolectric.buildActivity(LocalExoPlayerActivity.class, fable).setup();
        LocalExoPlayerActivity player = playing.get();
        // Opening a local video shows a hint toast.
        assertEquals(player.getString(R.string.show_video_locale_hint), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.fullscreen).performClick();
        assertTrue(player.isVideoFullScreen());
        // In full screen the toolbar is GONE.
        assertEquals(View.GONE, player.findViewById(R.id.toolbar).getVisibility());
        player.findViewById(R.id.ivBack).performClick();
        assertTrue(player.isFinishing());

        // A video paused after 5 s resumes there; another video starts from its beginning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        playing.pause();
        // Copying the fable intent keeps its component and extras and swaps only VIDEO_URL, so the
        // two videos differ in their address alone.
        Intent tutorial = new Intent(fable).putExtra("VIDEO_URL", "file:///android_asset/video/tutorial.mp4");
        // Integer division by 1000 turns milliseconds into whole seconds, for example 5000 ms into
        // 5. The tutorial must be at 0 and the reopened fable at 5.
        assertEquals(0, position(Robolectric.buildActivity(LocalExoPlayerActivity.class, tutorial).setup().get()) / 1000);
        assertEquals(5, position(Robolectric.buildActivity(LocalExoPlayerActivity.class, fable).setup().get()) / 1000);
    }
}
