/*
 * Tests PlayerDd, a screen that plays its "url" extra through MediaPlayerHelper's static
 * mediaPlayer. setUp clears that static and registers the URL with ShadowMediaPlayer as a 60000 ms
 * track, so preparing it succeeds. Each test idles the main looper after setup so the queued
 * prepare and start run. tearDown cancels the progress Timer, reached by reflection through the
 * activity's "player" field, so its thread ends with the test. Every test must therefore set
 * activity.
 */
package com.obdazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obdazo.eyes.R;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerDdTest {

    /**
     * The URL only has to match the data source registered in setUp.
     */
    private static final String URL = "http://images.example/%CE%B7.m4a";

    private PlayerDd activity;

    @Before
    public void setUp() {
        // The static is cleared so that a player left by an earlier test cannot satisfy the
        // isPlaying checks.
        MediaPlayerHelper.mediaPlayer = null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The player's progress timer runs on a thread of its own until the screen is destroyed. */
    @After
    public void tearDown() {
        ((Timer) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "timer")).cancel();
    }

    private static int icon(ImageView button) {
        // The drawable's source resource id tells which icon the button is showing.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseTogglesPlayerAndIconAndTheBarSeeks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDd.class).putExtra("url", URL);
        activity = Robolectric.buildActivity(PlayerDd.class, intent).setup().get();
        // Idling runs the prepare callback that starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView button = activity.findViewById(R.id.playButton);
        assertTrue(MediaPlayerHelper.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(button));

        button.performClick();
        assertFalse(MediaPlayerHelper.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(button));
        button.performClick();
        assertTrue(MediaPlayerHelper.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(button));

        // Half way along the bar is half the track.
        button.performClick();
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // Half of the bar's max is half of the 60000 ms track, so 30000. The seek is applied in
        // onStopTrackingTouch, so the test calls that listener itself after setProgress.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, MediaPlayerHelper.mediaPlayer.getCurrentPosition());
    }

    private ActivityController<PlayerDd> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDd.class).putExtra("url", URL);
        ActivityController<PlayerDd> controller = Robolectric.buildActivity(PlayerDd.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A player that treats calls in the wrong state as a real one does still plays once prepared. */
    @Test
    public void playStartsOnlyOncePrepared() {
        // With EMULATE, calls made in the wrong state fail as on a device, so start only counts if
        // it waits for prepare.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        open();
        assertTrue(MediaPlayerHelper.mediaPlayer.isPlaying());
    }

    /** Closing the screen stops the progress timer and releases the player. */
    @Test
    public void closingTheScreenReleasesPlayerAndTimer() {
        ActivityController<PlayerDd> controller = open();
        MediaPlayer player = MediaPlayerHelper.mediaPlayer;
        Timer timer = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "timer");
        // After destroy, the static is null and the released player is in END. A cancelled Timer
        // throws IllegalStateException on schedule, which proves the timer was cancelled.
        controller.pause().stop().destroy();
        assertNull(MediaPlayerHelper.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
