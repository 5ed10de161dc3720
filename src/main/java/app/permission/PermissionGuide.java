/*
 * Builds the app's permission checklist and guides the user to the system screens that grant each
 * item. buildSettingItems creates one PermissionItem per row. Each row stores its current state in
 * checked and has a click handler that opens the matching settings screen, a dialog or a web page.
 * getPendingItems filters that list down to what is still to do. Most actions go through the
 * AppContext singleton: its current activity hosts dialogs, and its launchActivityForResult starts
 * screens with the request codes declared here. Many checks and launches catch their own
 * exceptions and log or toast instead of failing, and showToast shows an animated icon toast on
 * whichever context is available.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.selnobex.WebAy;
import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.act.RequestProvider;
import com.obdazo.eyepp.dialog.DialogHelper.DialogBuilder;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.frame.LogUtil;
import com.frame.WallpaperSet;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGuide {

    /**
     * Answer from a permission dialog: showIconDialog passes true for the go-to-settings button
     * and false for the decline button.
     */
    public interface ResultCallback {
        void onResult(boolean isOk);
    }

    /**
     * Request codes sent with launched settings screens so their results can be told apart;
     * requestOverlayPermission uses OVERLAY_REQUEST_CODE and openAccessibilitySettings uses
     * ACCESSIBILITY_REQUEST_CODE.
     */
    public static final Integer OVERLAY_REQUEST_CODE = 10009;
    public static final Integer ACCESSIBILITY_REQUEST_CODE = 10010;
    public static final Integer NOTIFICATION_REQUEST_CODE =  10008;
    public static final Integer USAGE_REQUEST_CODE =  10007;

    /**
     * Opens the system overlay-permission screen for this package, then shows the upward-arrow
     * toast as a hint. The action string is read from the Settings field by reflection, so where
     * the field is absent the lookup throws, the error is only logged and nothing opens.
     */
    public void requestOverlayPermission(Context context) {
        try {
            Class c = Settings.class;
            Field declaredField = c.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent localIntent = new Intent(declaredField.get(null).toString());
            // The package: URI points the screen straight at this app instead of the list of all
            // apps.
            localIntent.setData(Uri.parse("package:" + context.getPackageName()));
            AppContext.getInstance().launchActivityForResult(localIntent, OVERLAY_REQUEST_CODE);
            showToastIcon(R.drawable.ic_28707023_arrow_top);
        } catch (Exception e) {
            Log.e("android:23", Log.getStackTraceString(e));
        }
    }

    /**
     * Chooses the check by API level: the Settings check from API 23, the app-op check on 19 to
     * 22, and below 19 the permission counts as granted.
     */
    public boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return canDrawOverlaysCompat(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 = AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return isOpAllowed(context, 24);
        } else {
            return true;
        }
    }

    /**
     * Calls Settings.canDrawOverlays by reflection. The result starts as true, so a failed lookup
     * or invocation reports the permission as granted.
     */
    public boolean canDrawOverlaysCompat(Context ctx) {
        boolean overlay = true;
        try {
            @SuppressWarnings("rawtypes")
            Class cls = Settings.class;
            @SuppressWarnings("unchecked")
            Method canDrawOverlays = cls.getDeclaredMethod("canDrawOverlays", Context.class);
            overlay = (Boolean)canDrawOverlays.invoke(null, ctx);
        } catch(Exception e) {
            Log.e("android23", Log.getStackTraceString(e));
        }
        return overlay;
    }

    /**
     * Builds the rows in display order: overlay, notifications, battery exemption, accessibility,
     * wallpaper and lock, with the first four gated by API level. Each checked value is read once,
     * here, so the list is a snapshot and must be rebuilt to reflect changes.
     */
    public List<PermissionItem> buildSettingItems() {
        List<PermissionItem> items = new ArrayList<PermissionItem>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionItem it = new PermissionItem();
            it.titleRes = R.string.permission_overlay_name;
            it.summaryRes = R.string.permission_overlay_description;
            it.checked = hasOverlayPermission(AppContext.getInstance());
            it.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOverlayPermission(AppContext.getInstance().getCurrentActivity());
                }
            };
            items.add(it);
        }

        // The notification row opens the app's notification settings and then shows the arrow hint
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PermissionItem it = new PermissionItem();
            it.titleRes = R.string.permission_notification_name;
            it.summaryRes = R.string.permission_notification_description;
            it.clickListener = view -> {
                openNotificationSettings();
                showToastIcon(R.drawable.ic_28707023_arrow_top);
            };
            it.checked = isNotificationEnabled();
            items.add(it);
        }
	    
	    
	    // The battery row appears only while the app is not exempt from battery optimizations, so
	    // its checked value is always false when built; once the app is exempt, the row drops out
	    // on the next build instead of showing as done.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    PowerManager powerManager =
			    (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);

		    //判断是否没有加入白名单, 没加白名单才显示
		    if (!powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
			    PermissionItem it = new PermissionItem();
			    it.titleRes = R.string.permission_white_name;
			    it.summaryRes = R.string.permission_white_description;
			    it.clickListener = new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    try {
						    // Asks the system to exempt the package directly; if no activity
						    // handles the request, the exception is caught and a not-found toast
						    // shows.
						    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.obdazo.eyes"));
						    AppContext.getInstance().startActivity(intent);
					    } catch (Exception ignored) {
						    Toast.makeText(AppContext.getInstance(), R.string.not_find_action, Toast.LENGTH_SHORT).show();
					    }
				    }
			    };
			    it.checked = powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes");
			    items.add(it);
		    }
	    }
	    
	    
        // Accessibility row above API 21 only; its state is whether the service reports a live
        // connection.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem it = new PermissionItem();
            it.titleRes = R.string.permission_accessibility_name;
            it.summaryRes = R.string.permission_accessibility_description;
            it.checked = YAccessibilityService.isConnected();
            it.clickListener = (View v) -> {
                showAccessibilityDialog(AppContext.getInstance().getCurrentActivity());
            };
            items.add(it);
        }

        PermissionItem it = new PermissionItem();
        it.titleRes = R.string.permission_wallpaper_name;
        it.summaryRes = R.string.permission_wallpaper_description;
        it.checked = WallpaperSet.isLiveWallpaperActive();
        it.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With a live wallpaper already active, the dialog's negative button clears
                    // the wallpaper, and the positive button has no listener.
                    if(WallpaperSet.isLiveWallpaperActive()) {
                        DialogBuilder builder = new DialogBuilder(AppContext.getInstance().getCurrentActivity());
                        builder.setPositiveButton(R.string.wallpaper_reset_message, null);
                        builder.setNegativeButton(R.string.label_set_static_wallpaper, (dialog, which) -> {
                            try {
                                WallpaperManager.getInstance(AppContext.getInstance()).clear();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                        builder.setCancelText(R.string.dialog_cancel);
                        builder.setIcon(R.drawable.ic_did_28799613);
                        builder.setTitle(R.string.wallpaper_apply);
                        builder.build().show();
                    } else {
                        // Otherwise, an activity implementing RequestProvider starts the wallpaper
                        // guard through its request object; with any other activity or none,
                        // resetWallpaper sets the wallpaper directly.
                        if(AppContext.getInstance().getCurrentActivity() != null && AppContext.getInstance().getCurrentActivity() instanceof RequestProvider) {
                            RequestProvider activity = (RequestProvider) AppContext.getInstance().getCurrentActivity();
                            activity.getRequest().startWallpaperGuard();
                        } else {
                            resetWallpaper();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        items.add(it);
        
        // The lock row never sets checked, so it stays null; getPendingItems counts it as pending
        // but never as missing.
        PermissionItem lock = new PermissionItem();
        lock.titleRes = R.string.permission_lock_description;
        lock.summaryRes = R.string.permission_lock_name;
        lock.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the in-app web activity, passing the page through the url, key and
                    // title extras.
                    Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
                    intent.putExtra("url", "http://h5.app.example/eyes/eyes_lock.html");
                    intent.putExtra("key", "eyes_lock");
                    intent.putExtra("title", "锁定应用（反闪退）");
                    AppContext.getInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        items.add(lock);

        return items.isEmpty() ? null : items;
    }

    /**
     * Toggles the wallpaper: an active live wallpaper is cleared, otherwise WallpaperSet installs
     * the app's wallpaper. Failures are only printed.
     */
    public void resetWallpaper() {
        try {
            if (WallpaperSet.isLiveWallpaperActive()) {
                WallpaperManager.getInstance(AppContext.getInstance()).clear();
            } else {
                WallpaperSet.setWallpaper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks, through the default-icon dialog, for overlay permission and opens the overlay screen
     * on consent. The launch uses the application context, or the AppContext instance when context
     * is null, so the callback does not hold the caller.
     */
    public void showOverlayPermissionDialog(Context context) {
        final Context target;
        if (context == null) {
            target = AppContext.getInstance();
        } else {
            target = context.getApplicationContext();
        }
        showPermissionDialog(context, "您需要在开启悬浮窗权限，才能正常使用《夜间模式》",
                new ResultCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        if (isOk) {
                            requestOverlayPermission(target);
                        }
                    }
                });
    }

    /**
     * Shows a one-time dialog leading to power settings. It returns true when nothing is shown:
     * getPowerSettingsIntent returns null here, so the isAlreadySetPower flag is stored and true
     * returned. A non-activity context also returns true, after a toast. false means the dialog
     * was shown or an error occurred.
     */
    public boolean showNightModeDialog(Context context) {
        try {
            Intent intent = getPowerSettingsIntent();
            if (intent == null) {
                AppContext.getConfigPrefs().edit().putBoolean("isAlreadySetPower", true).apply();
                return true;
            }
            if (!(context instanceof Activity)) {
                Toast.makeText(context, "context is no activity", Toast.LENGTH_SHORT).show();
                return true;
            }
            // The intent is later started from a stored context reference, so it is flagged to
            // start a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The button reaches the context only through a SoftReference; if it has been cleared,
            // get() returns null, the resulting exception is caught and nothing opens.
            SoftReference<Context> softReference = new SoftReference<>(context);
            View view = View.inflate(context, R.layout.layout_message_body, null);
            ImageView imageView = view.findViewById(R.id.illustration);
            imageView.setImageResource(getIconRes(context));

            int dp20 = DeviceUtils.dpToPx(20.0F);
            view.setPadding(dp20, 0, dp20, dp20);
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle("");
            builder.setMessage("开启夜间模式运行权限，避免闪退，自动关闭等问题");
            builder.setView(view);
            builder.setPositiveButton(R.string.permission_go_setting, (dialog, which) -> {
                // Both buttons store isAlreadySetPower, so declining marks the prompt handled just
                // as accepting does.
                AppContext.getConfigPrefs().edit().putBoolean("isAlreadySetPower", true).apply();
                if (softReference != null) {
                    try {
                        softReference.get().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("暂不设置", (dialog, which) -> {
                try {
                    AppContext.getConfigPrefs().edit().putBoolean("isAlreadySetPower", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            builder.build().show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows an illustrated dialog explaining the accessibility service, with a tap-to-play voice
     * guide on the illustration. The positive button calls AppLauncher.prepare, records an
     * analytics event and opens accessibility settings with a hint toast.
     */
    public void showAccessibilityDialog(Activity activity) {

        // 定义 Dialog 的点击回调
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            AppLauncher.prepare();

            MobclickAgent.onEvent(AppContext.getInstance(), "permission_accessibility");

            // 根据特定机型和版本显示不同的静态图片/提示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && RomUtils.isXiaomi()) {
                showToastIcon(R.drawable.perm_accessibility_miui);
                openAccessibilitySettings(activity);
            } else {
                showToastIcon(R.drawable.perm_accessibility);
                openAccessibilitySettings(activity);
            }
        };

        View view = View.inflate(AppContext.getInstance(), R.layout.layout_message_body, null);
        ImageView image = view.findViewById(R.id.illustration);
        // The illustration is picked by the same vendor check, regardless of API level.
        image.setImageResource(RomUtils.isXiaomi() ? R.drawable.ic_28699029_cn_oppo : R.drawable.ic_28699026);
        int dp15 = DeviceUtils.dpToPx(15.0F);
        view.setPadding(dp15, 0, dp15, dp15);

        // 将播放语音逻辑绑定到 View 的点击事件上，再次点击停止播放
        view.setOnClickListener(v -> {
            try {
                // The view tag holds the current player. While it is playing, a tap stops and
                // releases it; otherwise the tap releases any finished player and builds a new one
                // from the asset.
                if (view.getTag() != null && view.getTag() instanceof MediaPlayer && ((MediaPlayer) view.getTag()).isPlaying()) {
                    ((MediaPlayer) view.getTag()).stop();
                    ((MediaPlayer) view.getTag()).release();
                    view.setTag(null);
                } else {
                    if (view.getTag() instanceof MediaPlayer) {
                        ((MediaPlayer) view.getTag()).release();
                    }
                    AssetFileDescriptor fileDescriptor = AppContext.getInstance()
                            .getAssets()
                            .openFd("accessibility.ogg");

                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(
                            fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(),
                            fileDescriptor.getLength()
                    );
                    // The asset descriptor is closed once the player has been given its file
                    // descriptor, offset and length.
                    fileDescriptor.close();

                    // The tag is set before prepare, so if prepare or start throws, the next tap
                    // still finds this player and releases it in the else branch.
                    view.setTag(mediaPlayer);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Playback errors are sent to analytics as well as printed.
                MobclickAgent.reportError(AppContext.getInstance(), e);
            }
        });

        try {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setView(view);

            builder.setPositiveButton(R.string.permission_go_setting, listener);

            builder.setNegativeButton(R.string.dialog_close, null);
            builder.setCancelText(R.string.dialog_cancel);
            builder.setIcon(R.drawable.ic_did_28799613);
            builder.setTitle(R.string.accessibility_hint);

            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads whether the app's notifications are enabled through NotificationManagerCompat.
     */
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.getInstance()).areNotificationsEnabled();
    }

    /**
     * Opens the usage access settings list; if no activity handles the action, the error is only
     * printed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            AppContext.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks through AppOpsManager whether the given op is allowed for this app.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    boolean isOpAllowed(Context context, int op) {
        boolean allowed = false;
        // Calls AppOpsManager.checkOp by reflection with the calling uid and this package. Any
        // failure leaves allowed false, so the op reads as denied, the opposite default from
        // canDrawOverlaysCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //AppOpsManager.checkOp is supported since 4.4
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = null;
            try {
                method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                allowed = AppOpsManager.MODE_ALLOWED == mode;
            } catch (Exception e) {
                Log.e("Rom", Log.getStackTraceString(e));
            }
        } else {
            Log.e("Rom", "Below API 19 cannot invoke!");
        }
        return allowed;
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY; a null intent, no match or
     * any exception gives false.
     */
    public boolean isIntentResolvable(Intent intent) {
        try {
            if (intent == null) {
                return false;
            }
            List<ResolveInfo> list = AppContext.getInstance().getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public int getDefaultIconRes(Context context) {
        return R.drawable.ic_28699048;
    }

    /**
     * Launches an explicit component for a result through AppContext, passing this app's package
     * both as the packageName extra and as a package: data URI.
     */
    void startComponent(Context context, String pkgName, String cmpntName, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(pkgName, cmpntName);
        intent.putExtra("packageName", context.getPackageName());
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        AppContext.getInstance().launchActivityForResult(intent, requestCode);
    }

    /**
     * Opens this app's notification settings. The intent carries the platform's package and uid
     * extras and also an app_package and app_uid pair with the same values. If starting it throws,
     * the app details screen is tried, and if that fails too the error goes to analytics.
     */
    public void openNotificationSettings() {
        try {
	        Intent intent=new Intent();
	        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
	        intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.obdazo.eyes");
	        intent.putExtra(Intent.EXTRA_UID,AppContext.getInstance().getApplicationInfo().uid);
	        intent.putExtra("app_package","com.obdazo.eyes");
	        intent.putExtra("app_uid",AppContext.getInstance().getApplicationInfo().uid);

	        // For this one device model the intent is switched to the app details screen, with a
	        // package data URI.
	        if("MI 6".equals(Build.MODEL)){
		        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		        Uri uri= Uri.fromParts("package", "com.obdazo.eyes", null);
		        intent.setData(uri);
	        }
	        AppContext.getInstance().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
	        try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", "com.obdazo.eyes", null);
                intent.setData(uri);
	            AppContext.getInstance().startActivity(intent);
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.getInstance(), e);
            }
        }
    }

    public int getIconRes(Context context) {
        return 0;
    }

    /**
     * Returns no intent, so showNightModeDialog takes its no-settings path.
     */
    public Intent getPowerSettingsIntent() {
        return null;
    }

    /**
     * Starts the first entry of paths, from index on, whose launch does not throw; each failure is
     * logged and the next entry tried. When the last entry fails, an Exception with an empty
     * message is thrown. A path that is not split into two parts only logs and does not throw, so
     * the search stops there.
     */
    public void startFirstAvailable(Context context, String[] paths, int index, int requestCode) throws Exception {
        try {
            startComponentByPath(context, paths[index], requestCode);
        } catch (Exception e) {
            Log.e("Rom", e.getMessage());
            // Each failure advances index by one, so the recursion is at most paths.length deep.
            if (index >= paths.length - 1) {
                throw new Exception("");
            } else {
                startFirstAvailable(context, paths, index + 1, requestCode);
            }
        }
    }

    /**
     * Splits a "package/class" path and launches that component; a class starting with a dot is
     * relative to the package, so "com.a/.Main" launches com.a.Main. Parts after the second are
     * ignored. A path without a slash is logged and skipped without throwing.
     */
    public void startComponentByPath(Context context, String path, int requestCode) {
        String[] parts = path.split("/");
        if (parts.length < 2) {
            LogUtil.error(path);
            return;
        } else {
            String pkgName = parts[0];
            String cmpntName = parts[1];
            if (cmpntName.startsWith(".")) {
                cmpntName = pkgName + cmpntName;
            }
            startComponent(context, pkgName, cmpntName, requestCode);
        }
    }

    public void showPermissionDialog(Context context, String message, ResultCallback callback) {
        showIconDialog(context, message, getDefaultIconRes(context), callback);
    }

    /**
     * Shows a titleless dialog with the message and an illustration padded 15 dp at the sides and
     * bottom. Each button calls callback before dismissing, so callback must be non-null: an
     * exception from it is caught and printed, and dismiss is then not reached.
     */
    public void showIconDialog(Context context, String message, final int iconRes, final ResultCallback callback) {
        try {
            View view = View.inflate(context, R.layout.layout_message_body, null);
            ImageView imageView = view.findViewById(R.id.illustration);
            imageView.setImageResource(iconRes);
            int dp15 = DeviceUtils.dpToPx(15.0F);
            view.setPadding(dp15, 0, dp15, dp15);
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle("");
            builder.hideTitle();
            builder.setMessage(message);
            builder.setView(view);
            builder.setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        callback.onResult(true);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        callback.onResult(false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens accessibility settings for a result; a null activity or a missing handler throws, and
     * a not-found toast shows instead.
     */
    public void openAccessibilitySettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            activity.startActivityForResult(intent, ACCESSIBILITY_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(AppContext.getInstance(), R.string.not_find_action, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The rows of buildSettingItems not yet done, rows without state (checked unset) included,
     * while at least one row is not granted; empty once no row is.
     */
    public List<PermissionItem> getPendingItems() {
        List<PermissionItem> pending = new ArrayList<PermissionItem>();
        boolean missing = false;
        for (PermissionItem item : buildSettingItems()) {
            // Example: overlay TRUE, notification FALSE and lock null give pending [notification,
            // lock] with missing true. If every row were TRUE except the null lock row, missing
            // would stay false and an empty list would be returned.
            if (!Boolean.TRUE.equals(item.checked)) {
                pending.add(item);
            }
            missing |= Boolean.FALSE.equals(item.checked);
        }
        return missing ? pending : new ArrayList<PermissionItem>();
    }

    public void showToastIcon(int res) {
        // Bottom-aligned variant of showToast.
        showToast(res, false);
    }

    public float getRomVersion(Context context) {
        return -1;
    }

    /**
     * Picks the toast's context in order: the connected accessibility service, then the current
     * activity, then the application. The toast lasts LENGTH_LONG and sits 60 px from the top or
     * bottom edge, and its icon plays the long_arrow animation.
     */
    public void showToast(final int res, boolean isTop) {
        try {
            final Context context;
            if(YAccessibilityService.isConnected()) {
                context = YAccessibilityService.getInstance();
            } else if(AppContext.getInstance().getCurrentActivity() != null) {
                context = AppContext.getInstance().getCurrentActivity();
            } else {
                context = AppContext.getInstance();
            }

            final Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(isTop ? Gravity.TOP : Gravity.BOTTOM, 0, 60);
            final View view = View.inflate(context, R.layout.view_toast, null);
            final ImageView image = view.findViewById(R.id.icon);
            image.setImageResource(res);
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.long_arrow);
            image.startAnimation(loadAnimation);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	}
