/*
 * Lazily created singleton panel shown as a full-screen overlay window, holding a SeekArc that
 * tunes the night filter's opacity. While the user drags, each progress change is pushed straight
 * to NightFilterView if it is showing, and the value is saved through AppLauncher only when the
 * drag ends. The OK button confirms and then dismisses; cancel only dismisses. show picks the
 * overlay window type from the SDK level and the accessibility service state, and dismiss drops
 * the singleton so the next getInstance inflates a fresh panel.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.obdazo.widget.SeekArc;
import com.frame.AppContext;

public class NightBrightnessView extends LinearLayout implements OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static NightBrightnessView instance;

    /**
     * Clearing instance after hiding means the next getInstance builds a new view and reloads its
     * progress from the stored alpha.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.hide();
        }
        instance = null;
    }

    public static NightBrightnessView getInstance() {
        if (instance == null) {
            instance = new NightBrightnessView(AppContext.getInstance());
        }
        return instance;
    }

    private NightBrightnessView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.alpha_layout, this);
        final SeekArc alphaArc = view.findViewById(R.id.seekArc);
        OnClickListener buttonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // No break here: OK runs confirm and then falls through into the cancel
                    // branch, so both buttons end by dismissing.
                    case R.id.btn_ok:
                        AppLauncher.confirm();
                    case R.id.btn_cancel:
                        NightBrightnessView.dismiss();
                        break;
                }
            }
        };
        final TextView progressText = view.findViewById(R.id.textProgress);
        view.findViewById(R.id.btn_cancel).setOnClickListener(buttonListener);
        view.findViewById(R.id.btn_ok).setOnClickListener(buttonListener);
        // Range 0–95; NightFilterView divides by 100, so the strongest filter is 0.95 opacity.
        // Example: progress 40 gives alpha 0.40.
        alphaArc.setMax(95);
        alphaArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                if (NightFilterView.isShowing()) {
                    NightFilterView.getInstance().setNightAlpha(progress);
                }
                // Zero-padded to two digits, e.g. 5 shows as "05".
                progressText.setText(String.format("%02d", progress));
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Saved only when the drag ends, not on every change, so the store is written once
                // per gesture.
                AppLauncher.setNightAlpha((float) seekArc.getProgress());
            }
        });

        View content = findViewById(R.id.content);
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        content.startAnimation(ani);
        // Starts from the stored alpha, truncated to an int; this runs after the listener is
        // attached.
        alphaArc.setProgress((int) AppLauncher.getNightAlpha());
    }

    /**
     * Any failure is swallowed, including the case where windowManager is still null because show
     * never ran.
     */
    public void hide() {
        added = false;
        try {
            windowManager.removeView(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Guards show against adding the same view twice.
     */
    private boolean added;

    /**
     * added becomes true even when addView throws, so later show calls do nothing until hide
     * resets it.
     */
    public void show() {
        if (!added) {
            try {
                Context ctx = getContext();
                layoutParams = new WindowManager.LayoutParams();
                // Use an accessibility overlay when the service is connected, taking the window
                // manager from the service context, since that window type belongs to the service.
                // Otherwise use an application overlay on O and later, and the phone type below O.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isConnected()) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    ctx = YAccessibilityService.getInstance();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                // Not focusable but still touchable, so the buttons and the arc receive taps while
                // keys go to the app underneath.
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                this.layoutParams.format = PixelFormat.RGBA_8888;
                this.layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = android.R.style.Animation_Toast;
                windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            added = true;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
