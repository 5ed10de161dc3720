/*
 * Shows a play/pause button and a seek bar for an audio URL passed in the url extra. onCreate
 * builds the views, hands the bar to a MediaPlayerHelper and starts playback at once. The button
 * toggles between pause and restart, the bar seeks when a drag ends, and onDestroy releases the
 * player.
 */
package com.obdazo.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obdazo.eyes.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayerDd extends Activity {
    private MediaPlayerHelper player;

    private ImageView playButton;

    private SeekBar seekBar;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // set as content view.
        setContentView(R.layout.activity_player_dd);

        // also set the title.
        setTitle("MediaPlayerTest--By DemoAuthor");

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new PlayClickListener());

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());

        // create the Player.
        player = new MediaPlayerHelper(seekBar);

        // the encoded result is not used; the original url is played
        encodeUrl(url);
        player.play(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    /**
     * encode the mp3 path
     *
     * @param playUrl the original url.
     * @return the encode url.
     */
    public static String encodeUrl(String playUrl) {
        try {
            playUrl = URLEncoder.encode(playUrl, "UTF-8");
            playUrl = playUrl.replaceAll("%2F", "/");
            playUrl = playUrl.replaceAll("%3A", ":");
            playUrl = playUrl.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return playUrl;
    }

    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            encodeUrl(url);
            if (v == playButton) {
                // isPaused is true whenever the player is not playing, so the button shows pause
                // while audio runs and play otherwise.
                if (player.isPaused()) {
                    player.restart();
                    playButton.setImageResource(R.drawable.pause);
                } else {
                    player.pause();
                    playButton.setImageResource(R.drawable.play);
                }
            }
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        int seekPosition;

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Recomputed on every change, including those set by the timer, but used only when a
            // drag ends; with max 100, duration 200000 and progress 40, the target is 80000 ms.
            seekPosition = progress * player.mediaPlayer.getDuration()
                    / bar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            player.mediaPlayer.seekTo(seekPosition);
        }

    }

}
