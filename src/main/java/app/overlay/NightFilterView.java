/*
 * Singleton full-screen overlay that tints the display by drawing one circle in the stored RGB
 * color, at opacity alphaStep, over its own window. show adds the window and animates the circle's
 * radius and alpha up from almost nothing. hide animates both back to zero and removes the window
 * when the animation ends. The target opacity nightAlpha and the color come from applyNightAlpha
 * and applyNightColor, or from setModel, which loads a preset per mode name from AppLauncher and
 * saves it. radius and alphaStep are the two properties the ObjectAnimators drive through their
 * public setters.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

public class NightFilterView extends FrameLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static NightFilterView instance;
    /**
     * Target opacity as a fraction from 0 to 1, converted from a percent in applyNightAlpha.
     */
    private float nightAlpha;
    /**
     * Color channels of the tint; the alpha channel of the source color is discarded.
     */
    private int red, green, blue;
    /**
     * Opacity actually drawn; it differs from nightAlpha only while a show or hide animation runs.
     */
    private float alphaStep;

    /**
     * hide starts a 400 ms fade, but instance is cleared at once, so a getInstance during the fade
     * gets a new view while the old one removes itself when its animation ends.
     */
    public static void dismiss() {
        if (instance != null) {
            try {
                instance.hide();
            } catch (Exception ignored) {
            }
        }
        instance = null;
    }

    /**
     * A non-null parent means the view is attached to a window.
     */
    public static boolean isShowing() {
        return instance != null && instance.getParent() != null;
    }

    public static NightFilterView getInstance() {
        if (instance == null) {
            instance = new NightFilterView(AppContext.getInstance());
        }
        return instance;
    }

    /**
     * Starts black; nightAlpha stays 0 until an alpha is applied.
     */
    private NightFilterView(Context context) {
        super(context);
        setNightColor(Color.BLACK);
    }


    /**
     * Looks up the framework's status_bar_height dimension and returns 0 when the resource is
     * absent.
     */
    private int getStatusBarHeight() {
        int resourceId = AppContext.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? AppContext.getInstance().getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void show() {
        addToWindow(true);
    }

    private int radius = 0;
    private SeekBar seekBar;
    private TextView progressText;

    /**
     * Children draw first, then the tint circle on top. alphaStep is scaled to 0–255 and
     * truncated, e.g. 0.5 gives 127.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setColor(Color.argb((int) (alphaStep * 255), red, green, blue));
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * One Paint reused on every draw; only its color changes.
     */
    Paint paint = new Paint();


    /**
     * Window height, used as the full radius of the circle.
     */
    private int viewHeight;
    private int centerX, centerY;

    public float getAlphaStep() {
        return alphaStep;
    }

    public float getNightAlpha() {
        return nightAlpha;
    }

    /**
     * Returns 15 before any window params exist; after that, the window's own screenBrightness,
     * which a fresh LayoutParams holds as the no-override value -1.
     */
    public float getNightBrightness() {
        return layoutParams == null ? 15 : layoutParams.screenBrightness;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Reads the system brightness setting (0–255), falling back to 10 if the read fails.
     */
    public int getScreenBrightness() {
        int screenBrightness = 10;
        try {
            screenBrightness = Settings.System.getInt(AppContext.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);//获取系统亮度
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("screenBrightness", screenBrightness + "");
        return screenBrightness;
    }

    /**
     * Called by ObjectAnimator through the "alphaStep" property name, so renaming it breaks the
     * show and hide animations.
     */
    public void setAlphaStep(float alphaStep) {
        this.alphaStep = alphaStep;
    }

    /**
     * Unknown mode names keep black at 50, i.e. opacity 0.5. The values are saved and applied
     * without an immediate redraw, then show attaches the window if needed, and postInvalidate
     * redraws from any thread.
     */
    public void setModel(String model) {
        int color = Color.BLACK;
        float alpha = 50;
        if ("夜间".equals(model)) {
            color = AppLauncher.getNightModeColor();
            alpha = AppLauncher.getNightModeAlpha();
        } else if ("阅读".equals(model)) {
            color = AppLauncher.getReadModeColor();
            alpha = AppLauncher.getReadModeAlpha();
        } else if ("游戏".equals(model)) {
            color = AppLauncher.getGameModeColor();
            alpha = AppLauncher.getGameModeAlpha();
        } else if ("助眠".equals(model)) {
            color = AppLauncher.getSleepModeColor();
            alpha = AppLauncher.getSleepModeAlpha();
        }
        AppLauncher.setNightColor(color);
        AppLauncher.setNightAlpha(alpha);
        applyNightColor(color, false);
        applyNightAlpha(alpha, false);
        show();
        postInvalidate();
    }

    public void setNightAlpha(float alpha) {
        applyNightAlpha(alpha, true);
    }

    /**
     * No-op before the first addToWindow, since layoutParams is still null. Otherwise it sets both
     * button and screen brightness on this window and pushes them with updateViewLayout.
     */
    public void setNightBrightness(float brightness) {
        if (layoutParams == null)
            return;
        try {
            layoutParams.buttonBrightness = brightness;
            layoutParams.screenBrightness = brightness;
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNightColor(int color) {
        applyNightColor(color, true);
    }

    /**
     * Target of the "radius" property in the animators; keep the name in step with them.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Updates only whichever widget is non-null, with the text shown as a percent, e.g. "40%".
     */
    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    /**
     * Runs only while detached. The window is made square with side max(width, height) of the
     * screen plus the navigation bar, e.g. 1080+126 by 2340+126 becomes 2466 by 2466. Because it
     * is flagged not touchable, input passes through to the apps below.
     */
    public void addToWindow(boolean animation) {
        Context ctx = AppContext.getInstance();
        if (getParent() == null) {
            try {
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isConnected()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    ctx = YAccessibilityService.getInstance();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    // Below O, without the accessibility service, the system overlay type is used.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                }
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能获取焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //不能接收触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS //【可以超出屏幕】
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                ;

                int navigationBarHeight = DeviceUtils.getNavigationBarHeight();
                layoutParams.width = DeviceUtils.getScreenWidth() + navigationBarHeight;
                layoutParams.height = DeviceUtils.getScreenHeight() + navigationBarHeight;
                if (layoutParams.width > layoutParams.height) {
                    layoutParams.height = layoutParams.width;
                } else {
                    layoutParams.width = layoutParams.height;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                //try again
                try {
                    windowManager.removeView(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (layoutParams.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                    YAccessibilityService.clearInstance();
                    show();
                    return;
                }
                try {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowManager.addView(this, layoutParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        windowManager.removeView(this);
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
            // Reached even when both add attempts failed, so the center and radius are set
            // regardless.
            Log.e("lumi", "wmParams.type = " + layoutParams.type);
            viewHeight = layoutParams.height;
            centerX = DeviceUtils.getScreenWidth() / 2;
            // The circle is centered at half the screen width and 2/7 of the window height, e.g. a
            // 2466 high window gives centerY 704.
            centerY = (layoutParams.height * 2 / 7);
            if (animation) {
                // animate radius
                ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("alphaStep", 0.2f, nightAlpha),
                        PropertyValuesHolder.ofInt("radius", 1, viewHeight)
                );
                // Each animation frame invalidates so dispatchDraw picks up the new radius and
                // alpha.
                scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        invalidate();
                    }
                });
                // Over 800 ms, alphaStep goes from 0.2 to nightAlpha and the radius from 1 to
                // viewHeight.
                scaleAnim.setDuration(800);
                scaleAnim.start();
            } else {
                // Without animation, jump straight to the final radius and opacity.
                radius = viewHeight;
                alphaStep = nightAlpha;
            }
        }
    }

    /**
     * Percent to fraction, e.g. 40 becomes 0.4. alphaStep is reset too, so any in-progress visual
     * alpha snaps to the new target.
     */
    public void applyNightAlpha(float alpha, boolean render) {
        this.nightAlpha = alpha / 100f;
        this.alphaStep = nightAlpha;
        if (render) {
            this.invalidate();
        }
    }

    /**
     * Only the RGB channels are kept; the color's own alpha is ignored.
     */
    public void applyNightColor(int color, boolean render) {
        this.red = Color.red(color);
        this.blue = Color.blue(color);
        this.green = Color.green(color);
        if (render) {
            this.invalidate();
        }
    }

    /**
     * Over 400 ms, animates from the current target down to zero radius and opacity, then removes
     * the window only if it is still attached. Removal errors are reported to analytics. A
     * cancelled animation leaves the window in place.
     */
    public void hide() {
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alphaStep", nightAlpha, 0),
                PropertyValuesHolder.ofInt("radius", viewHeight, 0));
        scaleAnim.addUpdateListener(animation -> invalidate());
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (windowManager != null && getParent() != null) {
                        windowManager.removeView(NightFilterView.this);
                    }
                } catch (Exception ex) {
                    MobclickAgent.reportError(AppContext.getInstance(), ex);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnim.setDuration(400);
        scaleAnim.start();
    }
}
