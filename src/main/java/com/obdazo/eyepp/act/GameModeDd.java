/*
 * Splash screen that GameModeBd's home-screen shortcut opens. The root fades in over 2 s while t3,
 * t2 and t1 fade in one after another; then it opens GameModeBd and finishes.
 */
package com.obdazo.eyepp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.obdazo.eyes.R;
import com.frame.ThreadUtil;

public class GameModeDd extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.welcome_game_mode);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animation.setDuration(2000);
        findViewById(R.id.welcome_root).startAnimation(animation);
         // A fresh Animation is loaded for each view because one instance carries a single
         // duration and start offset; reusing it would give every view the last settings. The
         // offsets step by 550 ms: t3 at 500, t2 at 1050, t1 at 1600.
         animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animation.setDuration(2500);
        animation.setStartOffset(500);
        findViewById(R.id.t3).startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animation.setDuration(2500);
        animation.setStartOffset(1050);
        findViewById(R.id.t2).startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animation.setDuration(2500);
        animation.setStartOffset(1600);
        findViewById(R.id.t1).startAnimation(animation);

       // Forwarding at 2800 ms cuts t1 short (1600 + 2500 = 4100 ms). finish keeps this screen off
       // the back stack. Nothing is forwarded once this screen is left with back or destroyed.
       ThreadUtil.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                startActivity(new Intent(GameModeDd.this, GameModeBd.class));
                finish();
            }
        },2800);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

}
