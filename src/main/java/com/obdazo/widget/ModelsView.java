/*
 * Shows five mode buttons that switch a screen filter, and keeps one of them highlighted. A click
 * first needs overlay permission or a connected accessibility service; with neither, the
 * permission guide opens and nothing else happens. Modes one to four set the filter's model name,
 * show a toast, store the mode in AppLauncher and pass that mode's alpha to the OnSelectListener.
 * The fifth opens a color picker and passes -1, and its mode and color are stored only when the
 * picker reports a color. Every click that passes the check then restarts the filter through
 * NightSdd.
 */
package com.obdazo.widget;

import app.overlay.NightFilterView;
import app.permission.GuideManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.ColorPickerDialog;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

public class ModelsView extends LinearLayout implements View.OnClickListener {

    private OnSelectListener listener;

    /**
     * Filled by initView from the inflated layout; they are null before that and after release.
     */
    private View firstModeView;
    private View secondModeView;
    private View thirdModeView;
    private View fourthModeView;
    private View fifthModeView;

    public ModelsView(Context context) {
        super(context);
    }

    public ModelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ModelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ModelsView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a color picker that starts at black. The listener given to the constructor stores
     * mode 0 and the chosen color, applies the color to the filter and notifies the listener. The
     * listener set through setOnColorChangeListener only changes the filter color, and only while
     * the filter is showing.
     */
    private void showColorPicker() {
        // 颜色选择框
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(),
                Color.BLACK, getContext().getString(R.string.set_custom_color),
                new ColorPickerDialog.OnColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        try {
                            // Mode 0 is the custom color mode; initView and setModeSelected have
                            // no case for it, so their default branch highlights the fifth button.
                            AppLauncher.setMode(0);
                            AppLauncher.setColor(color);
                            NightFilterView.getInstance().setNightColor(color);
                            if (listener != null) {
                                // Reports the stored color rather than the argument.
                                listener.onSelect(AppLauncher.getColor());
                            }
                        } catch (Exception e) {
                            // Any exception while applying the color is printed and ignored, so
                            // none leaves the dialog callback.
                            e.printStackTrace();
                        }
                    }
                });
        // 颜色拾取
        dialog.setOnColorChangeListener(new ColorPickerDialog.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                if (NightFilterView.isShowing()) {
                    NightFilterView.getInstance().setNightColor(color);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.set_custom_color);
        dialog.show();
    }

    /**
     * The one highlighted button; setSelected unmarks it before marking a new one, so at most one
     * button is selected through this class at a time.
     */
    private View selectedView;

    private void setSelected(View view) {
        // A null view, as after release or before initView, leaves the selection unchanged.
        if (view == null) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        selectedView = view;
    }

    public void initView() {
        // Inflates the layout into this view itself, so the ids below are looked up among its own
        // children.
        inflate(getContext(), R.layout.layout_models, this);
        firstModeView = findViewById(R.id.first_mode_view);
        secondModeView = findViewById(R.id.second_mode_view);
        thirdModeView = findViewById(R.id.third_mode_view);
        fourthModeView = findViewById(R.id.fourth_mode_view);
        fifthModeView = findViewById(R.id.fifth_mode_view);
        firstModeView.setOnClickListener(this);
        secondModeView.setOnClickListener(this);
        thirdModeView.setOnClickListener(this);
        fourthModeView.setOnClickListener(this);
        fifthModeView.setOnClickListener(this);
        // Restores the highlight from the stored mode: 1 to 4 map to their buttons, and any other
        // value, including the custom mode 0, maps to the fifth.
        switch (AppLauncher.getMode()) {
            case 1:
                setSelected(firstModeView);
                break;
            case 2:
                setSelected(secondModeView);
                break;
            case 3:
                setSelected(thirdModeView);
                break;
            case 4:
                setSelected(fourthModeView);
                break;
            default:
                setSelected(fifthModeView);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only views inflated from XML reach this method; the constructors do not call initView,
        // so a view built in code needs initView called by hand.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Either overlay permission or a connected accessibility service is enough. With neither,
        // the guide opens on the current activity and the click has no further effect.
        if (!GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(getContext())
                && !YAccessibilityService.isConnected()) {
            GuideManager.getInstance(AppContext.getInstance()).openGuide(AppContext.getInstance().getCurrentActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.first_mode_view:
                setSelected(firstModeView);
                NightFilterView.getInstance().setModel(AppContext.getInstance().getString(R.string.first_model));
                showToast(AppContext.getInstance().getString(R.string.first_model_desc));
                AppLauncher.setMode(1);
                if (listener != null) {
                    // The value passed is the alpha stored for this mode, cast to int; the fifth
                    // mode passes -1 instead.
                    listener.onSelect((int) AppLauncher.getFirstModeAlpha());
                }
                break;
            case R.id.second_mode_view:
                setSelected(secondModeView);
                NightFilterView.getInstance().setModel(AppContext.getInstance().getString(R.string.second_model));
                showToast(AppContext.getInstance().getString(R.string.second_model_desc));
                AppLauncher.setMode(2);
                if (listener != null) {
                    listener.onSelect((int) AppLauncher.getSecondModeAlpha());
                }
                break;
            case R.id.third_mode_view:
                setSelected(thirdModeView);
                NightFilterView.getInstance().setModel(AppContext.getInstance().getString(R.string.third_model));
                showToast(AppContext.getInstance().getString(R.string.third_model_desc));
                AppLauncher.setMode(3);
                if (listener != null) {
                    listener.onSelect((int) AppLauncher.getThirdModeAlpha());
                }
                break;
            case R.id.fourth_mode_view:
                setSelected(fourthModeView);
                NightFilterView.getInstance().setModel(AppContext.getInstance().getString(R.string.fourth_model));
                showToast(AppContext.getInstance().getString(R.string.fourth_model_desc));
                AppLauncher.setMode(4);
                if (listener != null) {
                    listener.onSelect((int) AppLauncher.getFourthModeAlpha());
                }
                break;
            case R.id.fifth_mode_view:
                // Unlike modes one to four, the mode is not stored here; AppLauncher.setMode(0)
                // runs only when the picker reports a color.
                showColorPicker();
                setSelected(fifthModeView);
                showToast(AppContext.getInstance().getString(R.string.fifth_model_desc));
                // Reports a "showColor" event to the analytics SDK.
                MobclickAgent.onEvent(getContext(), "showColor");
                if (listener != null) {
                    listener.onSelect(-1);
                }
                break;
        }
        // 重新设置滤光层
        NightSdd.enableAndStart();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The last toast shown, kept so the next showToast can cancel it first and messages from quick
     * clicks do not queue up.
     */
    Toast toast = null;

    private void showToast(String msg) {
        // 先判断一下是否有toast显示
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The toast is built on the current activity, while its TextView uses this view's
            // context.
            Activity context = AppContext.getInstance().getCurrentActivity();
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);

            int verticalPadding = DeviceUtils.dpToPx(10.0F);
            int horizontalPadding = DeviceUtils.dpToPx(22.0F);

            // Places the toast at the top of the screen, pushed down by the status bar height
            // dimension.
            toast.setGravity(Gravity.TOP, 0, (int) getResources().getDimension(R.dimen.statusBarHeight));
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.parseColor("#95ABBE"));
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv.setTextSize(18);
            tv.setText(msg);
            tv.setBackgroundResource(R.drawable.com_toastbg);
            tv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.com_msg_anim));
            toast.setView(tv);
            toast.show();
        }catch (Exception e){
            // Failures while building or showing the toast are printed and ignored, so a click
            // never fails because of the toast.
            e.printStackTrace();
        }
    }

    public interface OnSelectListener {
        /**
         * selected 代表当前选择的颜色值
         * -1表示，不是选择的颜色
         * @param selected
         */
        void onSelect(int selected);
    }

    /**
     * Drops the listener and view references. Afterwards setModeSelected does nothing, because
     * setSelected returns early on a null view.
     */
    public void release(){
        listener = null;
        firstModeView = null;
        secondModeView = null;
        thirdModeView = null;
        fourthModeView = null;
        fifthModeView = null;
        selectedView = null;
    }

    /**
     * Changes only the highlight; unlike onClick, it does not touch the filter, the stored mode or
     * the listener.
     */
    public void setModeSelected(int mode) {
        switch (mode) {
            case 1:
                setSelected(firstModeView);
                break;
            case 2:
                setSelected(secondModeView);
                break;
            case 3:
                setSelected(thirdModeView);
                break;
            case 4:
                setSelected(fourthModeView);
                break;
            default:
                setSelected(fifthModeView);
                break;
        }
    }
}
