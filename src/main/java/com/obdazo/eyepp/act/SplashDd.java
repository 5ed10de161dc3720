/*
 * Hosts the app's splash screen on top of the SplashActivity base, supplying the main-screen
 * route, the privacy consent dialog, the skip rule and four identifier strings. The privacy dialog
 * has two buttons. Agreeing and refusing both continue the same way: the splash loader starts if
 * one is set, otherwise the main screen opens. The answer is then stored in AppContext as code 1
 * for agreement or 2 for refusal. After creation, a delayed main-thread task starts the night
 * service in one of two modes chosen by isSkipAllowed and a preference, and the task may be hidden
 * from the recents list.
 */
package com.obdazo.eyepp.act;

import app.permission.GuideManager;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.selnobex.SplashActivity;
import com.selnobex.WebAy;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.DialogHelper.DialogBuilder;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SplashDd extends SplashActivity {
	@Override
	public void goMain() {
		// Finishing the splash after launching MainAc keeps the back key from returning here, and
		// the transition override plays enter_pop with no exit animation.
		Intent intent = new Intent(this, MainAc.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.enter_pop, R.anim.exit_none);
	}


	@Override
	public void showPrivacyDialog() {
		try {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle("个人信息保护指引");
			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Refusal is recorded on cancel only while no answer exists yet, so an earlier
					// answer of 1 or 2 is not overwritten.
					if (AppContext.getInstance().isPrivacyUnanswered()) {
						AppContext.getInstance().setPrivacyCode(2);
					}

				}
			});
			builder.setMessage("在您使用本应用之前，请仔细阅读并同意《<strong><font color='#F45075'><u>隐私政策</u></font></strong>》，应用使用到的权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，"
					+ "不会在功能或服务不需要时而通过您授权的权限收集信息。<br/><br/>可点击<strong><font color='#F45075'><u>隐私政策</u></font></strong>查看完整的隐私政策",
					(dialog, which) -> {
						// Opens the privacy page in WebAy, passing a bundled asset page to use as
						// the error page. A launch failure is printed and reported rather than
						// thrown out of the dialog callback.
						try {
							Intent intent = new Intent(SplashDd.this, WebAy.class);
							intent.putExtra("url", "http://h5.app-privacy.example/privacy.html");
							intent.putExtra("errorPage", "file:////android_asset/privacy.html");
							intent.putExtra("title", "隐私政策");
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							MobclickAgent.reportError(AppContext.getInstance(), e);
						}
					});
			builder.enableLinks();
			builder.setPositiveButton("同意", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(AppContext.getInstance(), "privacy_yes");
					// The flow continues before code 1 is stored, using the splash loader when one
					// is present and otherwise opening the main screen.
					if (splashLoader != null) {
						splashLoader.startSplash();
					} else
						goMain();
					AppContext.getInstance().setPrivacyCode(1);
				}
			});
			builder.setNegativeButton("拒绝", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MobclickAgent.onEvent(AppContext.getInstance(), "privacy_no");
					// Refusal takes the same path as agreement; only the analytics event and the
					// stored code (2) differ.
					if (splashLoader != null)
						splashLoader.startSplash();
					else
						goMain();
					AppContext.getInstance().setPrivacyCode(2);
				}
			});
			Dialog dialog = builder.create();
			// Making the dialog non-cancelable blocks the back key and outside touches, so the
			// user must press one of the two buttons.
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			// If the dialog cannot be built or shown, the splash still starts when a loader
			// exists, else the main screen opens, and refusal (code 2) is recorded.
			if (splashLoader != null)
				splashLoader.startSplash();
			else
				goMain();
			AppContext.getInstance().setPrivacyCode(2);
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		// The 500 ms delay runs on the main thread. When isSkipAllowed holds and the "autoapp"
		// preference is true (its default), enableAndStart is used; otherwise startRunService is
		// used. Any exception is reported instead of crashing the splash.
		ThreadUtil.postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (isSkipAllowed() && AppContext.getConfigPrefs().getBoolean("autoapp", true)) {
						NightSdd.enableAndStart();
					} else {
						NightSdd.startRunService();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(getApplicationContext(), e);
				}
			}
		}, 500);
		try {
			// ActivityManager.getAppTasks exists only from Lollipop. Unless showing in recents is
			// enabled, only the first task is excluded.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (!AppContext.getInstance().isShowRecent()) {
					ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.AppTask> tasks = manager.getAppTasks();
					if (tasks != null && tasks.size() > 0) {
						tasks.get(0).setExcludeFromRecents(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSkipAllowed() {
		// True when either the floating-window permission is granted or the accessibility service
		// is connected.
		return GuideManager.getInstance(AppContext.getInstance()).isFloatWindowAllowed(
				AppContext.getInstance()) || YAccessibilityService.isConnected();
	}

	@Override
	public String getQqAppId() {
		// Returns a fixed identifier string to the base class, and the three getters below do the
		// same.
		return "YOUR_QQ_APP_ID";
	}

	@Override
	public String getQqPosId() {
		return "YOUR_QQ_POS_ID";
	}

	@Override
	public String getTtAppId() {
		return "YOUR_TT_APP_ID";
	}

	@Override
	public String getTtCodeId() {
		return "YOUR_TT_CODE_ID";
	}
}
