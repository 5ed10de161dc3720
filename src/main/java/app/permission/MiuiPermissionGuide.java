package app.permission;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

/**
 * Settings guide for another vendor ROM. The overlay request picks a security-center screen by ROM
 * major version.
 */
public class MiuiPermissionGuide extends PermissionGuide {

    // MIUI major version from "V<n>", or -1 if unknown
    @Override
    public float getRomVersion(Context context) {
        // "V10" gives 10f. "V12.5" fails parseInt, and an empty value throws in substring; both
        // return -1, as does a missing property.
        String miuiVersion = RomUtils.getSystemProperty("ro.miui.ui.version.name");
        if (miuiVersion != null) {
            int version;
            try {
                version = Integer.parseInt(miuiVersion.substring(1));
            } catch (Exception e) {
                Log.e("miui", "get miui version code error, version : " + miuiVersion);
                Log.e("miui", Log.getStackTraceString(e));
                return -1;
            }
            return version;
        }

        return -1;
    }

    @Override
    public void requestOverlayPermission(Context context) {
        // From API 28 the base-class request is always used and no vendor screen is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestOverlayPermission(context);
            return;
        }

        try {
            // -1 and 8+ use the permissions editor, 5 opens app details, and 6 and 7 both open the
            // app permissions editor. Versions 0 to 4 are only logged.
            int version = (int)getRomVersion(context);
            if(version == -1) {
                this.openPermissionsEditor(context);
            }else if (version == 5) {
                this.openAppDetails(context);
            } else if (version == 6) {
                this.openPermEditor(context);
            } else if (version == 7) {
                this.openPermEditorAlt(context);
            } else if (version >= 8) {
                this.openPermissionsEditor(context);
            } else {
                Log.e("miui", "this is a special MIUI rom version, its version code " + version);
            }
            // Shown after every branch that did not throw, including the log-only branch and an
            // unresolvable intent.
            showToastIcon(R.drawable.perm_miui_float);

        } catch (Exception e) {
            e.printStackTrace();

            // Only exceptions reach this fallback. An unresolvable intent is logged inside the
            // open* methods and ends there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
            }
        }
    }

    @Override
    public List<PermissionItem> buildSettingItems() {
        List<PermissionItem> items = new ArrayList<>();
        PermissionItem floatItem = new PermissionItem();
        floatItem.titleRes = R.string.per_float_label;
        floatItem.summaryRes = R.string.per_float_desc;
        floatItem.checked = hasOverlayPermission(AppContext.getInstance());
        floatItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context, unlike the activity passed by the other vendor
                // guide.
                requestOverlayPermission(AppContext.getInstance());
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
            }
        };
        items.add(floatItem);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
                PermissionItem item = new PermissionItem();
                item.titleRes = R.string.per_baohuo_label;
                item.summaryRes = R.string.per_baohuo_desc;
                item.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                    Uri.parse("package:" + "com.obdazo.eyes"));
                            AppContext.getInstance().startActivity(intent);
                            // Logged only when the launch did not throw.
                            MobclickAgent.onEvent(AppContext.getInstance(), "permission_battery");
                        } catch (Exception error) {
                            Toast.makeText(AppContext.getInstance(), R.string.donot_again, Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    }
                };
                // Queried again, although it was false a moment earlier.
                item.checked = pm.isIgnoringBatteryOptimizations("com.obdazo.eyes");
                items.add(item);
            }
        }

        PermissionItem autorunItem = new PermissionItem();
        autorunItem.titleRes = R.string.per_autorun_label;
        autorunItem.summaryRes = R.string.per_autorun_desc;

        autorunItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast comes before the launch, so it appears even when no screen opens.
                showToastIcon(R.drawable.perm_autorun);
                enableAutoRun();
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
            }
        };
        // The flag only records that an auto-start screen opened.
        autorunItem.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
        items.add(autorunItem);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibilityItem = new PermissionItem();
            accessibilityItem.titleRes = R.string.per_accessibility_label;
            accessibilityItem.summaryRes = R.string.per_accessibility_desc;
            accessibilityItem.checked = YAccessibilityService.isConnected();
            accessibilityItem.clickListener = v -> {
                showAccessibilityDialog(AppContext.getInstance().getCurrentActivity());
            };
            items.add(accessibilityItem);
        }
        PermissionItem powerItem = new PermissionItem();
        // Unlike the battery row, this row has its own title and summary resources.
        powerItem.titleRes = R.string.per_shenyin_label;
        powerItem.summaryRes = R.string.per_shenyin_desc;
        powerItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastIcon(R.drawable.perm_miui_power);
                enablePowerSave();
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_power");
            }
        };
        powerItem.checked = AppContext.getConfigPrefs().getBoolean("already_powersafe", false);
        items.add(powerItem);

        PermissionItem wallpaperItem = new PermissionItem();
        wallpaperItem.titleRes = R.string.per_wallpaper_label;
        wallpaperItem.summaryRes = R.string.per_wallpaper_desc;
        wallpaperItem.checked = WallpaperSet.isLiveWallpaperActive();
        wallpaperItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With the wallpaper active, the negative button clears it via
                    // WallpaperManager.clear(), and the positive button does nothing.
                    if (WallpaperSet.isLiveWallpaperActive()) {
                        DialogHelper.DialogBuilder builder =
                                new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                        builder.setPositiveButton(R.string.close_give_up, null);
                        builder.setNegativeButton(R.string.close_continue, (dialog, which) ->
                        {
                            try {
                                WallpaperManager.getInstance(AppContext.getInstance()).clear();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                        builder.setTitle(R.string.alert_title);
                        builder.setIcon(R.drawable.dialog_alert);
                        builder.setMessage(R.string.wallpaper_close_alert);
                        builder.create().show();
                        return;
                    }

                    // An activity implementing RequestProvider runs its own request; otherwise
                    // resetWallpaper() is used.
                    if (AppContext.getInstance().getCurrentActivity() != null &&
                            AppContext.getInstance().getCurrentActivity() instanceof RequestProvider) {
                        ((RequestProvider) AppContext.getInstance().getCurrentActivity()).getRequest().startWallpaperGuard();
                    } else {
                        resetWallpaper();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        items.add(wallpaperItem);

        PermissionItem lockItem = new PermissionItem();
        lockItem.titleRes = R.string.per_lock_label;
        lockItem.summaryRes = R.string.per_lock_desc;
        lockItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
                    intent.putExtra("url", "http://h5.appsite.example/eyes/eyes_lock.html");
                    intent.putExtra("key", "eyes_lock");
                    intent.putExtra("title", "锁定应用（反闪退）");
                    AppContext.getInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        items.add(lockItem);
        return items;
    }

    /**
     * Targets the hidden-apps management screen, passing the fixed package name and the app label
     * as extras.
     */
    @Override
    public Intent getPowerSettingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
        intent.putExtra("package_name", "com.obdazo.eyes");
        intent.putExtra("package_label", AppContext.getInstance().getString(R.string.app_name));
        return intent;
    }

    /**
     * Tries the auto-start component, then the auto-start action. Either launch that does not
     * throw sets "already_autorun".
     */
    public void enableAutoRun() {
        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because the application context starts this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            AppContext.getInstance().startActivity(intent);
            AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.OP_AUTO_START");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                AppContext.getInstance().startActivity(intent);
                AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The flag is set only if startActivity did not throw.
     */
    public void enablePowerSave() {
        try {
            AppContext.getInstance().startActivity(getPowerSettingsIntent());
            AppContext.getConfigPrefs().edit().putBoolean("already_powersafe", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The fallback chain advances only on an exception. An unresolvable intent is logged and ends
     * the request here.
     */
    public void openAppDetails(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first keeps an absent screen from throwing
            // ActivityNotFoundException.
            if (isIntentResolvable(intent)) {
                AppContext.getInstance().launchActivityForResult( intent, OVERLAY_REQUEST_CODE);
            } else {
                Log.e("miui", "intent is not available!");
            }
        } catch (Exception e) {
            try {
                openPermEditor(context);
            } catch (Exception ex) {
                try {
                    openPermEditorAlt(context);
                } catch (Exception ee) {
                    openPermissionsEditor(context);
                }
            }
        }
    }

    /**
     * Logs instead of throwing when the editor cannot be resolved, so callers' catch blocks do not
     * fire for that case.
     */
    public void openPermEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isIntentResolvable(intent)) {
            AppContext.getInstance().launchActivityForResult( intent, OVERLAY_REQUEST_CODE);
        } else {
            Log.e("miui", "Intent is not available!");
        }
    }

    /**
     * Builds the same intent as openPermEditor; used for version 7 and as the second fallback.
     */
    public void openPermEditorAlt(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isIntentResolvable(intent)) {
            AppContext.getInstance().launchActivityForResult( intent, OVERLAY_REQUEST_CODE);
        } else {
            Log.e("miui", "Intent is not available!");
        }
    }

    /**
     * Tries the PermissionsEditorActivity component first, then any security-center activity that
     * handles the action.
     */
    public void openPermissionsEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isIntentResolvable(intent)) {
            AppContext.getInstance().launchActivityForResult( intent, OVERLAY_REQUEST_CODE);
        } else {
            // Without a class name, resolution picks whichever activity in that package declares
            // the action.
            Intent packageIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            packageIntent.setPackage("com.miui.securitycenter");
            packageIntent.putExtra("extra_pkgname", context.getPackageName());
            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isIntentResolvable(packageIntent)) {
                AppContext.getInstance().launchActivityForResult( packageIntent, OVERLAY_REQUEST_CODE);
            } else {
                Log.e("miui", "Intent is not available!");
            }
        }
    }

    @Override
    public int getDefaultIconRes(Context context) {
        return R.drawable.perm_miui_default;
    }
}
