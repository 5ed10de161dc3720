/*
 * Plays an audio URL through one static MediaPlayer and keeps a SeekBar in step with it. The
 * constructor creates the player only if none exists yet, so every helper shares it, and it starts
 * a one-second Timer. The timer thread sends a message to a Handler bound to the constructing
 * thread, which moves the bar to the current position. play prepares asynchronously and onPrepared
 * starts playback. release must come last, since it nulls the shared player that pause, restart
 * and isPaused use.
 */
package com.obdazo.music;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerHelper implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public static MediaPlayer mediaPlayer; // 媒体播放器
    private SeekBar seekBar; // 拖动条
    private Timer timer = new Timer(); // 计时器

    // 实例化媒体播放器。
    public MediaPlayerHelper(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                Log.e("mediaPlayer", "error", e);
            }
        }
        // The task and handler fields are initialized before this body runs, so the schedule
        // already has a task; it fires at once and then every second.
        timer.schedule(mTimerTask, 0, 1000);
    }

    // 暂停mp3
    public void pause() {
        mediaPlayer.pause();
    }

    // 继续播放mp3
    public void restart() {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // 将缓冲进度与进度条相结合显示在页面上。
        seekBar.setSecondaryProgress(bufferingProgress);
    }

    // 使用mediaPlayer.prepare()方法时，覆盖这个方法。
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("mediaPlayer", "onPrepared");
        mp.start();
    }

    // mediaPlayer计时器。
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            // Progress is left alone while the user holds the bar, so the thumb does not jump
            // under the finger.
            if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                // 发送消息
                handler.sendEmptyMessage(0);
            }
        }
    };

    // 播放mp3时必须使用Handler。在Handler中更新进度条。
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // Scales milliseconds into the bar's range and skips a non-positive duration; with max
            // 100, position 30000 and duration 120000, the bar is set to 25.
            if (duration > 0) {
                long pos = seekBar.getMax() * position / duration;
                seekBar.setProgress((int) pos);
            }

        }
    };

    // 开始
    public void play(String playUrl) {
        try {
            // reset returns the shared player to its idle state, so a new data source can be set
            // even after an earlier track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl); // 设置数据源
            long startPrepare = System.currentTimeMillis();
            Log.e("P", String.valueOf(startPrepare));
            mediaPlayer.prepareAsync(); // prepare自动播放
            long endPrepare = System.currentTimeMillis();
            Log.e("S", String.valueOf(endPrepare) + " "
                    + (startPrepare - endPrepare));
            // 异步加载完成后由onPrepared开始播放
            long endStart = System.currentTimeMillis();
            Log.e("X", String.valueOf(endStart) + " "
                    + (endStart - endPrepare));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 关闭页面时停止计时器并释放播放器
    public void release() {
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public boolean isPaused() {
        return mediaPlayer.isPlaying() ? false : true;
    }
}
