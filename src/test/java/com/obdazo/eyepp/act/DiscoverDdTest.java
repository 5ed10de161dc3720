/*
 * Opens the discover screen against the stub server and checks where each control leads. The four
 * sound buttons start the player with their audio URLs. The play button sends a video view intent,
 * or shows a toast when nothing can handle it. A tool tile launches an installed package, share
 * opens a chooser and back finishes. A second test checks that the banner shows and opens a web
 * page only while the fetched params hold its entry.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.frame.ConfigManager;
import com.obdazo.TestUtil;
import com.obdazo.eyes.R;
import com.obdazo.music.MediaPlayerHelper;
import com.obdazo.music.PlayerDd;
import com.obdazo.stub.StubServer;
import com.selnobex.WebAy;

import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiscoverDdTest {

    @Before
    public void setUp() {
        // The config singleton and the static media player are cleared so neither carries params
        // or playback from another test.
        TestUtil.startServer();
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        MediaPlayerHelper.mediaPlayer = null;
    }

    private static DiscoverDd start() {
        return Robolectric.buildActivity(DiscoverDd.class).setup().get();
    }

    /**
     * Returns the next activity start recorded for this activity, or null if the click started
     * none.
     */
    private static Intent click(DiscoverDd activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsPlayShowLaunchAndShare() {
        Application app = RuntimeEnvironment.getApplication();
        DiscoverDd activity = start();
        int[] buttons = {R.id.btn_alpha, R.id.btn_beta, R.id.btn_yellow, R.id.btn_green};
        // The expected file names, already percent-encoded, in button order.
        String[] urls = {"%CE%B7", "%CE%B2", "%CE%BA", "%CE%BB"};
        Intent play = null;
        for (int i = 0; i < buttons.length; i++) {
            // Only the last play intent is kept; it feeds the player below.
            play = click(activity, buttons[i]);
            assertEquals(PlayerDd.class.getName(), play.getComponent().getClassName());
            assertEquals("http://images.example/" + urls[i] + ".m4a", play.getStringExtra("url"));
        }
        // Robolectric's media player needs info registered for a data source before it can be
        // prepared. Here that is a 60000 ms length with no preparation delay, for the last
        // button's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerDd player = Robolectric.buildActivity(PlayerDd.class, play).setup().get();
        // Runs the posted work so the player has been prepared and started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerHelper.mediaPlayer.isPlaying());
        // Its progress timer runs on a thread of its own until the screen is destroyed.
        ((Timer) ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "timer")).cancel();

        Intent video = click(activity, R.id.btn_play);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals("http://images.example/20077145-1-80.mp4", video.getDataString());
        // With checks on, starting an activity that nothing resolves throws, so the second click
        // takes the no-player path and shows the toast. Checks are turned off again afterwards.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.btn_play);
        assertEquals("找不到播放器，无法播放", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        ComponentName songs = new ComponentName("com.childrensong", "com.childrensong.Main");
        // Registers a launcher activity for the package so the tool tile can find it and start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(songs);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(songs, filter);
        assertEquals(songs, click(activity, R.id.scene_tool_0).getComponent());

        Intent share = click(activity, R.id.scene_title_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the actual send intent as its extra.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(activity, R.id.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerFollowsTheParams() throws Exception {
        // Params with one banner entry, holding its URL and its label.
        StubServer.setParams("{\"discover_banner_1\":{\"url\":\"http://h5.app.example/event.html\",\"label\":\"活动\"}}");
        ConfigManager.getInstance().requestParams();
        // Polls until the fetched entry can be read from the config.
        TestUtil.waitFor(() -> ConfigManager.getInstance().getJsonObject("discover_banner_1") != null);
        DiscoverDd shown = start();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ad_banner).getVisibility());
        Intent page = click(shown, R.id.ad_banner);
        assertEquals(WebAy.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.app.example/event.html", page.getStringExtra("url"));

        // Params without the entry hide it.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        // The empty params replace the earlier entry; the wait below holds until they have been
        // fetched.
        StubServer.setParams("{}");
        ConfigManager.getInstance().requestParams();
        TestUtil.waitFor(() -> ConfigManager.getInstance().getParams() != null
                && ConfigManager.getInstance().getParams().isNull("discover_banner_1"));
        // A fresh screen reads the new params and hides the banner.
        assertEquals(View.GONE, start().findViewById(R.id.ad_banner).getVisibility());
    }
}
