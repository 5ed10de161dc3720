/*
 * Builds the permission settings rows for one device family and opens its settings pages.
 * getRomVersion always returns 0, and no choice in this class depends on it.
 * requestOverlayPermission checks each candidate with isIntentResolvable before starting it, so a
 * missing page leads to a toast rather than an exception. buildSettingItems fills each row's
 * checked state once at build time and wires clicks to the request and open methods.
 * openAutostartSettings writes the already_autorun flag in the shared config preferences, and the
 * autorun row reads it back.
 */
package app.permission;

import app.helper.WallpaperGuard;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selnobex.WebAy;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.act.RequestProvider;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.WallpaperSet;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Qiku 权限适配类
 */
public class QikuPermissionGuide extends PermissionGuide {

    /**
     * Starts from the passed context with NEW_TASK, so a non-Activity context also works. The same
     * Intent object is reused for the second candidate: setClassName replaces only the component
     * and keeps the flag.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        try {
            // 先尝试系统设置里的悬浮窗页面，不存在时再尝试 360 手机卫士
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentResolvable(intent)) {
                context.startActivity(intent);
            } else {
                intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.appEnterActivity");
                if (isIntentResolvable(intent)) {
                    context.startActivity(intent);
                } else {
                    // When neither page resolves, a toast asks the user to set the permission by
                    // hand, and the base request is not tried.
                    Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
                    Log.e("QikuUtils", "can't open permission page with particular name, please use \"adb shell dumpsys activity\" command and tell me the name of the float window permission page");
                }
            }
        } catch (Exception e) {
            // Only a thrown exception, not an unresolved page, reaches the base-class request, and
            // only on API 23 and later.
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
            }
        }
    }

    @Override
    public float getRomVersion(Context context) {
        // This is a constant 0; no ROM version is read for this family.
        return 0;
    }

    @Override
    public int getDefaultIconRes(Context context) {
        return R.drawable.perm_qiku_color;
    }

    /**
     * Checked values are read once here, so later changes show only after a rebuild. The
     * floating-window, autorun, wallpaper and lock rows are added on every API level, while the
     * battery and accessibility rows depend on it.
     */
    public List<PermissionItem> buildSettingItems() {
        List<PermissionItem> items = new ArrayList<>();
        //悬浮窗
        PermissionItem pl_float = new PermissionItem();
        pl_float.titleRes = R.string.permission_float;
        pl_float.summaryRes = R.string.permission_float_content;
        pl_float.checked = hasOverlayPermission(AppContext.getInstance());
        pl_float.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog with the family icon comes first. onResult ignores its boolean, so the
                // overlay request, toast and analytics event follow whatever result the dialog
                // reports.
                showIconDialog(AppContext.getInstance().getCurrentActivity(), "您需要在开启悬浮窗权限，才能正常使用《夜间模式》", getDefaultIconRes(AppContext.getInstance()),
                        new ResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                requestOverlayPermission(AppContext.getInstance().getCurrentActivity());
                                showToastIcon(R.drawable.perm_oppo_app);
                                MobclickAgent.onEvent(AppContext.getInstance(), "permission_falot");
                            }
                        });
            }
        };
        items.add(pl_float);
        // Greater than M means API 24 and later, so API 23 gets no battery row here. The row
        // appears only while the app is still under battery optimization.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
                PermissionItem pl_ignore = new PermissionItem();
                pl_ignore.titleRes = R.string.permission_power;
                pl_ignore.summaryRes = R.string.permission_power_content;
                pl_ignore.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AppContext.getInstance().startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                    Uri.parse("package:com.obdazo.eyes")));
                        } catch (Exception e) {
                            // If the request page fails to start, the error toast is shown. The
                            // analytics event below is sent either way.
                            Toast.makeText(AppContext.getInstance(), R.string.permission_power_error, Toast.LENGTH_SHORT).show();
                        }
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_battery");
                    }
                };
                // This repeats the guarding query, so checked is false unless the state changed in
                // between.
                pl_ignore.checked = powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes");
                items.add(pl_ignore);
            }
        }
        PermissionItem pl_autorun = new PermissionItem();
        pl_autorun.titleRes = R.string.permission_autorun;
        pl_autorun.summaryRes = R.string.permission_autorun_content;
        pl_autorun.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAutostartSettings();
                showToastIcon(R.drawable.perm_oppo_app);
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
            }
        };
        // already_autorun is set only by openAutostartSettings, after a launch that did not throw.
        pl_autorun.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
        items.add(pl_autorun);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibility = new PermissionItem();
            accessibility.titleRes = R.string.permission_accessibility;
            accessibility.summaryRes = R.string.permission_accessibility_content;
            // The row exists on API 22 and later, and checked shows whether the accessibility
            // service is connected at build time.
            accessibility.checked = YAccessibilityService.isConnected();
            accessibility.clickListener = view -> openAccessibilitySettings(AppContext.getInstance().getCurrentActivity());
            items.add(accessibility);
        }
        PermissionItem pl_wallpaper = new PermissionItem();
        pl_wallpaper.titleRes = R.string.clear_wallpaper;
        pl_wallpaper.summaryRes = R.string.clear_wallpaper_content;
        pl_wallpaper.checked = WallpaperSet.isLiveWallpaperActive();
        pl_wallpaper.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A live wallpaper is cleared only through a confirm dialog. Otherwise the
                    // guard or reset path below runs.
                    if (WallpaperSet.isLiveWallpaperActive()) {
                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                        builder.setNegativeButton(R.string.del_wallpaper_content, null);
                        builder.setPositiveButton(R.string.clear, (dialog, which) -> {
                            try {
                                WallpaperManager.getInstance(AppContext.getInstance()).clear();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                        builder.setMessage(R.string.notification_cancel);
                        builder.setIcon(R.drawable.wallpaper_dialog_icon);
                        builder.setTitle(R.string.wallpaper_dialog_title);
                        builder.create().show();
                    } else {
                        // Only a current activity that is a RequestProvider supplies a
                        // WallpaperGuard. Any other activity, or none, falls back to resetWallpaper.
                        if (AppContext.getInstance().getCurrentActivity() != null && AppContext.getInstance().getCurrentActivity() instanceof RequestProvider) {
                            RequestProvider requestProvider = (RequestProvider) AppContext.getInstance().getCurrentActivity();
                            WallpaperGuard wallpaperGuard = requestProvider.getRequest();
                            wallpaperGuard.startWallpaperGuard();
                        } else {
                            resetWallpaper();
                        }
                    }
                } catch (Exception e) {
                    // Errors from the dialog or guard path are printed and swallowed, so the click
                    // never throws.
                    e.printStackTrace();
                }
            }
        };
        items.add(pl_wallpaper);
        //反闪退
        PermissionItem pl_antibug = new PermissionItem();
        // Checked is never set for this row, so it stays null.
        pl_antibug.titleRes = R.string.permission_lock;
        pl_antibug.summaryRes = R.string.permission_lock_content;
        pl_antibug.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the in-app web activity with url, key and title extras.
                    Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
                    intent.putExtra("url", "http://h5.eyecare.example/eyes/eyes_lock.html");
                    intent.putExtra("key", "eyes_lock");
                    intent.putExtra("title", "锁定应用（反闪退）");
                    AppContext.getInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        items.add(pl_antibug);
        return items;
    }

    /**
     * The single candidate is started for result from the current activity with request code 0.
     * With no current activity the call throws a NullPointerException, the catch prints it and no
     * flag is stored. On success already_autorun is set, and the autorun row shows it as checked.
     */
    public void openAutostartSettings() {
        Intent[] intents = new Intent[]{
                new Intent().setComponent(new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity")),
        };
        for (Intent candidate : intents) {
            try {
                AppContext.getInstance().getCurrentActivity().startActivityForResult(candidate, 0);
                SharedPreferences prefs = AppContext.getConfigPrefs();
                prefs.edit().putBoolean("already_autorun", true).apply();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
