/*
 * Supplies the permission-guide behaviour for one vendor ROM: overlay requests, autorun and
 * power-saving shortcuts, and the list of setting rows shown to the user. On newer API levels
 * overlay requests delegate to the base guide. Otherwise they try vendor settings screens and fall
 * back to the base guide when those fail. enableAutoRun and enablePowerSave record success as
 * flags in the config preferences, and buildSettingItems reads those flags back to mark rows as
 * checked. Each row's checked value is a snapshot taken when the list is built, so the list must
 * be rebuilt to show changes.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.selnobex.WebAy;
import com.obdazo.eyepp.act.RequestProvider;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.WallpaperSet;
import com.obdazo.eyes.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HuaweiGuide extends PermissionGuide {
    @Override
    public void requestOverlayPermission(Context context) {
        // From API 28 the standard system overlay request is used and the vendor screens are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestOverlayPermission(context);
            showToastIcon(R.drawable.ic_hint_setting_success);
            return;
        }
        String[] targets = new String[]{
                "com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity",
                "com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity",
                "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity",
                "com.Android.settingsr/.permission.TabItem",
        };
        try {
            // The candidates go to startFirstAvailable in the listed order. Any exception it lets
            // escape lands in the catch below, so the success toast is skipped.
            startFirstAvailable(context, targets, 0, OVERLAY_REQUEST_CODE);
            // On this path the success hint appears only on API 24 to 27. Older releases get no
            // toast after launching.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                showToastIcon(R.drawable.ic_hint_setting_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
            // Below API 23 there is no system overlay request to fall back on, so only the
            // manual-setup toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                super.requestOverlayPermission(context);
        }
    }

    @Override
    public int getDefaultIconRes(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return R.drawable.perm_float;
        // Example: API 26 gives perm_huawei1 and API 23 gives perm_huawei2. API 28 and above
        // already returned perm_float above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                R.drawable.perm_huawei1 : R.drawable.perm_huawei2;
    }

    /**
     * Targets one explicit activity component, which enablePowerSave launches.
     */
    @Override
    public Intent getPowerSettingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager"
                , "com.huawei.systemmanager.optimize.process.ProtectActivity");
        return intent;
    }

    /**
     * Tries the vendor boot-app action first. If launching it throws, walks the explicit fallbacks
     * in order and stops at the first one that launches without throwing.
     */
    public void enableAutoRun() {

        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            AppContext.getInstance().launchActivity(intent);
            // The flag is written only after the launch call returns normally. The autorun row in
            // buildSettingItems reads it as its checked state.
            AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
            {
                Intent[] intents = new Intent[]{new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")),
                        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
                        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")),
                        new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                                "com.huawei.permissionmanager.ui.MainActivity")),
                };
                // If every fallback throws, the loop ends without setting the flag and the
                // failures are only logged.
                for (Intent intent : intents) {
                    try {
                        AppContext.getInstance().launchActivity(intent);
                        AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void enablePowerSave() {
        try {
            // A single attempt with no fallback. A launch failure leaves the already_powersafe
            // flag untouched.
            AppContext.getInstance().launchActivity(getPowerSettingsIntent());
            AppContext.getConfigPrefs().edit().putBoolean("already_powersafe", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<PermissionItem> buildSettingItems() {
        // Rows are added in a fixed order: overlay first, then the API-dependent rows, then
        // wallpaper, with the system-settings page last.
        List<PermissionItem> items = new ArrayList<>();
        {
            PermissionItem item = new PermissionItem();
            item.titleRes = R.string.setting_manifest_float_title;
            item.summaryRes = R.string.setting_manifest_float_summary;
            item.checked = hasOverlayPermission(AppContext.getInstance());
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 24 the explanatory overlay dialog is shown instead of going
                    // straight to the request.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        showOverlayPermissionDialog(AppContext.getInstance().getCurrentActivity());
                    } else {
                        requestOverlayPermission(AppContext.getInstance().getCurrentActivity());
                    }
                    MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
                }
            };
            items.add(item);
        }
        // API 22 and up get the autorun and accessibility rows, plus the battery row from API 23.
        // API 21 and below get the preference-based power-save row instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                 {
                     PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
                     // The row is added only while the named package is not exempt from battery
                     // optimizations, so its checked value below is always false when it appears.
                     // Once the package is exempt, the row disappears on the next rebuild.
                     if (!pm.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
                         PermissionItem item = new PermissionItem();
                         item.titleRes = R.string.setting_manifest_battery_title;
                         item.summaryRes = R.string.setting_manifest_battery_summary;
                         item.clickListener = new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 try {
                                     // Starts from the application context. Any failure, such as
                                     // no activity handling the action, is reported with a short
                                     // failure toast.
                                     AppContext.getInstance().startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.obdazo.eyes")));
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                     Toast.makeText(AppContext.getInstance(), R.string.request_permission_failed, Toast.LENGTH_SHORT).show();
                                 }
                                 MobclickAgent.onEvent(AppContext.getInstance(), "permission_battery");
                             }
                         };
                         item.checked = pm.isIgnoringBatteryOptimizations("com.obdazo.eyes");
                         items.add(item);
                     }
                 }
            }
            {
                 PermissionItem item = new PermissionItem();
                 item.titleRes = R.string.setting_manifest_autorun_title;
                 item.summaryRes = R.string.setting_manifest_autorun_summary;
                 item.clickListener = new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // enableAutoRun swallows its own errors, so the success toast below
                         // appears even when no screen opened.
                         enableAutoRun();
                         showToastIcon(R.drawable.ic_hint_setting_success);
                         MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
                     }
                 };
                 // Reflects only the stored flag, which records a launch that did not throw, not
                 // the system setting itself.
                 item.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
                 items.add(item);
             }
            {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.open_service_accessibility;
                item.summaryRes = R.string.open_service_accessibility_summary;
                item.clickListener = (View v) -> {
                    showAccessibilityDialog(AppContext.getInstance().getCurrentActivity());
                };
                // Checked reflects whether the accessibility service was connected when the list
                // was built.
                item.checked = YAccessibilityService.isConnected();
                items.add(item);
            }

        } else {
            {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.setting_manifest_battery_title;
                item.summaryRes = R.string.setting_manifest_battery_summary;
                // As with the autorun row, checked comes from the flag that enablePowerSave writes
                // after a launch that did not throw.
                item.checked = AppContext.getConfigPrefs().getBoolean("already_powersafe", false);
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enablePowerSave();
                        showToastIcon(R.drawable.ic_hint_setting_success);
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_power");
                    }
                };
                items.add(item);
            }
        }
        {
            PermissionItem item = new PermissionItem();
            item.titleRes = R.string.change_wallpaper;
            item.summaryRes = R.string.change_wallpaper_summary;
            item.checked = WallpaperSet.isLiveWallpaperActive();
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Re-evaluated on click rather than using the checked snapshot, so the
                        // branch matches the current wallpaper state.
                        if (WallpaperSet.isLiveWallpaperActive()) {
                            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                            // The positive button gets no listener. The negative button clears the
                            // current wallpaper through WallpaperManager and logs any IOException.
                            builder.setPositiveButton(R.string.pre_set_wallpaper_with_reset_message, null);
                            builder.setNegativeButton(R.string.reset_wallpaper, (DialogInterface dialog, int which) -> {
                                try {
                                    WallpaperManager.getInstance(AppContext.getInstance()).clear();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            });
                            builder.setCancelText(R.string.cancel);
                            builder.setIcon(R.drawable.ic_hint);
                            builder.setTitle(R.string.permission_anim_title);
                            builder.create().show();
                        } else {
                            // When the foreground activity is a RequestProvider, its request's
                            // wallpaper guard is started. Otherwise, including when there is no
                            // current activity, the inherited resetWallpaper runs.
                            if (AppContext.getInstance().getCurrentActivity() != null && AppContext.getInstance().getCurrentActivity() instanceof RequestProvider) {
                                ((RequestProvider) AppContext.getInstance().getCurrentActivity()).getRequest().startWallpaperGuard();
                            } else
                                resetWallpaper();
                        }
                    } catch (Exception e) {
                        // Any exception from either branch is logged and the click ends there.
                        e.printStackTrace();
                    }

                }
            };
            items.add(item);
        }
        {
            PermissionItem item = new PermissionItem();
            item.titleRes = R.string.setting_manifest_system_settings_title;
            item.summaryRes = R.string.setting_manifest_system_settings_summary;
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Opens the in-app web page activity with url, key and title extras. This
                        // row sets no checked value.
                        Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
                        intent.putExtra("url", "http://h5.vendor.example/eyes/eyes_lock.html");
                        intent.putExtra("key", "eyes_lock");
                        intent.putExtra("title", "锁定应用（反闪退）");
                        AppContext.getInstance().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            items.add(item);
        }
        return items;
    }

    /**
     * Always reports 0 instead of reading a ROM version property.
     */
    @Override
    public float getRomVersion(Context context) {
        return 0;
    }
}
