/*
 * Base splash screen; subclasses supply the ad IDs and the goMain and showPrivacyDialog actions.
 * onCreate registers the activity and sets the layout. onPostCreate runs after that, sizes the ad
 * container and builds a SplashAd over the layout's views. Later lifecycle calls are forwarded to
 * that SplashAd while it is non-null. The back key is swallowed, and resources are forced to a
 * default configuration.
 */
package com.selnobex;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.resources.AnimationIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class SplashActivity extends FragmentActivity {

    protected SplashAd splashLoader;

    public abstract String getTtAppId();

    public abstract String getTtCodeId();

    public abstract String getQqAppId();

    public abstract String getQqPosId();

    public abstract void goMain();

    public abstract void showPrivacyDialog();

    private void initSplashAd() {
        ViewGroup containerView = findViewById(ViewIds.splash_container);
        TextView skip = findViewById(ViewIds.skip_view);
        TextView removeAd = findViewById(ViewIds.remove_ad);
        ImageView splashHolder = findViewById(ViewIds.splash_holder);
        ImageView logo = findViewById(ViewIds.app_logo);
        try {
            // The height is a screen fraction read from prefs: 0.82 on a 2000 px screen gives 1640
            // px. A non-numeric value, or a container whose parent is not a RelativeLayout, lands
            // in the catch. The container then keeps its layout size, and SplashAd is still
            // created.
            float height = Float.valueOf(AppContext.getConfigPrefs().getString("splash_height", "0.82"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (height * DeviceUtils.getScreenHeight());
            containerView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
            e.printStackTrace();
        }
        splashLoader = new SplashAd();
        splashLoader.init(SplashActivity.this, containerView, skip, removeAd, splashHolder, logo);
    }

    public boolean isSkipAllowed(){
        return true;
    }

    @Override
    public void finish()
    {
        super.finish();
        // There is no enter animation; the splash leaves with down_out.
        overridePendingTransition(0, AnimationIds.down_out);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults, such as fontScale 1, on every call, so system
        // settings like a larger font do not change this screen's sizes. If that fails, the
        // unmodified resources are returned.
        try {
            Resources resources = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return resources;
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
            return super.getResources();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContext.getInstance().setCurrentActivity(this);
        AppLauncher.init(this, true);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_splash);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashLoader != null){
            splashLoader.pauseSplash();
        }

        // With the reference null, the guards in onResume and onStop skip forwarding if they run
        // afterwards.
        splashLoader = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSplashAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (splashLoader != null){
            splashLoader.onResume();
        }

        MobclickAgent.onResume(this);
        // Set again on resume so AppContext points back at this activity after another one was
        // current.
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (splashLoader != null) {
            splashLoader.onStop();
        }
    }

}
