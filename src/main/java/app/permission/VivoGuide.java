/*
 * Supplies the permission-guide behaviour for another vendor ROM. On API 23 overlay status is read
 * from vendor content providers; on other levels it is delegated to the base guide. The ROM
 * version, read from a system property, decides between an instruction toast and launching vendor
 * settings screens, and also picks the guide icon. enableAutoRun and enablePowerSave store success
 * flags in the config preferences, which buildSettingItems later reads as the checked state of its
 * rows. The row list is assembled per API level, and each checked value is a snapshot taken at
 * build time.
 */
package app.permission;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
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

public class VivoGuide extends PermissionGuide {

    /**
     * Queries the primary provider for this package's row and returns the mode column of the first
     * row. When the cursor is null or empty, it falls back to queryVivoFloatWindowMode. A null
     * context is rejected with IllegalArgumentException.
     */
    public static int queryFloatWindowMode(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
        String pkg = context.getPackageName();
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        // The selection matches rows whose pkgname equals the app's own package name, which is
        // bound as the single argument.
        Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{pkg}, null);
        if (cursor != null) {
            cursor.getColumnNames();
            // The cursor is closed on both the row path and the empty path before returning.
            if (cursor.moveToFirst()) {
                int mode = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                cursor.close();
                return mode;
            } else {
                cursor.close();
                return queryVivoFloatWindowMode(context);
            }
        } else {
            return queryVivoFloatWindowMode(context);
        }
    }

    /**
     * Reads a second provider whose mode column is spelled differently. When it yields no row or
     * no cursor, the method returns 1, which hasOverlayPermission treats as not granted.
     */
    private static int queryVivoFloatWindowMode(Context context) {
        String pkg = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{pkg}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int mode = cursor.getInt(cursor.getColumnIndex("currentmode"));

                cursor.close();
                return mode;
            } else {
                cursor.close();
            }
        }
        return 1;
    }

    @Override
    public void requestOverlayPermission(Context context) {
        // From API 24 the standard system overlay request is used; only API 23 and below continue
        // past this point.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.requestOverlayPermission(context);
            return;
        }
        // The float version widens to double. A property of 3.1 becomes about 3.0999999, which is
        // still inside [3.0, 3.2) and so takes the toast branch. 3.2 widens to about 3.2000000477
        // and passes on to the screen list.
        double romVersion = getRomVersion(context);
        // In this version band only a manual-steps toast naming the app is shown, and nothing is
        // launched. A missing version (-1) skips this branch and tries the screens.
        if (romVersion >= 3.0 && romVersion < 3.2) {
            Toast.makeText(context, String.format("回到【桌面】选择【设置】--【更多设置】--【权限管理】--【%s】，开启悬浮窗", AppContext.getInstance().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            return;
        }
        String[] targets = new String[]{
                "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity",
                "com.coloros.safecenter/.ui.phoneoptimize.FloatWindowManager",
                "com.iqoo.secure/.safeguard.SoftPermissionDetailActivity",
                "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.SoftPermissionDetailActivity",
                "com.iqoo.secure",
        };
        try {
            // The candidates go to startFirstAvailable in the listed order with the overlay
            // request code. An escaping exception falls back to the base guide's request.
            startFirstAvailable(context, targets, 0, OVERLAY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            super.requestOverlayPermission(context);
        }
    }

    @Override
    public boolean hasOverlayPermission(Context context) {
        // API 24 and up delegate, and API 22 and below report allowed without checking. Only API
        // 23 consults the providers, where mode 0 means allowed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return super.hasOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            // Example: if the first provider returns no row and the second returns none either,
            // the mode is 1 and this returns false.
            return queryFloatWindowMode(context) == 0;
        }
    }

    @Override
    public int getDefaultIconRes(Context context) {
        // Example: on API 23 a version of 3.2 or higher gives perm_vivo_v32, 3.0 or 3.1 gives
        // perm_vivo_v3, and a missing version (-1) gives perm_vivo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            return R.drawable.perm_float;
        double romVersion = getRomVersion(context);
        if (romVersion >= 3.2) {
            return R.drawable.perm_vivo_v32;
        }
        return romVersion >= 3.0 ? R.drawable.perm_vivo_v3 : R.drawable.perm_vivo;
    }

    /**
     * Explicit component intent for the vendor's power screen. enablePowerSave builds the same
     * component itself rather than calling this.
     */
    @Override
    public Intent getPowerSettingsIntent() {
        Intent intent = new Intent();
        intent.setClassName(
                "com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        return intent;
    }

    /**
     * Reads the vivo OS version from the system properties; -1 when missing or unparsable.
     */
    @Override
    public float getRomVersion(Context context) {
        String romVersion;
        romVersion = RomUtils.getSystemProperty("ro.vivo.os.version");
        if (romVersion != null) {
            try {
                // parseFloat accepts values like 3.2 but not a dotted string such as 3.2.1; that
                // case is logged and yields -1.
                return Float.parseFloat(romVersion);
            } catch (Exception ex) {
                Log.e("Vivo", "get miui version code error, version : " + romVersion);
                Log.e("Vivo", Log.getStackTraceString(ex));
            }
        }
        return -1;
    }

    public void enableAutoRun() {
        // Launches the first available of these screens from the application context with request
        // code 0. The flag is set only when startFirstAvailable returns without throwing.
        String[] targets = new String[]{
                "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
                "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity",
                "com.vivo.permissionmanager/.activity.PurviewTabActivity",
        };
        try {
            startFirstAvailable(AppContext.getInstance(), targets, 0, 0);
            AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries each component in order and stops after the first launch that does not throw. If all
     * of them throw, the failures are only logged and the flag stays unchanged.
     */
    public void enablePowerSave() {
        Intent[] intents = new Intent[]{new Intent().setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")),
                new Intent().setComponent(new ComponentName("com.vivo.abeui", "com.vivo.abeui.highpower.ExcessivePowerManagerActivity")),
                new Intent().setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")),
        };
        for (Intent intent : intents) {
            try {
                AppContext.getInstance().launchActivity(intent);
                AppContext.getConfigPrefs().edit().putBoolean("already_powersafe", true).apply();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<PermissionItem> buildSettingItems() {
        // Row order is overlay, notifications from API 19, and battery exemption from API 23 when
        // not yet exempt. Then come autorun, then accessibility above API 21 or the power-save row
        // otherwise, and finally wallpaper and system settings.
        List<PermissionItem> items = new ArrayList<>();
        {
            PermissionItem item = new PermissionItem();
            item.titleRes = R.string.setting_manifest_float_title;
            item.summaryRes = R.string.setting_manifest_float_summary;
            item.checked = hasOverlayPermission(AppContext.getInstance());
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 28 an icon dialog explains the need first. Its callback requests
                    // the permission whatever value succeed carries.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        int iconRes = getDefaultIconRes(AppContext.getInstance());
                        showIconDialog(AppContext.getInstance().getCurrentActivity(), "您需要在开启悬浮窗权限，才能正常使用《夜间模式》", iconRes, new ResultCallback() {
                            @Override
                            public void onResult(boolean succeed) {
                                // Uses the application context here, unlike the dialog, which is
                                // given the current activity.
                                requestOverlayPermission(AppContext.getInstance());
                                MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
                            }
                        });
                    } else {
                        requestOverlayPermission(AppContext.getInstance());
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
                    }
                }
            };
            items.add(item);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
         {
             PermissionItem item = new PermissionItem();
             item.titleRes = R.string.setting_manifest_notification_title;
             item.summaryRes = R.string.setting_manifest_notification_summary;
             item.clickListener = (View v) -> {
                 // The success toast follows unconditionally. Checked comes from the inherited
                 // notification check at build time.
                 openNotificationSettings();
                 showToastIcon(R.drawable.ic_hint_setting_success);
             };
             item.checked = isNotificationEnabled();
             items.add(item);
         }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
            // Added only while the named package is not exempt from battery optimizations, so
            // checked is always false when the row appears. The row vanishes once the package is
            // exempt.
            if (!pm.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.setting_manifest_battery_title;
                item.summaryRes = R.string.setting_manifest_battery_summary;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Launch failures, such as no activity handling the action, show a
                            // short failure toast. The analytics event is sent either way.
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
        {
            PermissionItem item = new PermissionItem();
            item.titleRes = R.string.setting_manifest_autorun_title;
            item.summaryRes = R.string.setting_manifest_autorun_summary;
            item.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // enableAutoRun logs its own failures, so the success toast shows even if no
                    // screen opened.
                    enableAutoRun();
                    showToastIcon(R.drawable.ic_hint_setting_success);
                    MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
                }
            };
            // Checked mirrors the stored flag from a past launch that did not throw, not the
            // system's autorun state.
            item.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
            items.add(item);
        }
        // API 22 and up show the accessibility row; API 21 and below get the preference-based
        // power-save row in its place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.open_service_accessibility;
                item.summaryRes = R.string.open_service_accessibility_summary;
                item.checked = YAccessibilityService.isConnected();
                item.clickListener = (View v) -> {
                    showAccessibilityDialog(AppContext.getInstance().getCurrentActivity());
                };
                items.add(item);
            }
        } else {
            {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.setting_manifest_battery_title;
                item.summaryRes = R.string.setting_manifest_battery_summary;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enablePowerSave();
                        showToastIcon(R.drawable.ic_hint_setting_success);
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_power");
                    }
                };
                // Reads the flag that enablePowerSave writes after a launch that did not throw.
                item.checked = AppContext.getConfigPrefs().getBoolean("already_powersafe", false);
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
                        // Evaluated again at click time, so the branch follows the current
                        // wallpaper rather than the checked snapshot.
                        if (WallpaperSet.isLiveWallpaperActive()) {
                            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                            builder.setPositiveButton(R.string.pre_set_wallpaper_with_reset_message, null);
                            // Only the negative button acts: it clears the wallpaper and logs any
                            // IOException. The positive button has no listener.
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
                            // When the foreground activity is a RequestProvider, its wallpaper
                            // guard is started. With no such activity, the inherited
                            // resetWallpaper runs instead.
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
                        // row leaves checked unset.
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
        // Returns a new list on each call, so callers rebuild it to refresh the checked values.
        return items;
    }
}
