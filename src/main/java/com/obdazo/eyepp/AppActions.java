package com.obdazo.eyepp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import app.permission.GuideManager;

import com.frame.AlarmScheduler;
import com.frame.AppContext;
import com.obdazo.eyepp.act.HelpDd;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyes.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * Actions started from several screens: sharing, the QQ group, system pages, shortcuts, the
 * market alert, and the alarms behind the rest reminder and the night-off time.
 */
public class AppActions {

    /**
     * The app's QQ group.
     */
    private static final String QQ_GROUP_KEY = "G8RbF6YDN8-tG4z2zkS7LGQMsYhUi3n2";

    /**
     * The market alert waits until the app has been started this many times.
     */
    private static final int MARKET_ALERT_LAUNCH_NUM = 3;

    public static void share(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "我在用『" + activity.getString(R.string.app_name)
                    + "』护眼，推荐给你：market://details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    public static void joinQqGroup() {
        joinGroup(QQ_GROUP_KEY);
    }

    /**
     * Opens QQ's join page for the group with this key; without QQ only a toast shows.
     */
    public static void joinGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            AppContext.getInstance().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AppContext.getInstance(), "未安装手机QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The system page of this app, where its permissions are granted.
     */
    public static void openSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + AppContext.getInstance().getPackageName()));
            AppContext.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Closes every screen of the app. The filter, run by NightSdd, stays as it is.
     */
    public static void exit() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static void showHelp(Activity activity) {
        activity.startActivity(new Intent(activity, HelpDd.class));
    }

    /**
     * The launcher broadcast used before API 26 to put a shortcut to the activity on the home
     * screen. "duplicate" false keeps a second tap from adding a second icon.
     */
    public static void addShortcut(Class<?> cls, String label, int icon) {
        Context context = AppContext.getInstance();
        Intent shortcutIntent = new Intent(context, cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        context.sendBroadcast(intent);
    }

    /**
     * Milliseconds as hours and minutes, for example 3,900,000 gives "1小时5分钟".
     */
    public static String formatDuration(long millis) {
        long minutes = millis / (60 * 1000);
        long hours = minutes / 60;
        if (hours > 0) {
            return hours + "小时" + (minutes % 60) + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return "不足1分钟";
    }

    /**
     * True when the home goes on without the market alert: the user has answered it before, or the
     * app has not been started often enough yet. Otherwise the alert is shown and false returned.
     * Either answer marks it answered, which also lets the splash show its ads.
     */
    public static boolean isMarketAlertSkipped(final Activity activity) {
        if (AppContext.getInstance().isCommented()
                || AppContext.getInstance().getLaunchNum() < MARKET_ALERT_LAUNCH_NUM) {
            return true;
        }
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
        builder.setTitle("给个好评");
        builder.setMessage("如果『" + activity.getString(R.string.app_name) + "』对您有帮助，请到应用市场给我们一个好评吧！");
        builder.setPositiveButton("去好评", (dialog, which) -> {
            AppContext.getInstance().markCommented(1);
            try {
                com.frame.AppLauncher.openMarket(activity.getPackageName());
            } catch (Exception e) {
                Toast.makeText(AppContext.getInstance(), "未找到应用市场", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("不了", (dialog, which) -> AppContext.getInstance().markCommented(2));
        builder.create().show();
        return false;
    }

    /**
     * The home's own prompt, shown when no market alert is up: the night-mode power settings, until
     * the user has answered it once ("isAlreadySetPower", saved by the dialog).
     */
    public static void prepareHome(Activity activity) {
        if (!AppContext.getConfigPrefs().getBoolean("isAlreadySetPower", false)) {
            GuideManager.getInstance(AppContext.getInstance()).getGuide().showNightModeDialog(activity);
        }
    }

    /**
     * One NIGHT_TRIE_BROADCAST after intervalMillis; NightSdd shows the rest tip for it. A new
     * call replaces the pending one.
     */
    public static void scheduleRestReminder(long intervalMillis) {
        new AlarmScheduler().scheduleBroadcast(System.currentTimeMillis() + intervalMillis, NightSdd.NIGHT_TRIE_BROADCAST);
    }

    public static void cancelRestReminder() {
        new AlarmScheduler().cancelBroadcast(NightSdd.NIGHT_TRIE_BROADCAST);
    }

    /**
     * Schedules NIGHT_CLOSE_BROADCAST, which makes NightSdd close the filter, at the next "HH:mm"
     * (today if still ahead, else tomorrow). An empty time means no switch-off: a pending one is
     * cancelled.
     */
    public static void scheduleNightOff(String time) {
        if (TextUtils.isEmpty(time)) {
            new AlarmScheduler().cancelBroadcast(NightSdd.NIGHT_CLOSE_BROADCAST);
            return;
        }
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        new AlarmScheduler().scheduleBroadcast(calendar.getTimeInMillis(), NightSdd.NIGHT_CLOSE_BROADCAST);
    }
}
