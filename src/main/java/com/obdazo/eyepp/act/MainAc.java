/*
 * Main screen activity that ties together the screen night filter, a brightness seek bar, auto-run
 * and auto-close time pickers, a screen-orientation overlay, a one-shot light-sensor check,
 * wallpaper-guard prompts, permission hints and a set of ad slots. onCreate only builds the ad
 * manager and the WallpaperGuard; all views are looked up and wired in onPostCreate, so every
 * handler that touches a view field depends on that having run. Settings are kept in
 * AppContext.getConfigPrefs() under keys such as "autorun_time", "autoclose_time" and
 * "time_alert", and refreshTimeAlertText reads them back to build the restore-time label. The
 * night filter's state is always read from NightFilterView.isShowing() and shown through
 * updateNightModeUi, while onDestroy unregisters the sensor and nulls the view fields.
 */
package com.obdazo.eyepp.act;

import app.helper.DateFormatter;
import app.helper.WallpaperGuard;
import app.helper.WechatManager;
import app.overlay.NightFilterView;
import app.overlay.ScreenOverlayView;
import app.permission.GuideManager;
import app.permission.PermissionItem;
import app.permission.RomUtils;
import com.selnobex.AdManager;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.LightSdd;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.obdazo.model.WechatModel;
import com.obdazo.widget.ModelsView;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.frame.ThreadUtil;
import com.frame.WallpaperSet;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.t.StatisticsHelper;
import com.umeng.analytics.MobclickAgent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainAc extends BaseActivity implements View.OnClickListener,
        SensorEventListener, SeekBar.OnSeekBarChangeListener, RequestProvider {

    /**
     * Label whose text updateNightModeUi switches between the restore-colour and toggle strings,
     * depending on whether the filter is on.
     */
    private TextView statusText;
    private View nightModeButton;
    private TextView brightnessText;
    /**
     * Shows a "today" or "tomorrow" restore time built by refreshTimeAlertText; it is hidden
     * whenever the filter is off or the time alert setting is false.
     */
    private TextView timeAlertText;
    /**
     * Icon mirroring the ScreenOverlayView state; changeScreenOrientation and
     * refreshOrientationIcon both set it from the same attached/orientation checks.
     */
    private ImageView orientationIcon;
    private ImageView avatarImage;
    private TextView nicknameText;
    /**
     * Bound only when the time-alert checkbox exists in the layout, so it stays null otherwise;
     * the pickers write the chosen "HH:mm" text into it and the matching text field.
     */
    private TextView autorunTimeText;
    private TextView autocloseTimeText;
    private View autocloseButton;
    /**
     * Permission hint; refreshPermissionState hides it once no pending guide item is unchecked,
     * and otherwise plays the scaling animation on it.
     */
    private View permissionTip;
    /**
     * Kept in step with WallpaperSet.isLiveWallpaperActive() on each onResume, and unchecked
     * directly after the wallpaper is cleared in onClick.
     */
    private CheckBox wallpaperCheckBox;
    private CheckBox timeAlertCheckBox;

    /**
     * Assigned only on the onPostCreate branch where the market alert is skipped; the close-tip
     * click that hides it is registered on that same branch.
     */
    private View homeAlertView;

    /**
     * Created lazily by registerLightSensor and set back to null after the first sensor reading or
     * in onDestroy; a null value means no listener is registered.
     */
    private SensorManager sensorManager;

    /**
     * Last toast shown by showToast; it is cancelled before a new one is built so quick messages
     * replace each other instead of queueing.
     */
    private Toast toast = null;

    /**
     * Range 0 to 95 set in onPostCreate; its progress mirrors the night filter alpha, which is
     * only saved when a drag ends in onStopTrackingTouch.
     */
    private SeekBar brightnessSeekBar;

    private ModelsView modelsView;

    private AdManager adManager;

    /**
     * Created in onCreate, handed out through getRequest, and given every activity and permission
     * result; onDestroy sets it to null, which is why result handlers check it first.
     */
    private WallpaperGuard permissionHelper;

    /**
     * Cycles the overlay through three states: not attached, then orientation 1 (portrait), then 0
     * (landscape), then hidden. This needs the float-window permission or a connected
     * accessibility service; without either, the guide opens instead.
     */
    private void changeScreenOrientation() {
        try {
            // The guide opens only when both routes are missing; either the float-window
            // permission or a connected accessibility service is enough to drive the overlay.
            if (!GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(this)
                    && !YAccessibilityService.isConnected()) {
                GuideManager.getInstance(AppContext.getInstance()).openGuide(this);
            } else {
                ScreenOverlayView screenOverlayView = ScreenOverlayView.getInstance();
                if (!screenOverlayView.isAttached()) {
                    screenOverlayView.show();
                    screenOverlayView.setScreenOrientation(1);
                    orientationIcon.setImageResource(R.drawable.screen_vertical_small);
                    showToastById(R.string.toast_screen_vertical);
                } else if (screenOverlayView.getScreenOrientation() != 0) {
                    screenOverlayView.setScreenOrientation(0);
                    orientationIcon.setImageResource(R.drawable.screen_horizontal_small);
                    showToastById(R.string.toast_screen_horizontal);
                } else {
                    screenOverlayView.hide();
                    orientationIcon.setImageResource(R.drawable.screen_tick_small);
                    showToastById(R.string.toast_screen_tick);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Called from onPostCreate only on API 23 and up. Returns false when a runtime request was
     * launched, and true when nothing was missing or the check was skipped.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions() {
        // 每三次启动中有一次不申请权限
        if (AppContext.getInstance().getLaunchNum() % 3 == 0) {
            return true;
        }
        List<String> needRequestPermissionList = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            needRequestPermissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            needRequestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            needRequestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // READ_PHONE_STATE is only asked for below Android 10; on Q and later it is left out of
        // the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        if (needRequestPermissionList.size() != 0) {
            String[] permissions =
                    new String[needRequestPermissionList.size()];
            // Copies the list into the array form the request API needs; for two missing entries
            // this gives a length-2 array in the order the checks added them.
            for (int index = 0; index < needRequestPermissionList.size(); index++) {
                permissions[index] = String.valueOf(needRequestPermissionList.get(index));
            }
            // Request code 1; the answer arrives in onRequestPermissionsResult, which forwards it
            // to the WallpaperGuard.
            ActivityCompat.requestPermissions(this, permissions, 1);
            return false;
        }
        return true;
    }

    /**
     * Scans the guide's pending items on a worker thread and stops at the first unchecked one,
     * then posts the UI change to the main thread because views may only be touched there.
     */
    private void refreshPermissionState() {
        ThreadUtil.execute(() -> {
            boolean hasUncheckedPermission = false;
            try {
                for (PermissionItem permissionItem : GuideManager.getInstance(AppContext.getInstance())
                        .getGuide().getPendingItems()) {
                    if (!permissionItem.checked) {
                        hasUncheckedPermission = true;
                        break;
                    }
                }
                final boolean finalHasUnchecked = hasUncheckedPermission;
                ThreadUtil.postToMain(() -> {
                    try {
                        // By the time the posted runnable runs, onDestroy may already have cleared
                        // permissionTip, so a null here just skips the update.
                        if (permissionTip != null) {
                            if (!finalHasUnchecked) {
                                permissionTip.setVisibility(View.GONE);
                                // The analytics event fires only on the branch where every pending
                                // item was checked, including the case where the list is empty.
                                MobclickAgent.onEvent(getApplicationContext(), "permission_all_success");
                            } else {
                                permissionTip.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scaling));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(AppContext.getInstance(), e);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(AppContext.getInstance(), e);
            }
        });
    }

    /**
     * Registers only while the filter is showing and the night alpha is at least 55; for example
     * alpha 65 registers and alpha 15 does not.
     */
    private void registerLightSensor() {
        if (NightFilterView.isShowing() && AppLauncher.getNightAlpha() >= 55) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            //注册传感器
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Returns early on Android 8.0 and below when RomUtils matches, and when the
     * "wallpaper_no_longer" flag is set; otherwise the dialog is shown only if no live wallpaper
     * is active.
     */
    private void showWallpaperGuardDialog() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && RomUtils.isOppo()) {
            return;
        }
        if (AppContext.getConfigPrefs().getBoolean("wallpaper_no_longer", false)) {
            return;
        }
        try {
            if (!WallpaperSet.isLiveWallpaperActive()) {
                // Shared by the cancel button and the dialog's close action. It asks whether to
                // stop the reminders, and choosing that option stores "wallpaper_no_longer" so
                // that later calls return at the flag check.
                DialogInterface.OnClickListener onClickListener = (dialogInterface, i) -> {
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                    builder.setMessageText("是否不再提醒开启『壁纸守护』？");
                    builder.setPositiveButtonText("下次提醒", null);
                    builder.setNegativeButtonText("不再提醒", (dialog, which) -> {
                        MobclickAgent.onEvent(AppContext.getInstance(), "wallpaper_never");
                        AppContext.getConfigPrefs().edit().putBoolean("wallpaper_no_longer", true).apply();
                    });
                    builder.setTitleRes(R.string.cancel);
                    builder.create().show();
                };
                String tip;
                File file = new File(AppContext.getInstance().getFilesDir().getAbsolutePath()
                        + "/desktopDir" + "/desktopBg.png");
                // The cached wallpaper file decides the text. When it exists, the message carries
                // an HTML link whose handler below shows the guard cache result; otherwise a plain
                // crash warning is shown.
                if (file.exists()) {
                    tip = "请开启『壁纸守护』防止护眼时自动关闭或闪退问题。如果不是当前壁纸，" +
                            "请点此<strong><font color='#F45075'><u>清理缓存</u></font></strong>清理缓存" +
                            "后再次尝试即可。";
                } else {
                    tip = "检测到您的手机有闪退问题，为了防止自动关闭、闪退，请开启『壁纸守护』功能";
                }
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setNegativeButtonText("取消", onClickListener);
                builder.setPositiveButtonText("去开启", (dialog, which) -> {
                    try {
                        permissionHelper.startWallpaperGuard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.setOnCloseListener(onClickListener);
                builder.setHeaderColor(R.color.red);
                builder.setTitleRes(R.string.cancel);
                // The link callback shows the cache result and then cancels this dialog, so the
                // two dialogs do not stay stacked.
                builder.setLinkMessage(tip, (dialog, which) -> {
                    try {
                        permissionHelper.showGuardCacheResult();
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    private void stopNightMode() {
        AppLauncher.closeNightMode();
    }

    /**
     * Opens the filter, schedules its switch-off from the "time" setting, which may be null, and
     * registers the sensor last, because registerLightSensor only acts while
     * NightFilterView.isShowing() is true.
     */
    private void startNightMode() {
        AppLauncher.openNightMode();
        AppActions.scheduleNightOff(AppContext.getConfigPrefs().getString("time", null));
        registerLightSensor();
    }

    /**
     * Parses the stored "HH:mm" value to seed the picker. For example "07:30" gives hour 7 and
     * minute 30, and an empty string keeps 22:00. A value without a colon throws, is reported and
     * no picker appears.
     */
    private void showAutorunPicker() {
        try {
            showToastById(R.string.toast_jzph);
            int hour = 22;
            int minute = 0;
            String autorunTime = AppContext.getConfigPrefs().getString("autorun_time", "22:00");
            if (!TextUtils.isEmpty(autorunTime)) {
                hour = Integer.valueOf(autorunTime.split(":")[0]);
                minute = Integer.valueOf(autorunTime.split(":")[1]);
            }
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout radialPickerLayout, int selectedHour, int selectedMinute) {
                    try {
                        // Zero-pads both parts so the stored text stays in the "HH:mm" form the
                        // parser splits; a pick of 7 and 5 is saved as "07:05".
                        String time = String.format("%02d:%02d", selectedHour, selectedMinute);
                        showToast(getString(R.string.toast_zdqd, time));
                        AppContext.getConfigPrefs().edit().putString("autorun_time", time).apply();
                        autorunTimeText.setText(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, hour, minute, false, false);
            timePickerDialog.show(getSupportFragmentManager(), "timepicker");
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Same flow as showAutorunPicker with a 06:00 default, but the chosen time also drives the
     * restore-time label on the main screen.
     */
    private void showAutoclosePicker() {
        try {
            showToastById(R.string.toast_zdfzz);
            int hour = 6;
            int minute = 0;
            String autocloseTime = AppContext.getConfigPrefs().getString("autoclose_time", "06:00");
            if (!TextUtils.isEmpty(autocloseTime)) {
                hour = Integer.valueOf(autocloseTime.split(":")[0]);
                minute = Integer.valueOf(autocloseTime.split(":")[1]);
            }
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((layout, selectedHour, selectedMinute) -> {
                try {
                    String time = String.format("%02d:%02d", selectedHour, selectedMinute);
                    // The new value is saved before refreshTimeAlertText runs, because that method
                    // reads "autoclose_time" from the preferences rather than from the picker.
                    AppContext.getConfigPrefs().edit().putString("autoclose_time", time).apply();
                    showToast(getString(R.string.toast_pzstfzz, time));
                    autocloseTimeText.setText(time);
                    refreshTimeAlertText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, hour, minute, false, false);
            timePickerDialog.show(getSupportFragmentManager(), "timepicker");
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    private void refreshNightModeState() {
        updateNightModeUi(NightFilterView.isShowing());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the push-right animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (permissionHelper != null) {
                permissionHelper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.discover_rl:
                    MobclickAgent.onEvent(getApplicationContext(), "discover");
                    startActivity(new Intent(getApplicationContext(), DiscoverDd.class));
                    break;
                case R.id.btn_index_sleep:
                    startActivity(new Intent(getApplicationContext(), TotalRankKK.class));
                    break;
                case R.id.light_rl:
                    toggleLightFilter(v);
                    break;
                case R.id.close_time_rl:
                // The close-time row and its time label both open the same auto-close picker.
                case R.id.label_tv_autoclose_time:
                    showAutoclosePicker();
                    break;
                case R.id.label_tv_autorun_time:
                    showAutorunPicker();
                    break;
                case R.id.toggle_rl:
                    MobclickAgent.onEvent(getApplicationContext(), "toggleNightModel");
                    toggleNightMode();
                    break;
                case R.id.setting_rl:
                    startActivity(new Intent(getApplicationContext(), SetDd.class));
                    break;
                case R.id.wechat_rl:
                    // Without a user model from WechatManager the login screen opens; otherwise
                    // the personal info screen opens.
                    if (WechatManager.getInstance().getWechatModel() == null) {
                        startActivity(new Intent(getApplicationContext(), WechatLoginKK.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), PersonalInfoKK.class));
                    }
                    break;
                case R.id.alert_tv_close_tip:
                    homeAlertView.setVisibility(View.GONE);
                    break;
                case R.id.game_rl:
                    MobclickAgent.onEvent(getApplicationContext(), "gameMode");
                    // The "game" preference chooses which game-mode screen opens; false is the
                    // default when the key is absent.
                    if (AppContext.getConfigPrefs().getBoolean("game", false)) {
                        startActivity(new Intent(this, GameModeDd.class));
                    } else {
                        startActivity(new Intent(this, GameModeBd.class));
                    }
                    break;
                case R.id.open_wallpaper_guard:
                    // When the live wallpaper is active, a tap asks for confirmation, then clears
                    // the wallpaper and unchecks the box; when it is not active, the tap starts
                    // the guard flow directly.
                    if (WallpaperSet.isLiveWallpaperActive()) {
                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                        builder.setNegativeButton(R.string.cancel_close, null);
                        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
                            try {
                                WallpaperManager.getInstance(AppContext.getInstance()).clear();
                                wallpaperCheckBox.setChecked(false);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                        builder.setTitleRes(R.string.cancel);
                        builder.setHeaderColor(R.color.header_color);
                        builder.setMessageRes(R.string.open_wallpaper_guard_msg);
                        builder.create().show();
                    } else {
                        permissionHelper.startWallpaperGuard();
                    }
                    break;
                case R.id.open_float_windows:
                    MobclickAgent.onEvent(getApplicationContext(), "floatPermission");
                    GuideManager.getInstance(getApplicationContext()).openGuide(this);
                    break;
                case R.id.all_permission:
                    GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
                    break;
                case R.id.label_tv_open_time_alert:
                    // The checkbox is toggled by hand because the click lands on the label. The
                    // new state is saved, and both night timestamps are reset to the current time
                    // in the same edit.
                    timeAlertCheckBox.setChecked(!timeAlertCheckBox.isChecked());
                    AppContext.getConfigPrefs()
                            .edit()
                            .putBoolean("time_alert", timeAlertCheckBox.isChecked())
                            .putLong("night_start_time", System.currentTimeMillis())
                            .putLong("night_close_time", System.currentTimeMillis())
                            .apply();
                    // Turning the alert on without a live wallpaper offers the guard. In this
                    // dialog the negative button starts the guard and the positive button only
                    // closes it.
                    if (timeAlertCheckBox.isChecked() && !WallpaperSet.isLiveWallpaperActive()) {
                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                        builder.setPositiveButton(R.string.dialog_finish_msg, null);
                        builder.setNegativeButton(R.string.dialog_finish_ok, (dialog, which) -> permissionHelper.startWallpaperGuard());
                        builder.setTitleRes(R.string.cancel);
                        builder.setHeaderColor(R.color.header_color);
                        builder.setMessageRes(R.string.tip);
                        builder.create().show();
                    }
                    break;
                case R.id.icon_screen_orientation:
                    MobclickAgent.onEvent(getApplicationContext(), "changeScreen");
                    changeScreenOrientation();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        adManager = new AdManager();
        permissionHelper = new WallpaperGuard();
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        StatisticsHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().setCurrentActivity(null);
        try {
            if (sensorManager != null) {
                try {
                    //注销传感器监听
                    sensorManager.unregisterListener(this);
                    sensorManager = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.getInstance(), e);
                }
            }
            if (modelsView != null) {
                modelsView.release();
            }
            statusText = null;
            nightModeButton = null;
            timeAlertText = null;
            brightnessText = null;
            autorunTimeText = null;
            autocloseTimeText = null;
            orientationIcon = null;
            autocloseButton = null;
            brightnessSeekBar = null;
            modelsView = null;
            permissionTip = null;
            wallpaperCheckBox = null;
            timeAlertCheckBox = null;
            sensorManager = null;
            toast = null;
            permissionHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        statusText = (TextView) findViewById(R.id.text_stop);
        nicknameText = (TextView) findViewById(R.id.label_tv_nickname);
        brightnessText = (TextView) findViewById(R.id.brightness_);
        nightModeButton = findViewById(R.id.toggle_rl);
        timeAlertText = (TextView) findViewById(R.id.time_tip);
        orientationIcon = (ImageView) findViewById(R.id.icon_screen_orientation);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        permissionTip = findViewById(R.id.all_permission);
        wallpaperCheckBox = (CheckBox) findViewById(R.id.main_cb_open_wallpaper_guard);
        timeAlertCheckBox = (CheckBox) findViewById(R.id.main_cb_open_time_alert);
        autocloseButton = findViewById(R.id.close_time_rl);

        View wechatButton = findViewById(R.id.wechat_rl);
        if (wechatButton != null) {
            wechatButton.setOnClickListener(this);
        }
        avatarImage = (ImageView) findViewById(R.id.avatar);

        findViewById(R.id.setting_rl).setOnClickListener(this);
        findViewById(R.id.btn_index_sleep).setOnClickListener(this);
        permissionTip.setOnClickListener(this);
        autocloseButton.setOnClickListener(this);

        // setSplitTrack only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            brightnessSeekBar.setSplitTrack(false);
        }

        try {
            View wallpaperButton = findViewById(R.id.open_wallpaper_guard);
            if (wallpaperButton != null) {
                wallpaperButton.setOnClickListener(this);
            }

            modelsView = (ModelsView) findViewById(R.id.modelsView);
            if (modelsView != null) {
                // A negative brightness from the models view leaves the seek bar as it is; in
                // every case the UI switches to the filter-on state.
                modelsView.setOnSelectListener(brightness -> {
                    if (brightness >= 0) {
                        brightnessSeekBar.setProgress(brightness);
                    }
                    updateNightModeUi(true);
                });
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }

        ImageView wallpaperIcon = (ImageView) findViewById(R.id.main_iv_wallpaper_icon);
        adManager.showAd("red", wallpaperIcon, wallpaperIcon, null, this, null);
        adManager.showAd("knowledge", findViewById(R.id.knowledge_rl),
                (ImageView) findViewById(R.id.icon), (TextView) findViewById(R.id.title_),
                this, "http://h5.sample-host.example/eyeInfo/articleList.html");
        adManager.showAdWithListener("game", findViewById(R.id.game_rl),
                (ImageView) findViewById(R.id.icon3),
                (TextView) findViewById(R.id.title3), this, 0);
        adManager.showAd("test", findViewById(R.id.contact_us_rl),
                (ImageView) findViewById(R.id.icon2),
                (TextView) findViewById(R.id.title2), this, "http://h5.sample-host.example/eyes/discover1.html");
        adManager.showAdWithListener("light",
                findViewById(R.id.light_rl), (ImageView) findViewById(R.id.light_iv_icon),
                (TextView) findViewById(R.id.light_tv_title), this, 0);
        adManager.showAdWithListener("discover", findViewById(R.id.discover_rl), (ImageView) findViewById(R.id.discover_iv_icon), (TextView) findViewById(R.id.discover_tv_title), this, 0);

        ImageView topBanner = (ImageView) findViewById(R.id.main_iv_ad_top);
        ImageView bottomBanner = (ImageView) findViewById(R.id.main_iv_ad_bottom);
        if (topBanner != null) {
            adManager.showAd("home_banner", topBanner, topBanner, null, this, null);
        }
        if (bottomBanner != null) {
            adManager.showAd("home_banner_1", bottomBanner, bottomBanner, null, this, null);
        }
        wallpaperIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale));
        orientationIcon.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);

        // Sets the maximum before the progress so the stored alpha, truncated to an int, is not
        // clamped by the seek bar's default maximum of 100; values above 95 still clamp to 95.
        brightnessSeekBar.setMax(95);
        brightnessSeekBar.setProgress((int) AppLauncher.getNightAlpha());
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // The time-alert views are wired only when this checkbox exists in the layout, and the
        // stored times, or their 22:00 and 06:00 defaults, are shown straight away.
        if (timeAlertCheckBox != null) {
            findViewById(R.id.label_tv_open_time_alert).setOnClickListener(this);
            timeAlertCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("time_alert", false));
            autorunTimeText = (TextView) findViewById(R.id.label_tv_autorun_time);
            autocloseTimeText = (TextView) findViewById(R.id.label_tv_autoclose_time);
            autorunTimeText.setText(AppContext.getConfigPrefs().getString("autorun_time", "22:00"));
            autocloseTimeText.setText(AppContext.getConfigPrefs().getString("autoclose_time", "06:00"));
            autocloseTimeText.setOnClickListener(this);
            autorunTimeText.setOnClickListener(this);
        }

        brightnessText.setText(getString(R.string.brightness, (int) AppLauncher.getNightAlpha()));

        AppContext.getConfigPrefs().edit().putLong("newTime", System.currentTimeMillis()).apply();

        try {
            // Home setup, the light sensor and the wallpaper prompt run only when the market alert
            // is skipped; otherwise only the analytics event is sent.
            if (!AppActions.isMarketAlertSkipped(this)) {
                MobclickAgent.onEvent(getApplicationContext(), "show_market_alert");
            } else {
                AppActions.prepareHome(this);
                homeAlertView = findViewById(R.id.alert_ll);
                findViewById(R.id.alert_tv_close_tip).setOnClickListener(this);
                adManager.showAdFull("home_alert", homeAlertView,
                        (ImageView) findViewById(R.id.alert_iv_icon), null, this, null, false, 500L, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeAlertView.setVisibility(View.GONE);
                            }
                        }, 0);
                registerLightSensor();
                // A "check_error" count of 2, with no live wallpaper but a usable overlay route,
                // shows the guard prompt after 200 ms and resets the count to 0, so one such state
                // yields one prompt.
                if (AppContext.getConfigPrefs().getInt("check_error", 0) == 2
                        && !WallpaperSet.isLiveWallpaperActive()
                        && (GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(AppContext.getInstance())
                        || YAccessibilityService.isConnected())) {
                    ThreadUtil.postToMainDelayed(() -> {
                        showWallpaperGuardDialog();
                    }, 200L);
                    AppContext.getConfigPrefs().edit().putInt("check_error", 0).apply();
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
        try {
            MobclickAgent.onEvent(getApplicationContext(),
                    WallpaperSet.isLiveWallpaperActive() ? "wallpaper_run" : "wallpaper_unrun");
            MobclickAgent.onEvent(getApplicationContext(),
                    YAccessibilityService.isConnected() ? "accessibility_run" : "accessibility_unrun");
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
        // The permission tip refresh runs on every post-create; the runtime request only runs on
        // API 23 and up, where checkPermissions is valid.
        refreshPermissionState();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                checkPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && NightFilterView.isShowing()) {
            NightFilterView.getInstance().setNightAlpha(progress);
        }
        if (brightnessText != null) {
            brightnessText.setText(getString(R.string.brightness, progress));
        }
        if (NightFilterView.isShowing()) {
            NightFilterView.getInstance().setSeekBarProgress(progress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (permissionHelper != null) {
                // Passes the request code with result code 0 and null data to the same handler
                // used for activity results, so both result paths reach the WallpaperGuard.
                permissionHelper.onActivityResult(requestCode, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNightModeState();
        refreshOrientationIcon();
        try {
            WechatManager.getInstance().refreshUserInfo(false);
            WechatModel wechatModel = WechatManager.getInstance().getWechatModel();
            if (avatarImage != null && nicknameText != null && wechatModel != null) {
                nicknameText.setText(wechatModel.getNickname());
                Glide.with(AppContext.getInstance()).load(wechatModel.getHeadimgurl()).into(avatarImage);
            }
            if (wallpaperCheckBox != null) {
                wallpaperCheckBox.setChecked(WallpaperSet.isLiveWallpaperActive());
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // For a light sensor, values[0] is ambient light in lux. Above 70 the filter is
            // stopped and a dialog offers mode 2 at 15 or mode 1 at 65, and either choice turns
            // the filter back on through toggleNightMode.
            if (event.values[0] > 70) {
                stopNightMode();
                updateNightModeUi(false);
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setNegativeButton(R.string.exit, (dialog, which) -> {
                    try {
                        AppLauncher.setMode(2);
                        brightnessSeekBar.setProgress(15);
                        modelsView.setModeSelected(2);
                        toggleNightMode();
                        NightFilterView.getInstance().setModel(getString(R.string.brightness_soft));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.setPositiveButton(R.string.continues, (dialog, which) -> {
                    try {
                        AppLauncher.setMode(1);
                        brightnessSeekBar.setProgress(65);
                        modelsView.setModeSelected(1);
                        toggleNightMode();
                        NightFilterView.getInstance().setModel(getString(R.string.brightness_normal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.setTitleRes(R.string.cancel);
                builder.setHeaderColor(R.color.header_color);
                builder.setMessageRes(R.string.getout_hard);
                builder.create().show();
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
        // Runs after every reading, whatever its value, so the check happens once per
        // registration; a new check needs registerLightSensor again, for example from
        // startNightMode.
        try {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // showToast builds its toast from this reference, so it must be set before any toast is
        // shown.
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        try {
            final int progress = seekBar.getProgress();
            // The hint appears when the filter is off, but the chosen value is still saved below,
            // so it takes effect the next time the filter opens.
            if (!NightFilterView.isShowing()) {
                Toast.makeText(this, R.string.open_night_mode_tip, Toast.LENGTH_SHORT).show();
            }
            if (progress > 80) {
                NightFilterView.getInstance().setNightAlpha(65.0F);
                seekBar.setProgress(65);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seekBar.setProgress(progress);
                        NightFilterView.getInstance().setNightAlpha(progress);
                        AppLauncher.saveNightAlpha(progress);
                    }
                };
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setTitleRes(R.string.cancel);
                builder.setHeaderColor(R.color.red);
                builder.setMessageRes(R.string.red_warn);
                builder.setNegativeButton(R.string.btn_keep_it, null);
                builder.setPositiveButton(R.string.keep_set, onClickListener);
                builder.create().show();
            } else {
                AppLauncher.saveNightAlpha(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToastById(int strResId) {
        showToast(getString(strResId));
    }

    /**
     * Public so other code can sync the screen; when the filter is on, the restore-time label is
     * rebuilt from the preferences.
     */
    public void updateNightModeUi(boolean isShown) {
        if (statusText != null) {
            statusText.setText(isShown ? R.string.restore_screen_colour : R.string.screen_filter_toggle);
        }
        if (isShown) {
            refreshTimeAlertText();
        } else {
            timeAlertText.setVisibility(View.GONE);
        }
    }

    private void refreshOrientationIcon() {
        try {
            ScreenOverlayView screenOverlayView = ScreenOverlayView.getInstance();
            if (!screenOverlayView.isAttached()) {
                orientationIcon.setImageResource(R.drawable.screen_tick_small);
            } else {
                // Orientation 1 (portrait) shows the vertical icon and any other value shows the
                // horizontal one, matching the states set in changeScreenOrientation.
                if (screenOverlayView.getScreenOrientation() == 1) {
                    orientationIcon.setImageResource(R.drawable.screen_vertical_small);
                } else {
                    orientationIcon.setImageResource(R.drawable.screen_horizontal_small);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    private void refreshTimeAlertText() {
        // The label shows only when "time_alert" is true; an empty stored time leaves it as it
        // was.
        if (!AppContext.getConfigPrefs().getBoolean("time_alert", false)) {
            timeAlertText.setVisibility(View.GONE);
        } else {
            String alertTime = AppContext.getConfigPrefs().getString("autoclose_time", "06:00");
            if (!TextUtils.isEmpty(alertTime)) {
                StringBuilder builder = new StringBuilder();
                try {
                    long curTime = DateFormatter.parseToMillis(alertTime, "HH:mm");
                    // 相对UTC当天0点的毫秒数
                    long curDayMsOffset = System.currentTimeMillis() % (24 * 3600 * 1000);
                    // A parsed time later than the current offset means it is still to come today,
                    // and anything else means tomorrow. If parseToMillis gives 21,600,000 for
                    // "06:00" and the offset is 28,800,000, the label reads tomorrow.
                    if (curTime > curDayMsOffset) {
                        builder.append(getString(R.string.today));
                    } else {
                        builder.append(getString(R.string.tommorrow));
                    }
                    builder.append(alertTime).append(getString(R.string.restore_screen_colour));
                    timeAlertText.setText(builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(AppContext.getInstance(), e);
                }
                // Runs even when parsing failed, in which case the label shows its previous text.
                timeAlertText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toggleNightMode() {
        // Same gate as changeScreenOrientation: without the float-window permission or the
        // accessibility service, the guide opens and the filter state is left as it is.
        if (!GuideManager.getInstance(getApplicationContext()).isFloatWindowAllowed(this)
                && !YAccessibilityService.isConnected()) {
            GuideManager.getInstance(AppContext.getInstance()).openGuide(this);
            return;
        }
        if (NightFilterView.isShowing()) {
            stopNightMode();
            updateNightModeUi(false);
        } else {
            startNightMode();
            updateNightModeUi(true);
        }
    }

    /**
     * Cancels any previous toast, then builds a custom one: white 18sp text with 22dp horizontal
     * and 10dp vertical padding, placed 50dp above the bottom of the screen.
     */
    private void showToast(String tip) {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Activity activity = AppContext.getInstance().getCurrentActivity();
            toast = new Toast(activity);
            toast.setDuration(Toast.LENGTH_SHORT);
            int paddingVal = DeviceUtils.dpToPx(10.0F);
            int paddingH = DeviceUtils.dpToPx(22.0F);
            int offset = DeviceUtils.dpToPx(50.0F);
            toast.setGravity(Gravity.BOTTOM, 0, offset);
            TextView textView = new TextView(this);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(paddingH, paddingVal, paddingH, paddingVal);
            textView.setTextSize(18.0F);
            textView.setText(tip);
            textView.setBackgroundResource(R.drawable.toaster);
            textView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fadein));
            toast.setView(textView);
            toast.show();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    private void toggleLightFilter(View v) {
        try {
            // Starts the service with the "light" action and keeps the screen on while it runs; a
            // second tap stops the service and clears that flag.
            if (!LightSdd.isRunning()) {
                MobclickAgent.onEvent(AppContext.getInstance(), "light_open");
                Intent intent = new Intent(getApplicationContext(), LightSdd.class);
                intent.setAction("light");
                startService(intent);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                MobclickAgent.onEvent(AppContext.getInstance(), "light_close");
                Intent intent = new Intent(getApplicationContext(), LightSdd.class);
                stopService(intent);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    @Override
    public WallpaperGuard getRequest() {
        return permissionHelper;
    }
}
