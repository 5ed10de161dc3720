package app.permission;

import android.app.Activity;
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
import com.obdazo.eyepp.AppLauncher;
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
 * Settings guide for one vendor ROM. It builds the permission rows and opens the vendor security
 * screens, falling back to the base class when they cannot be started.
 */
public class MeizuPermissionGuide extends PermissionGuide {

    /**
     * Parses the number after the first "_" (or, failing that, the first space) of the version
     * property, so "X_4.1" gives 4.1f. Any failure, including a missing property or an unparsable
     * number, returns 4.0f.
     */
    @Override
    public float getRomVersion(Context context) {
        try {
            String version = RomUtils.getSystemProperty("ro.build.version.emui");

            int idx = version.indexOf("_");
            // With neither separator, idx stays -1 and substring(0) keeps the whole string.
            if (idx == -1)
                idx = version.indexOf(" ");

            version = version.substring(idx + 1);
            // Any 3.x remainder, such as "3.0", returns 3.1f.
            if (version.trim().startsWith("3.")) {
                return 3.1f;
            }

            return Float.parseFloat(version.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 4.0f;
    }

    /**
     * Tries the app-security screen, then its legacy activity, then the base class on API 23+.
     * Below API 23, if both vendor screens fail, nothing opens and no toast is shown.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
            intent.putExtra("packageName", context.getPackageName());
            // NEW_TASK lets this start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The toast follows startActivity, so it appears only when the launch did not throw.
            showToastIcon(R.drawable.perm_autorun);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.setClassName("com.meizu.safe", "com.meizu.safe.newpermission.ui.AdaptLegacyActivity");
                intent.putExtra("packageName", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showToastIcon(R.drawable.perm_autorun);
            } catch (Exception e2) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        super.requestOverlayPermission(context);
                } catch (Exception ex) {
                    // Reached only when the base-class request itself throws.
                    Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Both dialogs share this listener, which logs an analytics event, shows a hint toast and
     * opens accessibility settings.
     */
    @Override
    public void showAccessibilityDialog(Activity activity) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            AppLauncher.init();
            MobclickAgent.onEvent(AppContext.getInstance(), "permission_accessibility");
            showToastIcon(R.drawable.perm_meizu_accessibility);
            openAccessibilitySettings(activity);
        };

        // When the grant flag is stored and the wallpaper is inactive, the dialog has only a
        // positive button. Otherwise it also offers a negative button with no action.
        if (AppContext.getConfigPrefs().getBoolean("already_accessibility_permission", false) && !WallpaperSet.isLiveWallpaperActive()) {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
            builder.setPositiveButton(R.string.iknown, listener);
            builder.setTitle(R.string.alert_title);
            builder.setIcon(R.drawable.dialog_alert);
            builder.setMessage(R.string.accessibility_no_wallpaper_alert);
            builder.create().show();
        } else {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
            builder.setPositiveButton(R.string.go_set, listener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setTitle(R.string.alert_title);
            builder.setIcon(R.drawable.dialog_alert);
            builder.setMessage(R.string.accessibility_alert);
            builder.create().show();
        }
    }

    /**
     * Rows in display order: overlay, battery optimisation (API 23+, only while not exempt),
     * auto-run, power saving, accessibility (API 22+), wallpaper, then the lock-app help page.
     * Each checked state is read once here and stays stale until the list is rebuilt.
     */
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
                // Passes the current activity rather than the application context.
                requestOverlayPermission(AppContext.getInstance().getCurrentActivity());
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
            }
        };
        items.add(floatItem);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
            // The row exists only while the app is not exempt, so it disappears on the next
            // rebuild once granted.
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
                        } catch (Exception error) {
                            Toast.makeText(AppContext.getInstance(), R.string.donot_again, Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                        // Logged whether or not the settings screen opened.
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_battery");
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
                enableAutoRun();
                showToastIcon(R.drawable.perm_autorun);
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
            }
        };
        // The flag only records that an auto-run screen opened, not what the user chose there.
        autorunItem.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
        items.add(autorunItem);

        PermissionItem powerItem = new PermissionItem();
        // Uses the same title and summary resources as the battery row, but opens the vendor power
        // screen.
        powerItem.titleRes = R.string.per_baohuo_label;
        powerItem.summaryRes = R.string.per_baohuo_desc;
        powerItem.checked = AppContext.getConfigPrefs().getBoolean("already_powersafe", false);
        powerItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablePowerSave();
                showToastIcon(R.drawable.perm_autorun);
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_power");
            }
        };
        items.add(powerItem);

        // Strictly greater than 21, so API 22 and up.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibilityItem = new PermissionItem();
            accessibilityItem.titleRes = R.string.per_accessibility_label;
            accessibilityItem.summaryRes = R.string.per_accessibility_desc;
            accessibilityItem.checked = YAccessibilityService.isConnected();
            accessibilityItem.clickListener = v -> {
                showAccessibilityDialog(AppContext.getInstance().getCurrentActivity());
            };
            items.add(accessibilityItem);
        }

        PermissionItem wallpaperItem = new PermissionItem();
        wallpaperItem.titleRes = R.string.per_wallpaper_label;
        wallpaperItem.summaryRes = R.string.per_wallpaper_desc;
        wallpaperItem.checked = WallpaperSet.isLiveWallpaperActive();
        wallpaperItem.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from either path below is only logged.
                try {
                    // With the wallpaper active, the dialog offers to clear it instead. The
                    // positive button does nothing, and the negative one calls
                    // WallpaperManager.clear(), which restores the system default.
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
     * Sets "already_autorun" whenever a launch does not throw, not when the user actually enables
     * anything.
     */
    public void enableAutoRun() {
        // Try each known Meizu screen until one opens
        for (Intent intent : new Intent[]{
                new Intent()
                        .setComponent(new ComponentName("com.meizu.safe",
                                "com.meizu.safe.permission.SmartBGActivity")),
                new Intent()
                        .setComponent(new ComponentName("com.meizu.safe",
                                "com.meizu.safe.permission.PermissionMainActivity"))
        }) {
            try {
                AppContext.getInstance().launchActivity(intent);
                AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
                // Stop at the first component that starts.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback for a failed candidate. On success the flag is set and the loop stops.
                try {
                    Intent fallback = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    fallback.addCategory(Intent.CATEGORY_DEFAULT);
                    fallback.putExtra("packageName", "com.obdazo.eyes");
                    AppContext.getInstance().launchActivity(fallback);
                    AppContext.getConfigPrefs().edit().putBoolean("already_autorun", true).apply();
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag is set only if the launch did not throw.
     */
    public void enablePowerSave() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
            AppContext.getInstance().launchActivity(intent);
            AppContext.getConfigPrefs().edit().putBoolean("already_powersafe", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
