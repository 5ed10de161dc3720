/*
 * Builds the permission settings rows for one ROM family and opens its vendor settings pages,
 * falling back to the base PermissionGuide when no page can be opened. getRomVersion turns a
 * system property into a major number. The test "at most 2 and not -1" on that number decides
 * which overlay pages are tried, which icon is shown and whether a background-power row exists.
 * buildSettingItems reads the current state once to fill each row's checked value, and its click
 * handlers call the request and open methods. openAutostartSettings and openBackgroundSettings
 * store flags in the shared config preferences, and later builds read those flags back as checked
 * state.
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
 * Oppo 权限适配类
 */
public class OppoPermissionGuide extends PermissionGuide {


    /**
     * On API 28 and later the base class handles the request outright. Below that, a known version
     * of 2 or less first tries two old safety-center pages and then falls through to the component
     * list. A version above 2, or -1 for unknown, goes straight to the list. For example, 3.0
     * skips the first block, and 2.0 reaches the list only if both of its pages throw.
     */
    @Override
    public void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestOverlayPermission(context);
            return;
        }
        // The version is read through the application instance, not the context argument, and -1
        // is excluded so an unreadable property never counts as an old ROM.
        float version = getRomVersion(AppContext.getInstance());
        if (version <= 2 && version != -1) {
            try {
                Intent intent = new Intent();
                // NEW_TASK is needed because the activity is started from the application rather
                // than an Activity. A missing component makes startActivity throw, which moves on
                // to the next candidate.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
                AppContext.getInstance().startActivity(intent);
                // The toast appears only after the launch returned, and the return keeps the
                // component list below from also being tried.
                showToast(R.drawable.perm_oppo_color, true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The second old-ROM page is given this app's package name as the packageName
                    // extra.
                    intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity"));
                    intent.putExtra("packageName", AppContext.getInstance().getPackageName());
                    AppContext.getInstance().startActivity(intent);
                    showToast(R.drawable.perm_oppo_color, true);
                    return;
                } catch (Exception e3) {
                    // When both pages throw, control leaves the version block and continues with
                    // the component list.
                    e3.printStackTrace();
                }

            }
        }

        // Candidates use the package/activity form, where a leading dot makes the class relative
        // to the package. They are handed over in this order with start index 0 and the overlay
        // request code.
        String[] apps = new String[]{
                "com.coloros.safecenter/.permission.floatwindow.FloatWindowListActivity",
                "com.coloros.safecenter/.SecureSafeMainActivity",
                "com.coloros.safecenter/.permission.PermissionTopActivity",
                "com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity",
                "com.coloros.safecenter/.MainActivity",
                "com.oppo.safe/com.oppo.safe.permission.PermissionAppListActivity",
                "com.color.safecenter/com.color.safecenter.permission.floatwindow.FloatWindowListActivity"
        };
        try {
            startFirstAvailable(context, apps, 0, OVERLAY_REQUEST_CODE);
            showToast(R.drawable.perm_oppo_app, true);
        } catch (Exception e) {
            Log.e("Oppo", "applyPermission: error ---> to 23 permission");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestOverlayPermission(context);
            }
        }
    }

    @Override
    public boolean hasOverlayPermission(Context context) {
        return super.hasOverlayPermission(context);
    }

    /**
     * A known version of at most 2 gets the old safety-center icon. A newer version, or -1, gets
     * the default float icon.
     */
    @Override
    public int getDefaultIconRes(Context context) {
        float version = getRomVersion(AppContext.getInstance());
        if (version <= 2 && version != -1) {
            return R.drawable.perm_oppo_color;
        } else {
            return R.drawable.perm_float_default;
        }
    }

    /**
     * Returns the major version of ro.build.version.opporom, the part before the first ".", after
     * every v and V is removed. For example, "V3.0" gives 3.0, "v2.1" gives 2.0 and "V11.2" gives
     * 11.0. A missing property, an empty remainder or a non-numeric major part all give -1.
     */
    @Override
    public float getRomVersion(Context context) {
        String versionName = RomUtils.getSystemProperty("ro.build.version.opporom");
        if (versionName != null) {
            try {
                // split takes a regular expression, so the dot is escaped to split on a literal
                // dot.
                return Float.parseFloat(versionName.replace("v", "").replace("V", "").split("\\.")[0]);
            } catch (Exception e) {
                Log.e("Oppo", "get miui version code error, version : " + versionName);
                Log.e("Oppo", Log.getStackTraceString(e));
            }
        }
        return -1;
    }

    /**
     * Tries each autostart page in order and stops at the first launch that does not throw. The
     * flag it then writes records only that a page opened, not what the user chose there, and
     * buildSettingItems reads it back as the autorun row's checked state. If every candidate
     * throws, nothing is stored.
     */
    public void openAutostartSettings() {
        Intent[] intents = new Intent[]{
                new Intent().setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startup.StartupAppListActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity")),
                new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.color.safecenter.permission.PermissionTopActivity")),
        };
        for (Intent candidate : intents) {
            try {
                AppContext.getInstance().launchActivity(candidate);
                SharedPreferences prefs = AppContext.getConfigPrefs();
                prefs.edit().putBoolean("already_autorun", true).apply();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same first-success loop over the background and autostart pages. On success it also
     * sends the already_power analytics event and stores the already_power flag, which the old-ROM
     * power row shows as checked.
     */
    public void openBackgroundSettings() {
        Intent[] intents = new Intent[]{
                new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity")),//背景应用管理
                new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity")),//自启管理
        };
        for (Intent candidate : intents) {
            try {
                AppContext.getInstance().launchActivity(candidate);
                MobclickAgent.onEvent(AppContext.getInstance(), "already_power");
                SharedPreferences prefs = AppContext.getConfigPrefs();
                prefs.edit().putBoolean("already_power", true).apply();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every checked value is read once at build time, so the list must be rebuilt to reflect
     * changes made in the settings pages. Rows are added in this order: floating window, optional
     * power, notification, battery, autorun, accessibility, wallpaper, lock.
     */
    @Override
    public List<PermissionItem> buildSettingItems() {
        // The value is captured as final so the click lambdas reuse what was read here instead of
        // reading the property again on each click.
        final float version = getRomVersion(AppContext.getInstance());
        List<PermissionItem> items = new ArrayList<>();
        //悬浮窗
        PermissionItem pl_float = new PermissionItem();
        pl_float.titleRes = R.string.permission_float;
        pl_float.summaryRes = R.string.permission_float_content;
        pl_float.checked = hasOverlayPermission(AppContext.getInstance());
        // Old ROMs open the safety-center pages directly, while newer or unknown versions go
        // through the base-class dialog first.
        pl_float.clickListener = view -> {
            if (version <= 2 && version != -1) {
                requestOverlayPermission(AppContext.getInstance().getCurrentActivity());
            } else {
                showOverlayPermissionDialog(AppContext.getInstance().getCurrentActivity());
            }
            MobclickAgent.onEvent(AppContext.getInstance(), "permission_float");
        };
        items.add(pl_float);
        if (version <= 2 && version != -1) {
            Intent intent1 = new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity"));//背景应用管理
            Intent intent2 = new Intent().setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"));//自启管理
            //省电
            if (isIntentResolvable(intent1) || isIntentResolvable(intent2)) {
                PermissionItem pl_power = new PermissionItem();
                pl_power.titleRes = R.string.permission_power;
                pl_power.summaryRes = R.string.permission_power_content;
                pl_power.clickListener = view -> {
                    openBackgroundSettings();
                    showToastIcon(R.drawable.perm_oppo_app);
                };
                pl_power.checked = AppContext.getConfigPrefs().getBoolean("already_power", false);
                items.add(pl_power);
            }
        }

        // KITKAT is API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //通知
            PermissionItem pl_notification = new PermissionItem();
            pl_notification.titleRes = R.string.permission_notification;
            pl_notification.summaryRes = R.string.permission_notification_content;
            pl_notification.clickListener = view -> {
                openNotificationSettings();
                showToastIcon(R.drawable.perm_oppo_app);
            };
            pl_notification.checked = isNotificationEnabled();
            items.add(pl_notification);
        }
        // On API 23 and later two rows follow here: the battery row, only while the app is still
        // under battery optimization, and the autorun row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
            // The package name is written out here, and both the query and the request Uri below
            // refer to that package.
            if (!powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
                PermissionItem pl_ignore = new PermissionItem();
                pl_ignore.titleRes = R.string.permission_power;
                pl_ignore.summaryRes = R.string.permission_power_content;
                pl_ignore.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // If starting the request page throws, the error toast is shown
                            // instead. The analytics event is sent either way.
                            AppContext.getInstance().startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                    Uri.parse("package:com.obdazo.eyes")));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AppContext.getInstance(), R.string.permission_power_error, Toast.LENGTH_SHORT).show();
                        }
                        MobclickAgent.onEvent(AppContext.getInstance(), "permission_battery");
                    }
                };
                // This repeats the query that guarded the block, so checked is false unless the
                // state changed between the two calls. On old ROMs this row and the power row
                // above share the same title and summary.
                pl_ignore.checked = powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes");
                items.add(pl_ignore);
            }
            //自启
            PermissionItem pl_autorun = new PermissionItem();
            pl_autorun.titleRes = R.string.permission_autorun;
            pl_autorun.summaryRes = R.string.permission_autorun_content;
            // The toast is shown before the page opens, and checked comes from the flag that
            // openAutostartSettings stores.
            pl_autorun.clickListener = view -> {
                showToastIcon(R.drawable.perm_oppo_app);
                openAutostartSettings();
                MobclickAgent.onEvent(AppContext.getInstance(), "permission_autorun");
            };
            pl_autorun.checked = AppContext.getConfigPrefs().getBoolean("already_autorun", false);
            items.add(pl_autorun);
        }
        // Greater than LOLLIPOP means API 22 and later. Checked shows whether the accessibility
        // service is connected when the list is built.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem accessibility = new PermissionItem();
            accessibility.titleRes = R.string.permission_accessibility;
            accessibility.summaryRes = R.string.permission_accessibility_content;
            accessibility.checked = YAccessibilityService.isConnected();
            accessibility.clickListener = view -> openAccessibilitySettings(AppContext.getInstance().getCurrentActivity());
            items.add(accessibility);
        }
        PermissionItem pl_wallpaper = new PermissionItem();
        pl_wallpaper.titleRes = R.string.clear_wallpaper;
        pl_wallpaper.summaryRes = R.string.clear_wallpaper_content;
        // Checked here reports whether a live wallpaper is active, not whether a permission is
        // granted.
        pl_wallpaper.checked = WallpaperSet.isLiveWallpaperActive();
        pl_wallpaper.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With a live wallpaper active, a dialog offers to clear it.
                    // WallpaperManager.clear() resets to the system default, and an IOException
                    // from it is only printed. The negative button gets a null listener.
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
                    // Any failure in the dialog or guard path is printed and swallowed, so the
                    // click handler never throws.
                    e.printStackTrace();
                }
            }
        };
        items.add(pl_wallpaper);
        //反闪退
        PermissionItem pl_antibug = new PermissionItem();
        // The lock row never sets checked, so its Boolean stays null.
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

}
