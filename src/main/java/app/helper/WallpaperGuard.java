/*
 * Walks the user through the prerequisites of wallpaper protection and starts it once they hold.
 * checkAndStart requires a connected accessibility service, then an active live wallpaper, and
 * only then runs startListener; a missing step opens its own dialog instead. onActivityResult
 * takes a request code, re-checks the permission that code concerns, and usually after a short
 * delay on the main thread shows the next dialog or proceeds. The protection buttons lead to
 * startWallpaperGuard, which needs external storage read and write before
 * WallpaperSet.setWallpaper runs. The dialogs built here catch their own failures and report them
 * to MobclickAgent.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import app.overlay.NightFilterView;
import app.permission.GuideManager;
import app.permission.PermissionGuide;
import app.permission.RomUtils;

import com.selnobex.WebAy;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.dialog.SuccessDialog;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.frame.ThreadUtil;
import com.frame.WallpaperSet;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperGuard {
    /**
     * Invoked with a null View by checkAndStart once both prerequisites pass; while it is null,
     * checkAndStart only logs an error.
     */
    private View.OnClickListener startListener;

    /**
     * True when the accessibility service is connected; otherwise asks GuideManager to show its
     * permission dialog over the current activity and returns false.
     */
    private boolean checkAccessibility() {
        if (YAccessibilityService.isConnected()) {
            return true;
        }
        GuideManager.getInstance(AppContext.getInstance()).showPermissionDialog(AppContext.getInstance().getCurrentActivity());
        return false;
    }

    /**
     * True when the live wallpaper is active; otherwise offers the dialog whose open button calls
     * startWallpaperGuard, and returns false.
     */
    private boolean checkWallpaperService() {
        if (WallpaperSet.isLiveWallpaperActive()) {
            return true;
        }
        showWallpaperSetDialog();
        return false;
    }

    /**
     * Shown when the accessibility request returns without a connected service. One button exits
     * the app, one opens accessibility settings through the permission guide, and one cancels; the
     * tutorial view opens the accessibility tutorial page in WebAy.
     */
    private void showAccessibilityGuide() {
        try {
            DialogHelper.DialogBuilder accessibilityDialog = new DialogHelper.DialogBuilder(
                    AppContext.getInstance().getCurrentActivity()
            );
            accessibilityDialog.setPositiveButton(R.string.exit, (dialog, which) -> AppActions.exit());

            accessibilityDialog.setView(createTutorialView("http://h5.eyeguard.example/eyes/eyes_accessibility.html"));
            accessibilityDialog.setIcon(R.drawable.crown);
            accessibilityDialog.setNegativeButton(R.string.set, (dialog, which) -> GuideManager.getInstance(AppContext.getInstance()).getGuide().openAccessibilitySettings(AppContext.getInstance().getCurrentActivity()));
            accessibilityDialog.setNeutralButton(R.string.cancel);
            accessibilityDialog.setTitle(R.string.accessibility_title);
            accessibilityDialog.create().show();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Failures while building this dialog are reported, not thrown.
     */
    private void showWallpaperSetDialog() {
        try {
            DialogHelper.DialogBuilder setWallpaperDialog = new DialogHelper.DialogBuilder(
                    AppContext.getInstance().getCurrentActivity()
            );
            // The end button gets no listener; only the open button starts protection.
            setWallpaperDialog.setPositiveButton(R.string.end, null);

            setWallpaperDialog.setIcon(R.drawable.icon_crown_16);
            setWallpaperDialog.setNegativeButton(R.string.open, (dialog, which) -> {

                startWallpaperGuard();

            });
            setWallpaperDialog.setNeutralButton(R.string.cancel);
            setWallpaperDialog.setIcon(R.drawable.icon_crown_16);
            setWallpaperDialog.setTitle(R.string.set_wallpaper_enable_protect_title);
            setWallpaperDialog.create().show();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Shown when the wallpaper request returns with no live wallpaper active. Which dialog appears
     * depends on whether desktopDir/desktopBg.png exists under internal files. With the file, the
     * message is clickable and runs showGuardCacheResult; without it there is no such link. Both
     * versions offer exit and a retry through startWallpaperGuard.
     */
    private void showCacheClearDialog() {
        try {
            File file = new File(AppContext.getInstance().getFilesDir().getAbsolutePath() + "/desktopDir/desktopBg.png");
            if (file.exists()) {
                DialogHelper.DialogBuilder cacheClearDialog = new DialogHelper.DialogBuilder(
                        AppContext.getInstance().getCurrentActivity()
                );
                cacheClearDialog.setPositiveButton(R.string.exit, (dialog, which) -> AppActions.exit());
                cacheClearDialog.setNegativeButton(R.string.set, (dialog, which) -> {
                    startWallpaperGuard();
                });
                cacheClearDialog.setTitle("壁纸设置失败！");
                cacheClearDialog.setIcon(R.drawable.crown);
                // showGuardCacheResult opens its own result dialog first, then this dialog is
                // cancelled; the null check covers a listener called without a dialog.
                cacheClearDialog.setMessage("如果不是当前壁纸，请点此<strong><font color='#F45075'><u>清理缓存</u></font></strong>，或有其他问题可以随时反馈开发者，感谢您的支持！", (dialog, which) -> {
                    showGuardCacheResult();
                    if (null != dialog) {
                        dialog.cancel();
                    }
                });

                cacheClearDialog.create().show();
            } else {
                DialogHelper.DialogBuilder cacheClearDialog = new DialogHelper.DialogBuilder(
                        AppContext.getInstance().getCurrentActivity()
                );
                cacheClearDialog.setPositiveButton(R.string.exit, (dialog, which) -> AppActions.exit());

                cacheClearDialog.setNegativeButton(R.string.set, (dialog, which) -> {
                    startWallpaperGuard();
                });
                cacheClearDialog.setTitle("壁纸设置失败！");
                cacheClearDialog.setIcon(R.drawable.crown);
                cacheClearDialog.setTitle(R.string.cache_cleared_title);
                cacheClearDialog.create().show();
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Dispatches on requestCode; unknown codes have no effect, and any exception is logged and
     * reported instead of propagating.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (PermissionGuide.OVERLAY_REQUEST_CODE == requestCode) {
                boolean hasOverlaysPermission = false;
                // On ROMs matched by RomUtils.isOppo or isVivo, GuideManager's float-window check
                // decides. Elsewhere, Android O and later read the SYSTEM_ALERT_WINDOW app-op for
                // this app's uid, and older versions start from false.
                if (RomUtils.isOppo() || RomUtils.isVivo()) {
                    if (GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(AppContext.getInstance())) {
                        hasOverlaysPermission = true;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppOpsManager appOpsManager = (AppOpsManager) AppContext.getInstance().getSystemService(Context.APP_OPS_SERVICE);
                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), "com.obdazo.eyes");
                        // MODE_IGNORED counts as granted alongside MODE_ALLOWED; any other mode
                        // leaves the flag false.
                        if (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED) {
                            hasOverlaysPermission = true;
                        }
                    } else {
                        hasOverlaysPermission = false;
                    }
                }
                // GuideManager's check is a fallback on every ROM, so a false app-op result can
                // still pass.
                if (hasOverlaysPermission || GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(AppContext.getInstance())) {
                    // The success dialog appears after 200 ms and the MainAc night-mode refresh
                    // after 2000 ms; the refresh is skipped if another activity is in front by
                    // then.
                    ThreadUtil.postToMainDelayed(() -> {
                        try {
                            if (AppContext.getInstance().getCurrentActivity() instanceof MainAc) {
                                MainAc mainAc = (MainAc) AppContext.getInstance().getCurrentActivity();
                                mainAc.updateNightModeUi(true);
                            }
                        } catch (Exception e) {
                            MobclickAgent.reportError(AppContext.getInstance(), e);
                        }
                    }, 2000);
                    ThreadUtil.postToMainDelayed(() -> {
                        try {
                            SuccessDialog.Builder cs = new SuccessDialog.Builder(AppContext.getInstance().getCurrentActivity());
                            cs.create().show();
                        } catch (Exception e) {
                            MobclickAgent.reportError(AppContext.getInstance(), e);
                        }
                    }, 200);

                }
            } else if (PermissionGuide.ACCESSIBILITY_REQUEST_CODE == requestCode) {
                if (YAccessibilityService.isConnected()) {
                    // Records that accessibility was granted before moving on.
                    AppContext.getConfigPrefs().edit().putBoolean("already_accessibility_permission", true).apply();
                    // The main screen is launched only when the night filter overlay is not
                    // already showing.
                    if (!NightFilterView.isShowing()) {
                        AppLauncher.launchMain();
                    }
                    // With accessibility done, the live wallpaper is the next prerequisite, so its
                    // dialog follows 500 ms later.
                    if (!WallpaperSet.isLiveWallpaperActive()) {
                        ThreadUtil.postToMainDelayed(() -> showWallpaperSetDialog(), 500);

                    }
                } else {
                    // The service is still not connected, so the guide with the settings button is
                    // offered again.
                    ThreadUtil.postToMainDelayed(() -> showAccessibilityGuide(), 500);
                }
            } else if (10011 == requestCode) {

                // For 10011, an inactive live wallpaper leads to the cache-clear dialog; an active
                // one resumes checkAndStart, but only while accessibility is still connected.
                if (!WallpaperSet.isLiveWallpaperActive()) {
                    ThreadUtil.postToMainDelayed(() -> showCacheClearDialog(), 500);
                } else {
                    if (YAccessibilityService.isConnected()) {
                        ThreadUtil.postToMainDelayed(this::checkAndStart, 500);
                    }
                }
            } else if (PermissionGuide.NOTIFICATION_REQUEST_CODE == requestCode || PermissionGuide.USAGE_REQUEST_CODE == requestCode) {
                // Below Android M this branch does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean result = true;
                    Context context = AppContext.getInstance();
                    // Both read and write storage must be granted; if either is missing, the flow
                    // goes through requestStoragePermission instead of setting the wallpaper.
                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                    }
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                    }
                    if (result) {
                        WallpaperSet.setWallpaper();
                    } else {
                        ThreadUtil.postToMainDelayed(() -> {
                            // requestStoragePermission returns true only when the system would
                            // show a rationale, and then the cache-clear dialog follows; otherwise
                            // its own settings dialog is already on screen.
                            if (requestStoragePermission()) {
                                WallpaperGuard.this.showCacheClearDialog();
                            }

                        }, 500);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    /**
     * Each check shows its own dialog and returns false when unmet, so at most one prerequisite
     * dialog opens per call.
     */
    public void checkAndStart() {
        if (checkAccessibility()) {
            if (checkWallpaperService()) {
                if (startListener != null) {
                    startListener.onClick(null);
                } else {
                    Log.e("ding", "checkAndStart: mStartListener不能为空");
                }
            }
        }
    }

    /**
     * WallpaperSet.clearWallpaperFile reports whether a cached file was removed. Both outcomes
     * offer an immediate restart of protection and differ only in message and icon.
     */
    public void showGuardCacheResult() {
        try {
            if (WallpaperSet.clearWallpaperFile()) {
                DialogHelper.DialogBuilder  resultDialog = new DialogHelper.DialogBuilder(
                        AppContext.getInstance().getCurrentActivity()
                );
                resultDialog.setIcon(R.drawable.icon_crown_16);
                resultDialog.setNegativeButton("知道了", null);
                resultDialog.setConfirmButton("立即守护", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startWallpaperGuard();
                    }
                });
                resultDialog.setNeutralButton(R.string.cancel);
                resultDialog.setMessage("壁纸守护缓存已清理成功，请重新设置壁纸后再设置壁纸守护！");
                resultDialog.create().show();
            } else {
                DialogHelper.DialogBuilder resultDialog = new DialogHelper.DialogBuilder(
                        AppContext.getInstance().getCurrentActivity()
                );

                resultDialog.setIcon(R.drawable.crown);
                resultDialog.setNegativeButton("知道了", null);
                resultDialog.setConfirmButton("立即守护", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startWallpaperGuard();
                    }
                });
                resultDialog.setNeutralButton(R.string.cancel);
                resultDialog.setMessage("未找到壁纸守护缓存，您可以开启『壁纸守护』让护眼更加稳定！");
                resultDialog.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }


    /**
     * Returns true when shouldShowRequestPermissionRationale is true for write storage. Otherwise
     * it shows a dialog pointing to the app's system settings page and returns false. That page is
     * opened with USAGE_REQUEST_CODE, so returning from it re-enters the storage check in
     * onActivityResult.
     */
    private boolean requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(AppContext.getInstance().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            try {
                DialogHelper.DialogBuilder storageDialog = new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                storageDialog.setPositiveButton(R.string.end, null);
                storageDialog.setConfirmButton("去设置", (dialog, which) -> {
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.obdazo.eyes", null);
                        intent.setData(uri);
                        AppContext.getInstance().launchActivityForResult(intent, PermissionGuide.USAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                storageDialog.setNeutralButton(R.string.cancel);

                storageDialog.setMessage("需要获取当前桌面壁纸来实现『壁纸守护』功能，由于您已勾选『不再提示』授权，您需要手动开启存储权限，才能使用『壁纸守护』功能。");
                storageDialog.create().show();
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.getInstance(), e);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when there is nothing to ask: below Android M, with no current activity, or
     * with both storage permissions granted. Otherwise it collects only the missing ones, e.g.
     * just WRITE_EXTERNAL_STORAGE when read is already granted. It then returns false after
     * offering a dialog whose confirm button requests them.
     */
    private boolean requestStoragePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = AppContext.getInstance().getCurrentActivity();
            if (activity != null) {
                List<String> unauthPermissions = new ArrayList<>();
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    unauthPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    unauthPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (unauthPermissions.size() != 0) {
                    String[] permissions = new String[unauthPermissions.size()];
                    for (int i = 0; i < unauthPermissions.size(); i++) {
                        permissions[i] = unauthPermissions.get(i);
                    }
                    // If the dialog cannot be built, the permissions are requested directly so the
                    // system prompt still appears.
                    try {
                        DialogHelper.DialogBuilder storageDialog = new DialogHelper.DialogBuilder(AppContext.getInstance().getCurrentActivity());
                        storageDialog.setPositiveButton(R.string.end, null);
                        storageDialog.setConfirmButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, PermissionGuide.NOTIFICATION_REQUEST_CODE);
                            }
                        });
                        storageDialog.setIcon(R.drawable.icon_crown_16);
                        storageDialog.setNeutralButton(R.string.cancel);
                        storageDialog.setMessage("您需要开启读写外部存储权限，才能使用『壁纸守护』功能。");
                        storageDialog.create().show();
                    } catch (Exception e) {
                        ActivityCompat.requestPermissions(activity, permissions, PermissionGuide.NOTIFICATION_REQUEST_CODE);
                        MobclickAgent.reportError(AppContext.getInstance(), e);
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns null for an empty URL. Otherwise it inflates the tutorial button layout with 20 dp
     * padding on the left, right and bottom, and makes the whole view open the URL in WebAy with a
     * tutorial title.
     */
    private View createTutorialView(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        View tutorial = View.inflate(AppContext.getInstance(), R.layout.layout_tutorial_button, null);
        int dp20 = DeviceUtils.dpToPx(20f);
        tutorial.setPadding(dp20, 0, dp20, dp20);
        ImageView btnTutorial = tutorial.findViewById(R.id.btn_tutorial_play);
        btnTutorial.setImageResource(R.drawable.icon_tutorial);
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "教程");
                    AppContext.getInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return tutorial;
    }

    /**
     * Called from the protection buttons of the wallpaper, cache-clear and cache-result dialogs.
     * It sets the wallpaper at once when storage access is already available, and otherwise leaves
     * it to the permission dialog.
     */
    public void startWallpaperGuard() {
        if (requestStoragePermissions()) {
            WallpaperSet.setWallpaper();
        }
    }
}
