/*
 * Invisible, untouchable overlay that is shown or hidden as the foreground app changes, driven by
 * accessibility events. handleEvent follows focus and window-state changes; when the package
 * differs from the last one seen and the event's class resolves as an activity, it shows the
 * overlay if that package is in the stored comma-separated quick_start_apps list and hides it
 * otherwise. A Home key press also hides it. show applies the orientation stored under dirMode to
 * the window, and hide clears the service's event listener and drops the singleton.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obdazo.eyes.R;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.DeviceUtils;

import java.util.Arrays;
import java.util.List;

public class QuickStartView extends LinearLayout implements YAccessibilityService.AccessibilityEventListener {
    private static QuickStartView instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public QuickStartView(Context context) {
        super(context);
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Same animation staggered over four logo views, ending at 2000, 3000, 3550 and 4100 ms. This
     * view inflates no layout, so without the logos it does nothing.
     */
    private void startAnimations() {
        if (findViewById(R.id.appLogo) == null) return;
        Context context = AppContext.getInstance();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_ad_logo_out);
        animation.setDuration(2000);
        findViewById(R.id.appLogo).startAnimation(animation);
        Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.bottom_ad_logo_out);
        animation2.setDuration(2500);
        animation2.setStartOffset(500);
        findViewById(R.id.appLogoBg1).startAnimation(animation2);
        Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.bottom_ad_logo_out);
        animation3.setDuration(2500);
        animation3.setStartOffset(1050);
        findViewById(R.id.appLogoBg2).startAnimation(animation3);
        Animation animation4 = AnimationUtils.loadAnimation(context, R.anim.bottom_ad_logo_out);
        animation4.setDuration(2500);
        animation4.setStartOffset(1600);
        findViewById(R.id.appLogoBg3).startAnimation(animation4);
    }

    /**
     * Checks the singleton, not this object, for a window parent.
     */
    public static boolean isShowing() {
        return instance != null && instance.getParent() != null;
    }

    public static QuickStartView getInstance(){
        if(instance == null){
            instance = new QuickStartView(AppContext.getInstance());
        }
        return instance;
    }

    /**
     * Removal goes through the singleton's window manager; failures are only logged. The service's
     * event listener is cleared each time, and any failure reaching the service is caught.
     * Dropping instance makes the next getInstance create a new view.
     */
    public void hide(){
        if(instance != null){
            try {
                instance.windowManager.removeView(this);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        try {
            YAccessibilityService.getInstance().setEventListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * The window has alpha 0, so it is fully transparent, and it cannot take focus or touch. If
     * dirMode holds an orientation other than unspecified, the window requests it.
     */
    public void show() {
        Context ctx = AppContext.getInstance();
        if (!isShowing()) {
            try {
                this.layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isConnected()) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    ctx = YAccessibilityService.getInstance();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                }
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能获取焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //不能接收触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS //【可以超出屏幕】
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                ;
                this.layoutParams.alpha = 0;
                int screenOrientation = AppContext.getConfigPrefs().getInt("dirMode", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    this.layoutParams.screenOrientation = screenOrientation;
                }
                int navigationBarHeight = DeviceUtils.getNavigationBarHeight();
                this.layoutParams.width = DeviceUtils.getScreenWidth()+navigationBarHeight;
                this.layoutParams.height = DeviceUtils.getScreenHeight()+navigationBarHeight;
                // This replaces the computed width with MATCH_PARENT; the height keeps the screen
                // height plus the navigation bar, e.g. 2340+126=2466.
                this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                this.layoutParams.format = PixelFormat.RGBA_8888;
                this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                this.windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                this.windowManager.addView(this, this.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                //try again
                try {
                    this.windowManager.removeView(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                    YAccessibilityService.clearInstance();
                    show();
                    return;
                }
                // Only this toast-type fallback path runs startAnimations.
                try {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    this.windowManager.addView(this, this.layoutParams);
                    startAnimations();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        this.windowManager.removeView(this);
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
            Log.e("lumi", "wmParams.type = " + this.layoutParams.type);
        }
    }

    /**
     * Last package whose event class resolved as an activity. Starts empty, so the first
     * qualifying package is always handled.
     */
    private String curPackageName = "";

    public String getCurPackageName() {
        return curPackageName;
    }

    /**
     * Null packages and repeats of the current package are skipped before the event type is
     * checked. Example: with quick_start_apps "a.b,c.d", package "c.d" shows the view and "x.y"
     * hides it. Matching is exact, so a stored "a.b, c.d" would not match "c.d" because of the
     * space.
     */
    @Override
    public void handleEvent(AccessibilityEvent event) {
        if (event.getPackageName() == null)
            return;
        String pkg =  event.getPackageName().toString();
        if (pkg.equals(curPackageName))
            return;
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            Log.e("com.lumi.eyes", "onAccessibilityEvent: " + pkg + "," + event.getClassName());
            try {
                boolean isActivity = isLaunchableActivity(pkg, event.getClassName().toString());
                if (isActivity) {
                    curPackageName = pkg;
                    Log.e("com.lumi.eyes", "isActivity");
                    SharedPreferences sp = AppContext.getDataPrefs();
                    String quickStartApps = sp.getString("quick_start_apps", null);
                    // The stored string is the comma-joined list of chosen packages.
                    if (quickStartApps != null && Arrays.asList(quickStartApps.split(",")).contains(pkg)) {
                        show();
                    } else {
                        Log.e("com.lumi.eyes", "onAccessibilityEvent: close view");
                        if (isShowing()) {
                            hide();
                        }
                    }
                } else {
                    Log.e("com.lumi.eyes", "noActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, so the key is not consumed and Home still works.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Log.e("com.lumi.eyes", "onKeyEvent: KEYCODE_HOME");
            if (isShowing()) {
                hide();
            }
        }
        return false;
    }

    /**
     * A single Intent reused by every isLaunchableActivity call, with its component overwritten
     * each time.
     */
    Intent launchIntent = new Intent();

    /**
     * True when queryIntentActivities finds at least one activity for the explicit component
     * pkg/cmp. An empty result or any exception gives false.
     */
    public boolean isLaunchableActivity(String pkg, String cmp) {
        boolean result = false;
        try {
            launchIntent.setClassName(pkg, cmp);
            List<ResolveInfo> list = AppContext.getInstance().getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
