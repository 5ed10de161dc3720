/*
 * Keeps a foreground service alive that restores the night filter overlay and reacts to screen and
 * custom broadcasts. Start commands and the notification's toggle broadcast share the
 * "user_run_float" preference, where 1 means the filter should be shown. A start command without
 * ACTION_RUN or the close action re-adds a missing overlay from the saved alpha and color. A
 * runtime receiver handles screen on/off and unlock events: it reschedules the rest reminder, runs
 * the daily time alert and, if that does nothing, takes one light-sensor reading to show a
 * bright-room or dark-room tip. The static running flag is set on each start command and cleared
 * in onDestroy.
 */
package com.obdazo.eyepp.service;

import app.helper.UnlockCounter;
import app.overlay.NightBrightnessView;
import app.overlay.NightFilterView;
import app.overlay.NightTipView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.NightPrefs;
import com.obdazo.eyepp.act.KeepLiveDd;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.DeviceUtils;
import com.obdazo.eyes.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class NightSdd extends Service implements SensorEventListener {
    /**
     * Set true in every onStartCommand and false in onDestroy; startRunService reads it to skip
     * starting again, and onCreate reads it before the first start command sets it.
     */
    public static boolean running = false;

    public static String actionShowSetEye = "MSG_SHOW_SET_EYE";
    public static String actionCloseSetEye = "MSG_CLOSE_SET_EYE";
    /**
     * 1800 * 1000 = 1,800,000 ms, so the rest reminder is scheduled 30 minutes after creation and
     * after each unlock.
     */
    private long restReminderIntervalMillis = 1800 * 1000;
    /**
     * Registered in onCreate through registerActions and unregistered in onDestroy, so these
     * actions are handled only while the service exists; every branch sits inside the try, so a
     * failing overlay call cannot escape onReceive.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (actionShowSetEye.equals(action)) {
                    NightBrightnessView.getInstance().show();
                } else if (actionCloseSetEye.equals(action)) {
                    NightBrightnessView.dismiss();
                } else if (NIGHT_CLOSE_BROADCAST.equals(action)) {
                    // Unlike the close start command, this path also stamps night_close_time,
                    // which checkTimeAlert compares against so its close branch runs at most once
                    // per stamp.
                    AppContext.getConfigPrefs().edit().putLong("night_close_time", System.currentTimeMillis()).putInt("user_run_float",0).apply();
                    NightFilterView.dismiss();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    KeepLiveDd.stopKeepLive();
                } else if (NIGHT_TRIE_BROADCAST.equals(action)) {
                    NightTipView.getInstance().showTiredTip();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // When the reminder preference "trie" is on (default true), the pending rest
                    // reminder is cancelled while the screen is off and rescheduled on the next
                    // unlock.
                    if (AppContext.getConfigPrefs().getBoolean("trie", true)) {
                        AppActions.cancelRestReminder();
                    }
                    if (NightTipView.isShowing()) {
                        NightTipView.dismissInstance();
                    }
                    // NEW_TASK is needed because the activity is started from a non-activity
                    // context; the screen-on branch above stops it again.
                    startActivity(new Intent(context, KeepLiveDd.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    UnlockCounter.getInstance().recordUnlock();
                    if (AppContext.getConfigPrefs().getBoolean("trie",true)){
                        AppActions.scheduleRestReminder(restReminderIntervalMillis);
                    }

                    // If the time alert takes either branch, the light-sensor check is skipped for
                    // this unlock.
                    if (checkTimeAlert()) {
                        return;
                    }
                    registerSensorListener();
                } else if (NIGHT_TOGGLE_BROADCAST.equals(action)){
                    // A notification tap opens the brightness panel when the filter is up;
                    // otherwise it prepares the launch state and launches the app's package by
                    // name.
                    if (NightFilterView.isShowing()) {
                        sendBroadcast(new Intent(NightSdd.actionShowSetEye));
                    } else {
                        NightPrefs.prepareLaunch();
                        AppLauncher.launchPackage("com.obdazo.eyes");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Chosen per unlock in registerSensorListener and read by onSensorChanged to decide which tip,
     * if any, the next lux reading may trigger.
     */
    private boolean lightSensorArmed = false;
    private boolean blackSensorArmed = false;

    /**
     * Example: a filter showing at alpha 0.6 with "light_alert" unset gives true; at exactly 0.5
     * the strict comparison gives false.
     */
    private boolean isLightAlertNeeded() {
        if (!NightFilterView.isShowing() || !(NightFilterView.getInstance().getNightAlpha() > 0.5)) {
            return false;
        }
        return AppContext.getConfigPrefs().getBoolean("light_alert", true);
    }

    /**
     * Screen on/off actions reach only receivers registered at runtime, which is why this filter
     * is registered from code here.
     */
    private void registerActions() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionShowSetEye);
            intentFilter.addAction(actionCloseSetEye);
            intentFilter.addAction(NIGHT_CLOSE_BROADCAST);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(NIGHT_TRIE_BROADCAST);
            intentFilter.addAction(NIGHT_TOGGLE_BROADCAST);
            registerReceiver(this.actionReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String ACTION_RUN = "ACTION_RUN";
    public static final String NIGHT_CLOSE_BROADCAST = "ACTION_NIGHT_CLOSE";
    public static final String NIGHT_TOGGLE_BROADCAST = "ACTION_NIGHT_TOGGLE";
    public static final String NIGHT_TRIE_BROADCAST = "ACTION_NIGHT_TRIE";

    /**
     * The same id is passed to startForeground on every start command, so repeated calls replace
     * one notification instead of adding more.
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 123;

    private SensorManager sensorManager = null;

    /**
     * Does nothing while running is true. On API 26 and later, startForegroundService obliges the
     * service to call startForeground soon after starting, which onCreate and onStartCommand both
     * do.
     */
    public static void startRunService() {
        try {
            if(!running) {
                Intent intent = new Intent(AppContext.getInstance(), NightSdd.class);
                intent.setAction(ACTION_RUN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppContext.getInstance().startForegroundService(intent);
                } else {
                    AppContext.getInstance().startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationChannel();
        } else {
            showNotificationLegacy();
        }
    }

    private void showNotificationLegacy() {
        // The layout's root sends the toggle broadcast handled by actionReceiver, and its flash
        // button starts LightSdd with the "light" action. Request code 1 is used for both, and
        // they do not clash because one is a broadcast PendingIntent and the other a service
        // PendingIntent.
        RemoteViews remoteViews = new RemoteViews("com.obdazo.eyes", R.layout.view_notification);
        Intent intent = new Intent(NIGHT_TOGGLE_BROADCAST);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);

        Intent lightIntent = new Intent(getApplicationContext(), LightSdd.class);
        lightIntent.setAction("light");
        remoteViews.setOnClickPendingIntent(R.id.flash, PendingIntent.getService(this, 1, lightIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentText(getString(R.string.mag));
        builder.setContentTitle(getText(R.string.app_name));
        // Make this notification appear in the 'Ongoing events' section
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);
        // Set Notification Small Icon
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContent(remoteViews);
        Notification notification = builder.build();
        // The flags are assigned after build, marking the notification ongoing, not clearable and
        // owned by a foreground service.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;// 不可取消通知
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
    }

    private void showNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews remoteViews = new RemoteViews("com.obdazo.eyes", R.layout.view_notification);
            Intent intent = new Intent(NIGHT_TOGGLE_BROADCAST);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);

            Intent lightIntent = new Intent(getApplicationContext(), LightSdd.class);
            lightIntent.setAction("light");
            remoteViews.setOnClickPendingIntent(R.id.flash, PendingIntent.getService(this, 1, lightIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A low-importance channel that is hidden on the lock screen and shows no lights or
            // badge. It must exist before startForeground posts the notification, and creating the
            // same channel id again on later calls is harmless.
            NotificationChannel channel = new NotificationChannel("my_channel_02",
                    getString(R.string.mag), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(false);
            channel.setShowBadge(false);
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(getString(R.string.mag))
                    .setPriority(Notification.PRIORITY_MAX)
                    // Set Notification Small Icon
                    .setSmallIcon(R.drawable.ic_notification)
                    .setChannelId("my_channel_02")
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setContent(remoteViews);
            Notification notification = builder.build();
            notificationManager.createNotificationChannel(channel);
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        }
    }


    /**
     * Records the user's wish to show the filter before starting, so the restore check in
     * onStartCommand sees user_run_float == 1; the empty action falls through every branch to that
     * check.
     */
    public static void enableAndStart() {
        try {
            AppContext.getConfigPrefs().edit().putInt("user_run_float",1).apply();
            Context context = AppContext.getInstance();
            Intent intent = new Intent(context, NightSdd.class);
            intent.setAction("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContext.getInstance(), "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Schedules the first rest reminder at creation, before any unlock has happened.
        if (AppContext.getConfigPrefs().getBoolean("trie",true)){
            AppActions.scheduleRestReminder(restReminderIntervalMillis);
        }
        try {
            // Posted early so a startForegroundService launch is satisfied even before
            // onStartCommand runs; onStartCommand posts it again.
            startForegroundNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        registerActions();
        // check_error steps from 0 to 1 on the first creation and from 1 to 2 on a later creation
        // when running is false; once it is 2, neither branch changes it.
        if (AppContext.getConfigPrefs().getInt("check_error", 0) == 0) {
          AppContext.getConfigPrefs().edit().putInt("check_error", 1).apply();
        } else if (!running && AppContext.getConfigPrefs().getInt("check_error", 0) == 1) {
            AppContext.getConfigPrefs().edit().putInt("check_error", 2).apply();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so startRunService will start the service again; the receiver is unregistered so
        // no screen or unlock events reach a destroyed instance.
        running = false;
        try {
            unregisterReceiver(this.actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopForeground(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Unregistering on the first event means each registration delivers a single reading,
            // so at most one tip is shown per unlock.
            sensorManager.unregisterListener(this);
            float lux = event.values[0];
            // Example: with a dark filter shown, 80 lux shows the light tip; with the filter
            // hidden, 5 lux shows the dark tip; readings from 7 to 50 lux show nothing. One flag
            // needs the filter shown and the other needs it hidden, so a single
            // registerSensorListener call does not set both.
            if (this.lightSensorArmed && lux > 50) {
                NightTipView.getInstance().showLightTip();
                return;
            } else if (this.blackSensorArmed && lux < 7) {
                NightTipView.getInstance().showBlackTip();
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and also sent to the analytics error report.
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before any work, so startRunService stops issuing new starts once a command has
        // arrived, even if later steps fail.
        running = true;
        try {
            startForegroundNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (intent != null) {
                String action = intent.getAction();
                // ACTION_RUN only keeps the service up, and like the close action it returns
                // before the overlay restore check.
                if (ACTION_RUN.equals(action)) {
                    return START_STICKY;
                } else if (NIGHT_CLOSE_BROADCAST.equals(action)) {
                    AppContext.getConfigPrefs().edit().putInt("user_run_float",0).apply();
                    NightFilterView.dismiss();
                    return START_STICKY;
                } else if (NIGHT_TOGGLE_BROADCAST.equals(action)) {
                    if (NightFilterView.isShowing()) {
                        sendBroadcast(new Intent(NightSdd.actionShowSetEye));
                    } else {
                        NightPrefs.prepareLaunch();
                        AppLauncher.launchPackage("com.obdazo.eyes");
                    }
                    DeviceUtils.collapseStatusBar();
                }
            }
            // Reached for a null intent after a sticky restart, for the empty action from
            // enableAndStart, or after the toggle action; the overlay is rebuilt from the saved
            // alpha and color only when it is missing and the user left it on.
            if (!NightFilterView.isShowing() && AppContext.getConfigPrefs().getInt("user_run_float",0) ==1) {
                NightFilterView instance = NightFilterView.getInstance();
                instance.setNightAlpha(NightPrefs.getSavedNightAlpha());
                instance.setNightColor(NightPrefs.getSavedNightColor());
                instance.addToWindow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service with a null intent if it is killed,
        // and that intent takes the restore path above.
        return START_STICKY;
    }

    /**
     * Delivered through the runtime receiver, so it only has an effect while a NightSdd instance
     * is registered.
     */
    public static void sendCloseBroadcast(Context context) {
        try {
            context.sendBroadcast(new Intent(NIGHT_CLOSE_BROADCAST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when it acts, letting the unlock handler skip the sensor tip. Example with the
     * defaults 22:00 and 06:00 applied to today's date: an unlock at 23:10 whose night_start_time
     * predates 22:00 today shows the night tip if the filter is hidden, stamps night_start_time
     * with now and returns true. A second unlock at 23:30 finds autoRunTime older than that stamp
     * and falls through.
     */
    private boolean checkTimeAlert() {
        if (!AppContext.getConfigPrefs().getBoolean("time_alert", false)) {
            return false;
        }
        try {
            long lastNightStartTime = AppContext.getConfigPrefs().getLong("night_start_time", 0);
            long lastNightCloseTime = AppContext.getConfigPrefs().getLong("night_close_time", 0);
            // Times are stored as "HH:mm"; a value without a colon or with non-digits throws, the
            // error is reported, and the method returns false.
            String[] autorunTimes = AppContext.getConfigPrefs().getString("autorun_time", "22:00").split(":");
            String[] autocloseTimes = AppContext.getConfigPrefs().getString("autoclose_time", "06:00").split(":");
            Calendar alertTime = Calendar.getInstance();
            alertTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(autorunTimes[0]));
            alertTime.set(Calendar.MINUTE, Integer.parseInt(autorunTimes[1]));
            long autoRunTime = alertTime.getTimeInMillis();
            alertTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(autocloseTimes[0]));
            alertTime.set(Calendar.MINUTE, Integer.parseInt(autocloseTimes[1]));
            long autoCloseTime = alertTime.getTimeInMillis();
            long now = System.currentTimeMillis();
            if (now > autoRunTime && autoRunTime > lastNightStartTime) {
                if (!NightFilterView.isShowing()) {
                    NightTipView.getInstance().showNightTip();
                }
                // Stamping the start time keeps autoRunTime > lastNightStartTime false until the
                // next day's autorun time.
                AppContext.getConfigPrefs().edit().putLong("night_start_time", System.currentTimeMillis()).apply();
                return true;
            }
            // The close branch covers the daytime between autoclose and autorun, once per close
            // stamp. It closes the filter only if it is shown, but it still returns true.
            if (now < autoRunTime && now > autoCloseTime && autoCloseTime > lastNightStartTime
                    && autoCloseTime > lastNightCloseTime) {
                if (NightFilterView.isShowing()) {
                    sendCloseBroadcast(AppContext.getInstance());
                    MobclickAgent.onEvent(AppContext.getInstance(), "time_alert_auto_close");
                }
                // The receiver's close action writes the same key, so either path blocks this
                // branch for the rest of the day.
                AppContext.getConfigPrefs().edit().putLong("night_close_time", System.currentTimeMillis()).apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
        return false;
    }

    /**
     * Dark-room tips are offered only while the filter is hidden, with "black_alert" defaulting to
     * true.
     */
    private boolean shouldBlackAlert() {
        return !NightFilterView.isShowing() && AppContext.getConfigPrefs().getBoolean("black_alert", true);
    }

    private void registerSensorListener() {
        try {
            this.lightSensorArmed = isLightAlertNeeded();
            this.blackSensorArmed = shouldBlackAlert();
            // No sensor work is done when neither tip can apply.
            if (!this.lightSensorArmed && !this.blackSensorArmed) {
                return;
            }
            Sensor lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            try {
                // Drops any earlier registration first so repeated unlocks do not leave two
                // listeners attached; a failure here is swallowed so registration still proceeds.
                this.sensorManager.unregisterListener(this);
            } catch (Exception e) {
            }
            // SENSOR_DELAY_NORMAL is enough because only the first reading is used.
            this.sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }
}
