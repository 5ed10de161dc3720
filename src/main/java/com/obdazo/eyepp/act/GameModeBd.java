/*
 * Game-mode settings screen with toggles for notification, SMS and call behaviour, a row of
 * "dirMode" choices, a grid of stored quick-start apps, and a home-screen shortcut. Toggles write
 * straight to the config preferences. The notification and SMS toggles first pass through
 * ensureNotificationAccess, whose settings round trip ends in onActivityResult with request code
 * 1003. Each onResume rereads the comma-separated "quick_start_apps" preference through
 * refreshAppList, which then narrows the accessibility service to those packages. A grid tap
 * launches an app only while the accessibility service is connected; otherwise it opens the
 * permission guide.
 */
package com.obdazo.eyepp.act;

import app.overlay.QuickStartView;
import app.permission.GuideManager;
import app.permission.PermissionGuide;
import com.selnobex.AdManager;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.AppListAdapter;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GameModeBd extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CheckBox notifyCheckBox;
    private CheckBox smsCheckBox;
    private CheckBox callCheckBox;
    private TextView countText;
    /**
     * Row of mode views; onCreate maps each child by index onto the codes array and tags it with
     * that index.
     */
    private LinearLayout dirContainer;
    private AppListAdapter appAdapter;
    private AdManager adBannerLoader;
    /**
     * Cached result of isNotificationListenerEnabled. It is set in onCreate and turned on again
     * only in onActivityResult after the settings screen returns with access granted, so a grant
     * made elsewhere is seen only on the next onCreate.
     */
    private boolean notificationAccessEnabled;
    /**
     * Prompt to enable accessibility. It is swapped with the quick-start edit control according to
     * whether the service is connected, both in onCreate and when the accessibility request
     * returns.
     */
    private View accessibilityTip;

    /**
     * Returns true when access is already cached as enabled. Otherwise it shows a dialog and
     * returns false so the caller stops before flipping its checkbox. The dialog's confirm button
     * opens the notification-listener settings for result 1003 and shows a pointing-hand toast as
     * a guide.
     */
    private boolean ensureNotificationAccess(){
        if(!notificationAccessEnabled){
            final DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
            builder.setContent(R.string.notification_sms_desc, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    // Below API 22 the Settings constant isn't available, so the same action
                    // string is written out by hand.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
                        intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    }else{
                        intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    }
                    startActivityForResult(intent, 1003);
                    GuideManager.getInstance(GameModeBd.this.getApplicationContext()).getGuide().showToastIcon(R.drawable.hand_top_right);
                }
            });
            builder.setCancelButton(R.string.text_cancel, null);
            builder.setTitle(R.string.dialog_tilte);
            builder.setTitleBackground(R.drawable.dialog_title_bg);
            builder.setConfirmText(R.string.next_step);
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * True only when this app's own package is among the packages the system lists as enabled
     * notification listeners.
     */
    private static boolean isNotificationListenerEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * Resolves the default handler of the home intent. It returns null when there is no activity
     * info, or when the answer is the "android" package, which is the system chooser answering
     * when no single default launcher is set. It returns "" when any exception is thrown, for
     * example from a null ResolveInfo.
     */
    public static String getHomePackageName(){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = AppContext.getInstance().getPackageManager().resolveActivity(intent, 0);

            if (resolveInfo.activityInfo == null) return null;
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return null;
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Limits the running accessibility service to the quick-start apps, "com.obdazo.eyes" and the
     * launcher. If the service isn't running, nothing changes.
     */
    private void configureAccessibility(){
        try{
            if(YAccessibilityService.isConnected()){
                // The preference is split on commas, so "a,b" becomes [a, b, com.obdazo.eyes,
                // launcher]. A missing preference makes getString return null and split throw; the
                // catch absorbs this and leaves the service's info as it was.
                List<String> packages = new ArrayList<String>(
                        Arrays.asList(AppContext.getDataPrefs().getString("quick_start_apps", null).split(",")));
                packages.add("com.obdazo.eyes");
                packages.add(getHomePackageName());
                String[] packageNames = packages.toArray(new String[0]);
                for (String packageName: packageNames
                ) {
                    Log.e("com.obdazo.eyes", "initAccessibility: "+packageName );
                }
                // Only window-state changes and view focus events are requested, and events of one
                // type are throttled by the 100 ms notification timeout.
                AccessibilityServiceInfo info = new AccessibilityServiceInfo();
                info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED |
                                  AccessibilityEvent.TYPE_VIEW_FOCUSED;
                info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
                info.packageNames = packageNames;
                info.notificationTimeout = 100;
                // setServiceInfo replaces the running service's whole configuration, so every
                // field set above takes effect together.
                YAccessibilityService.getInstance().setServiceInfo(info);

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void refreshPackageState(){
        getPackageManager();
    }


    /**
     * Both steps are posted to the main thread one after the other, so the caller returns at once
     * and the work runs on later passes of the main loop. A missing stored value yields an empty
     * list, which hides the apps tip. After the grid and count update, the accessibility filter is
     * reapplied.
     */
    public void refreshAppList(){
        ThreadUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                List<String> apps;
                try{
                    // An empty stored string splits to [""], a one-element list, so it counts as
                    // one app rather than none.
                    apps = Arrays.asList(AppContext.getDataPrefs().getString("quick_start_apps", null).split(","));
                }catch (Exception e){
                    e.printStackTrace();
                    apps = new ArrayList<>();
                }
                final List<String> appList = apps;
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        appAdapter.setApps(appList);
                        appAdapter.notifyDataSetChanged();
                        if(countText!=null){
                            countText.setText(GameModeBd.this
                                    .getString(R.string.game_mode_app_count, appList.size()));
                        }
                        findViewById(R.id.apps_tip_ll).setVisibility(appList.size()==0?View.GONE:View.VISIBLE);
                        configureAccessibility();
                    }
                });
            }
        });
    }

    /**
     * For request 1003, once access is granted the cache turns on and both toggles are restored
     * from their stored values, which default to checked. If access is still missing they stay
     * unchecked. The accessibility request only swaps the tip and the edit control to match the
     * service's current state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1003){
            if (GameModeBd.isNotificationListenerEnabled(getApplicationContext())) {
                notificationAccessEnabled = true;
                notifyCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("game_notify_bother", true));
                smsCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("game_sms_bother", true));
                refreshPackageState();
            }
        }else if(requestCode==PermissionGuide.ACCESSIBILITY_REQUEST_CODE){
            if(YAccessibilityService.isConnected()){
                accessibilityTip.setVisibility(View.GONE);
                findViewById(R.id.quick_start_apps_edit).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.quick_start_apps_edit).setVisibility(View.GONE);
                accessibilityTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_mode_help:
                AppActions.showHelp(this);
                break;
            case R.id.game_mode_app_select:
                startActivity(new Intent(this, AppChooseDd.class));
                break;
            case R.id.game_mode_return_home:
                // Before API 26 the shortcut goes through AppActions.addShortcut. From API 26 on,
                // a pin request is made only when the launcher supports it, using the fixed id
                // "pinned-shortcut" and GameModeDd as the target. The tip dialog below is shown in
                // every case, including when pinning isn't supported.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    AppActions.addShortcut(GameModeDd.class, AppContext.getInstance().getString(R.string.action_game_mode), R.drawable.mode_game);
                }else{
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    if(shortcutManager.isRequestPinShortcutSupported()){
                        Intent shortcutIntent = new Intent(getApplicationContext(), GameModeDd.class);
                        shortcutIntent.setAction(Intent.ACTION_MAIN);
                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(this, "pinned-shortcut");
                        ShortcutInfo shortcutInfo =
                                builder.setIcon(Icon.createWithResource(this, R.drawable.mode_game))
                                        .setIntent(shortcutIntent).setShortLabel("游戏模式")
                                        .build();
                        Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
                        // The result intent is wrapped as a broadcast PendingIntent, whose sender
                        // the system fires once the pin is confirmed.
                        PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, pinnedShortcutCallbackIntent, 0);
                        shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
                    }
                }
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setContent(R.string.shortcut_tip, null);
                builder.setTitle(R.string.dialog_tilte);
                builder.setTitleBackground(R.drawable.dialog_title_bg);
                builder.setConfirmText(R.string.got_it);
                builder.create().show();
                break;
            case R.id.game_mode_back:
                finish();
                break;
            case R.id.game_mode_notification:
                // Return instead of break: without listener access the dialog is showing, and the
                // checkbox and preference stay unchanged.
                if(!ensureNotificationAccess()){
                    return;
                }
                notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
                AppContext.getConfigPrefs().edit().putBoolean("game_notify_bother", notifyCheckBox.isChecked()).apply();
                break;
            case R.id.game_mode_sms:
                if(!ensureNotificationAccess()){
                    return;
                }
                smsCheckBox.setChecked(!smsCheckBox.isChecked());
                AppContext.getConfigPrefs().edit().putBoolean("game_sms_bother", smsCheckBox.isChecked()).apply();
                break;
            // The call toggle needs no notification access, unlike the two above.
            case R.id.game_mode_phone:
                callCheckBox.setChecked(!callCheckBox.isChecked());
                AppContext.getConfigPrefs().edit().putBoolean("game_call_bother", callCheckBox.isChecked()).apply();
                break;
            case R.id.game_mode_set_accessiblity:
                GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackDd.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.game_mode);
        adBannerLoader = new AdManager();
        // Checked once here. The notification and SMS boxes below start checked only when access
        // is granted, whatever their stored values.
        notificationAccessEnabled = isNotificationListenerEnabled(getApplicationContext());
        if(notificationAccessEnabled){
           refreshPackageState();
        }
        findViewById(R.id.game_mode_back).setOnClickListener(this);
        findViewById(R.id.game_mode_return_home).setOnClickListener(this);
        findViewById(R.id.game_mode_help).setOnClickListener(this);
        findViewById(R.id.game_mode_app_select).setOnClickListener(this);
        findViewById(R.id.game_mode_sms).setOnClickListener(this);
        findViewById(R.id.game_mode_notification).setOnClickListener(this);
        findViewById(R.id.game_mode_phone).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        callCheckBox = findViewById(R.id.game_mode_phone_cb);
        notifyCheckBox= findViewById(R.id.game_mode_notification_cb);
        smsCheckBox = findViewById(R.id.game_mode_sms_cb);
        // The call toggle defaults to off; the notification and SMS toggles default to on.
        callCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("game_call_bother", false));
        notifyCheckBox.setChecked(notificationAccessEnabled &&
                                  AppContext.getConfigPrefs().getBoolean("game_notify_bother", true));
        smsCheckBox.setChecked(notificationAccessEnabled &&
                AppContext.getConfigPrefs().getBoolean("game_sms_bother", true));
        countText = findViewById(R.id.game_mode_app_count);
        dirContainer = findViewById(R.id.dir_container);
        GridView gridView = findViewById(R.id.quick_start_apps_gd);
        appAdapter = new AppListAdapter(getApplicationContext());
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(this);
        ImageView bannerIv1 = findViewById(R.id.quick_path_adv);
        ImageView bannerIv2 = findViewById(R.id.quick_path_adv2);
        ImageView bannerIv3 = findViewById(R.id.quick_path_adv3);
        adBannerLoader.showAd("game_banner_1",bannerIv1, bannerIv1, null, this, null);
        adBannerLoader.showAd("game_banner_2",bannerIv2, bannerIv2, null, this, null);
        adBannerLoader.showAd("game_banner_3",bannerIv3, bannerIv3, null, this, null);


        // "dirMode" values, one per child of dirContainer in the same order
        final int[] codes = new int[]{0,8,1,9,-1};
        // The tag holds the child's index, and the old highlight is found by matching the stored
        // code. Example: with "dirMode" 9 stored, selectedIndex is 3, so tapping child 1 clears
        // child 3, highlights child 1 and stores 8. A stored code that isn't in codes leaves
        // selectedIndex at 0, so child 0 is the one cleared.
        final View.OnClickListener dirClick = (v)->{
            int index = (Integer) v.getTag();
            int selectedCode = AppContext.getConfigPrefs().getInt("dirMode", -1);
            int selectedIndex=0;
            for (int i=0;i<codes.length;i++){
                if(selectedCode==codes[i]){
                    selectedIndex=i;
                    break;
                }
            }
            dirContainer.getChildAt(selectedIndex).setBackground(null);
            dirContainer.getChildAt(index).setBackgroundColor(Color.parseColor("#293134"));
            AppContext.getConfigPrefs().edit().putInt("dirMode", codes[index]).apply();
        };
        // The default -1 equals codes[4], so with nothing stored the fifth child starts
        // highlighted. Each child reads codes[i], so dirContainer must not have more children than
        // codes has entries.
        int selectedCode = AppContext.getConfigPrefs().getInt("dirMode", -1);
        for(int i=0,c=dirContainer.getChildCount();i<c;i++){
            View v = dirContainer.getChildAt(i);
            if(selectedCode==codes[i]){
                v.setBackgroundColor(Color.parseColor("#293134"));
            }
            v.setTag(i);
            v.setOnClickListener(dirClick);
        }
        accessibilityTip = findViewById(R.id.game_mode_set_accessiblity);
        accessibilityTip.setOnClickListener(this);
        if(YAccessibilityService.isConnected()){
            accessibilityTip.setVisibility(View.GONE);
            findViewById(R.id.quick_start_apps_edit).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.quick_start_apps_edit).setVisibility(View.GONE);
            accessibilityTip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The quick-start overlay becomes the service's event listener before the tapped app is
     * launched. Any exception in either branch is reported through the analytics agent instead of
     * propagating.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (YAccessibilityService.isConnected()) {
                YAccessibilityService.getInstance().setEventListener(QuickStartView.getInstance());
                AppLauncher.launchPackage(appAdapter.getItem(position));
            } else {
                GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(),e);
        }
        return;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the stored apps each time the screen comes back to the foreground, such as after
        // returning from the app chooser opened by the select button.
        refreshAppList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
