package com.obdazo.eyepp.act;

import app.helper.WallpaperGuard;
import app.overlay.NightFilterView;
import app.permission.GuideManager;

import com.selnobex.AdManager;
import com.selnobex.WebAy;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.obdazo.eyes.R;

public class SetDd extends BaseActivity implements View.OnClickListener, RequestProvider {

	TextView timeText;
	CheckBox trieCheckBox;
	CheckBox autoAppCheckBox;
	CheckBox batteryCheckBox;
	CheckBox recentCheckBox;
	CheckBox lightCheckBox;
	CheckBox blackAlertCheckBox;
	CheckBox accessibilityCheckBox;
	private AdManager adManager;
	private WallpaperGuard permissionHandler;

	private final void showDisableTimerDialog() {
		try {
			DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
			dialogBuilder.setTitle(2131296266);
			dialogBuilder.setMessage("是否关闭【定时关闭夜间模式】功能？");
			dialogBuilder.setPositiveText("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Storing null removes the key, so getString returns null and onCreate shows
					// the placeholder again.
					AppContext.getConfigPrefs().edit().putString("time", null).apply();
					AppActions.scheduleNightOff(null);
					timeText.setText("未设置");
				}
			});
			dialogBuilder.setNegativeButton(2131296316, null);
			dialogBuilder.build().show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void showTimePicker() {
		try {
			Toast.makeText(getApplicationContext(), 2131296500, Toast.LENGTH_LONG).show();
			// Defaults to 07:30 when nothing is stored. Stored values use "HH:mm", so "07:05"
			// splits into hour 7 and minute 5. A malformed value throws, and the picker is not
			// shown.
			int hour = 7;
			int minute = 30;
			String timeString = AppContext.getConfigPrefs().getString("time", null);
			if (!TextUtils.isEmpty(timeString)) {
				hour = Integer.valueOf(timeString.split(":")[0]);
				minute = Integer.valueOf(timeString.split(":")[1]);
			}
			TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
					try {
						// Zero-padded so the value parses back the same way; for example, 9 and 5
						// become "09:05".
						String timeFormatted = String.format("%02d:%02d", hour, minute);
						Toast.makeText(getApplicationContext(), getString(2131296314, timeFormatted), Toast.LENGTH_SHORT).show();
						AppContext.getConfigPrefs().edit().putString("time", timeFormatted).apply();
						timeText.setText(timeFormatted);
						// The time is always saved, but the switch-off is scheduled only while the
						// night filter is showing.
						if (NightFilterView.isShowing()) {
							timeText.setVisibility(View.VISIBLE);
							AppActions.scheduleNightOff(timeFormatted);
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}, hour, minute, false, false).show(getSupportFragmentManager(), "timepicker");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void onTimerEntryClick() {
		// The label text is the only record of whether a time is set. The placeholder "未设置" must
		// match the one written in onCreate and in the disable dialog.
		if ("未设置".equals(timeText.getText().toString())) {
			showTimePicker();
		} else {
			showDisableTimerDialog();
		}
	}

	@Override
	public WallpaperGuard getRequest() {
		// Null until onCreate creates the handler.
		return permissionHandler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (permissionHandler != null) {
				permissionHandler.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 2131099684:
				startActivity(new Intent(getApplicationContext(), AboutDd.class));
				MobclickAgent.onEvent(AppContext.getInstance(), "set_about");
				break;
			case 2131099693:
				permissionHandler.showGuardCacheResult();
				break;
			case 2131099710:
				AppContext.getInstance().startActivity(new Intent(AppContext.getInstance(), ModelDd.class));
				break;
			case 2131099687:
				// 定时关闭夜间模式
				onTimerEntryClick();
				break;
			case 2131099733:
			case 2131099743:
				AppActions.share(this);
				break;
			case 2131099741:
				finish();
				break;
			case 2131099745:
				startActivity(new Intent(this, VipDd.class));
				break;
			case 2131099686:{
				Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
				intent.putExtra("url", "http://h5.app.example/eyes/userAgree.html");
				intent.putExtra("key", "agreement");
				intent.putExtra("title", "用户协议");
				AppContext.getInstance().startActivity(intent);
				break;
			}
			case 2131099739:{
				// The click arrives on the row, not the box, so the box is toggled by hand. The
				// saved value is read back from the box after the toggle.
				trieCheckBox.setChecked(!trieCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("trie", trieCheckBox.isChecked()).apply();
				if (!trieCheckBox.isChecked()) {
					AppActions.cancelRestReminder();
					MobclickAgent.onEvent(getApplicationContext(), "trie_close");
				} else {
					// Restarts the timer with 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
					AppActions.scheduleRestReminder(30 * 60 * 1000L);
					MobclickAgent.onEvent(getApplicationContext(), "trie_open");
				}
				break;
			}
			case 2131099697:
				startActivity(new Intent(getApplicationContext(), FeedbackDd.class));
				break;
			case 2131099701:
				startActivity(new Intent(getApplicationContext(), HelpDd.class));
				break;
			case 2131099900:
				AppActions.joinQqGroup();
				MobclickAgent.onEvent(AppContext.getInstance(), "set_join_qq");
				break;
			case 2131099709:{
				lightCheckBox.setChecked(!lightCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("light_alert", lightCheckBox.isChecked()).apply();
				MobclickAgent.onEvent(AppContext.getInstance(), lightCheckBox.isChecked() ? "light_alert_open" : "light_alert_close");
				break;
			}
			case 2131099689:{
				autoAppCheckBox.setChecked(!autoAppCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("autoapp", autoAppCheckBox.isChecked()).apply();
				MobclickAgent.onEvent(AppContext.getInstance(), autoAppCheckBox.isChecked() ? "auto_huyan_open" : "auto_huyan_close");
				break;
			}
			case 2131099690:{
				boolean checked = !blackAlertCheckBox.isChecked();
				blackAlertCheckBox.setChecked(checked);
				AppContext.getConfigPrefs().edit().putBoolean("black_alert", checked).apply();
				if (checked) {
					MobclickAgent.onEvent(AppContext.getInstance(), "black_alert_open");
				} else {
					MobclickAgent.onEvent(AppContext.getInstance(), "black_alert_close");
				}
				break;
			}
			case 2131099736:
				// 电池优化白名单
				try {
					// The SDK check must come first, because isIgnoringBatteryOptimizations exists
					// only from API 23. When the app is already exempt, only a notice is shown;
					// otherwise the system exemption request opens. Any failure shows a toast, and
					// the analytics event fires either way.
					if (Build.VERSION.SDK_INT >= 23
							&& ((PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE))
									.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
						DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
						dialogBuilder.setTitle(2131296266);
						dialogBuilder.setMessage("已经开启无需重复操作");
						dialogBuilder.setImage(2131034185);
						dialogBuilder.setPositiveText("知道了", null);
						dialogBuilder.build().show();
					} else {
						AppContext.getInstance().startActivity(new Intent(
                                "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                                Uri.parse("package:com.obdazo.eyes")));
					}
				} catch (Exception exception) {
					Toast.makeText(AppContext.getInstance(), 2131296341, Toast.LENGTH_SHORT).show();
					exception.printStackTrace();
				}
				MobclickAgent.onEvent(getApplicationContext(), "battery");
				break;
			case 2131099718:
				GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
				break;
			case 2131099685:
				if (YAccessibilityService.isConnected()) {
					// disableSelf exists only from API 24. On older versions, or when the service
					// is not connected, the user gets the settings guide instead. onResume
					// refreshes the checkbox.
					if (Build.VERSION.SDK_INT >= 24) {
						YAccessibilityService.getInstance().disableSelf();
						accessibilityCheckBox.setChecked(false);
					} else {
						GuideManager.getInstance(getApplicationContext()).getGuide().showAccessibilityDialog(this);
					}
				} else {
					GuideManager.getInstance(getApplicationContext()).getGuide().showAccessibilityDialog(this);
				}
				break;
			case 2131099731:{
				// 最近任务中隐藏，重启后生效
				boolean checked = !recentCheckBox.isChecked();
				recentCheckBox.setChecked(checked);
				// A checked box means hidden from recents, so the stored flag is the inverse.
				AppContext.getInstance().setShowRecent(!checked);
				if (recentCheckBox.isChecked()) {
					MobclickAgent.onEvent(AppContext.getInstance(), "recent_hide");
				} else {
					MobclickAgent.onEvent(AppContext.getInstance(), "recent_show");
				}
				DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
				dialogBuilder.setPositiveText("立即重启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the process so the recents setting is applied when the app starts
						// again.
						System.exit(0);
					}
				});
				dialogBuilder.setNegativeText("取消", null);
				dialogBuilder.setTitle(2131296266);
				dialogBuilder.setImage(2131034185);
				dialogBuilder.setMessage("重启才能生效");
				dialogBuilder.build().show();
				break;
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131230732);
		adManager = new AdManager();
		permissionHandler = new WallpaperGuard();
		trieCheckBox = (CheckBox) findViewById(2131100142);
		lightCheckBox = (CheckBox) findViewById(2131099858);
		blackAlertCheckBox = (CheckBox) findViewById(2131099679);
		autoAppCheckBox = (CheckBox) findViewById(2131099652);
		timeText = (TextView) findViewById(2131100075);
		accessibilityCheckBox = (CheckBox) findViewById(2131099752);
		findViewById(2131099684).setOnClickListener(this);
		findViewById(2131099693).setOnClickListener(this);
		findViewById(2131099710).setOnClickListener(this);
		findViewById(2131099733).setOnClickListener(this);
		findViewById(2131099743).setOnClickListener(this);
		findViewById(2131099687).setOnClickListener(this);
		findViewById(2131099741).setOnClickListener(this);
		findViewById(2131099697).setOnClickListener(this);
		findViewById(2131099745).setOnClickListener(this);
		findViewById(2131099701).setOnClickListener(this);
		findViewById(2131099685).setOnClickListener(this);
		findViewById(2131099718).setOnClickListener(this);
		findViewById(2131099900).setOnClickListener(this);
		findViewById(2131099689).setOnClickListener(this);
		findViewById(2131099728).setOnClickListener(this);
		findViewById(2131099690).setOnClickListener(this);
		findViewById(2131099709).setOnClickListener(this);
		findViewById(2131099686).setOnClickListener(this);
		findViewById(2131099739).setOnClickListener(this);
		View batteryView = findViewById(2131099736);
		// The battery row is shown and clickable only on API 23+ while the app is not yet exempt.
		// batteryCheckBox is assigned only in this branch.
		if (Build.VERSION.SDK_INT >= 23 && !((PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
			batteryView.setOnClickListener(this);
			batteryView.setVisibility(View.VISIBLE);
			batteryCheckBox = (CheckBox) findViewById(2131099920);
			findViewById(2131099685).setVisibility(View.VISIBLE);
		}
		// The recents row is wired up only on API 21 and later. Below that, recentCheckBox stays
		// null and the row never receives this listener.
		if (Build.VERSION.SDK_INT >= 21) {
			View recentView = findViewById(2131099731);
			recentView.setOnClickListener(this);
			recentView.setVisibility(View.VISIBLE);
			recentCheckBox = (CheckBox) findViewById(2131099756);
			recentCheckBox.setChecked(!AppContext.getInstance().isShowRecent());
		}
		String timeString = AppContext.getConfigPrefs().getString("time", null);
		timeText.setText(TextUtils.isEmpty(timeString) ? "未设置" : timeString);
		// All four switches default to on when nothing is stored.
		trieCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("trie", true));
		blackAlertCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("black_alert", true));
		lightCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("light_alert", true));
		autoAppCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("autoapp", true));
		findViewById(R.id.title).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(SetDd.this, "测试模式", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		adManager.showAd("privacy", findViewById(2131099729), null, (TextView) findViewById(2131099729), this, "file:////android_asset/privacy.html");
		ImageView vipBanner = (ImageView) findViewById(2131100153);
		adManager.showAd("vip", vipBanner, vipBanner, null, this, null);
		ImageView bannerView = (ImageView) findViewById(2131099678);
		adManager.showAd("set_banner_1", bannerView, bannerView, null, this, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			if (permissionHandler != null) {
				// Permission results go through the same handler entry as activity results, with
				// result code 0 and no data.
				permissionHandler.onActivityResult(requestCode, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				// Re-read on every resume, because the exemption is granted in a system screen
				// outside this activity.
				PowerManager powerManager = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
				boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes");
				batteryCheckBox.setChecked(isIgnoring);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		try {
			// Mirrors the live service state rather than a stored preference, so the box follows
			// changes made in system settings.
			accessibilityCheckBox.setChecked(YAccessibilityService.isConnected());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
