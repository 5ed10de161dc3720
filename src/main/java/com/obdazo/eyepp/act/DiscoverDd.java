/*
 * Routes button taps on the discover screen to media and tools. Four buttons play fixed audio URLs
 * in PlayerDd, one opens a fixed MP4 in an external video app, one launches another installed
 * package, and one shares the app. Several of these actions also send a MobclickAgent event.
 * onCreate wires every button to onClick and creates the AdManager that onPostCreate then uses to
 * show the banner.
 */
package com.obdazo.eyepp.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selnobex.AdManager;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyes.R;
import com.obdazo.music.PlayerDd;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.umeng.analytics.MobclickAgent;

public class DiscoverDd extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate; onPostCreate relies on it already being set.
     */
    private AdManager bannerAd;

    /**
     * Logs the "play" event and hands the URL to PlayerDd as the "url" extra.
     */
    private void playUrl(String url) {
        MobclickAgent.onEvent(getApplicationContext(), "play");
        Intent intent = new Intent(this, PlayerDd.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Each of these four buttons maps to one fixed audio URL.
            case R.id.btn_alpha:
                playUrl("http://images.example/%CE%B7.m4a");
                return;
            case R.id.btn_beta:
                playUrl("http://images.example/%CE%B2.m4a");
                return;
            case R.id.btn_yellow:
                playUrl("http://images.example/%CE%BA.m4a");
                return;
            case R.id.btn_green:
                playUrl("http://images.example/%CE%BB.m4a");
                return;
            case R.id.scene_title_share:
                AppActions.share(this);
                return;
            case R.id.btn_play:
                try {
                    String url = "http://images.example/20077145-1-80.mp4";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // setDataAndType replaces the data set above and adds the video/mp4 type, so a
                    // video-capable app is chosen.
                    intent.setDataAndType(Uri.parse(url), "video/mp4");
                    startActivity(intent);
                    // The event is sent only after startActivity returns without throwing.
                    MobclickAgent.onEvent(getApplicationContext(), "discover_yanbao");
                    return;
                } catch (Exception e) {
                    // Reached, for example, when no app can handle the video and startActivity
                    // throws.
                    Toast.makeText(AppContext.getInstance(), "找不到播放器，无法播放", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.scene_tool_0:
                AppLauncher.launchPackage("com.childrensong");
                MobclickAgent.onEvent(getApplicationContext(), "discover_baby");
                return;
            case R.id.ivBack:
                // Falls through to default, which does nothing more.
                finish();
            default:
        }
    }


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd_act_discover);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_alpha).setOnClickListener(this);
        findViewById(R.id.btn_beta).setOnClickListener(this);
        findViewById(R.id.btn_yellow).setOnClickListener(this);
        findViewById(R.id.btn_green).setOnClickListener(this);
        findViewById(R.id.scene_tool_0).setOnClickListener(this);
        findViewById(R.id.scene_title_share).setOnClickListener(this);

        bannerAd = new AdManager();

    }


    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ImageView adView = (ImageView)findViewById(R.id.ad_banner);
        // Loads the "discover_banner_1" slot into the ad_banner ImageView; this runs after
        // onCreate, so bannerAd is already set.
        bannerAd.showAd("discover_banner_1",adView, adView, null, this, null);
    }
}
