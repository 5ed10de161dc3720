/*
 * Runs the settings screen, where most rows flip a checkbox, write the new value to the shared
 * config preferences, and log an analytics event. The scheduled night-off time is kept as an
 * "HH:mm" string under "time"; the label's placeholder text doubles as the marker that no time is
 * set. Battery and recent-tasks rows are wired only on API levels that support them, so their
 * checkbox fields can stay unassigned. Activity and permission results are forwarded to a
 * WallpaperGuard, which is also exposed through getRequest.
 */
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
import android.provider.Settings;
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

	/**
	 * Also used as state: the placeholder text "未设置" means no timer is set, and onTimerEntryClick
	 * decides what to show by comparing against it.
	 */
	TextView timeText;
	CheckBox restReminderCheckBox;
	CheckBox autoAppCheckBox;
	CheckBox batteryCheckBox;
	CheckBox recentCheckBox;
	CheckBox lightCheckBox;
	CheckBox blackAlertCheckBox;
	CheckBox accessibilityCheckBox;
	private AdManager adManager;
	/**
	 * Created in onCreate and receives both activity results and permission results.
	 */
	private WallpaperGuard permissionHandler;

	private final void showDisableTimerDialog() {
		try {
			DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
			dialogBuilder.setTitle(R.string.alert_title);
			dialogBuilder.setMessage("是否关闭【定时关闭夜间模式】功能？");
			dialogBuilder.setPositiveText("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Writing null through SharedPreferences.Editor.putString removes the key, so
					// onCreate shows the placeholder on the next visit.
					AppContext.getConfigPrefs().edit().putString("time", null).apply();
					AppActions.scheduleNightOff(null);
					timeText.setText("未设置");
				}
			});
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.build().show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void showTimePicker() {
		try {
			Toast.makeText(getApplicationContext(), R.string.txt_set_closetime, Toast.LENGTH_LONG).show();
			// When no time is stored, the picker opens at 07:30.
			int hour = 7;
			int minute = 30;
			String timeString = AppContext.getConfigPrefs().getString("time", null);
			if (!TextUtils.isEmpty(timeString)) {
				// A stored "22:05" splits into "22" and "05", giving hour 22 and minute 5.
				hour = Integer.valueOf(timeString.split(":")[0]);
				minute = Integer.valueOf(timeString.split(":")[1]);
			}
			TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
					try {
						// Zero-pads both parts, so hour 7 and minute 5 become "07:05", the same
						// form the parsing above expects.
						String timeFormatted = String.format("%02d:%02d", hour, minute);
						Toast.makeText(getApplicationContext(), getString(R.string.btn_close_time, timeFormatted), Toast.LENGTH_SHORT).show();
						AppContext.getConfigPrefs().edit().putString("time", timeFormatted).apply();
						timeText.setText(timeFormatted);
						// The time is always saved and shown, but the night-off is scheduled only
						// while the night filter is showing.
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
		// Picks the action from the label text, so that text and the "time" preference must agree.
		if ("未设置".equals(timeText.getText().toString())) {
			showTimePicker();
		} else {
			showDisableTimerDialog();
		}
	}

	@Override
	public WallpaperGuard getRequest() {
		return permissionHandler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Nothing is forwarded if the guard has not been created yet, and errors are reported
			// to analytics instead of being thrown.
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
			case R.id.btn_about:
				startActivity(new Intent(getApplicationContext(), AboutDd.class));
				MobclickAgent.onEvent(AppContext.getInstance(), "set_about");
				break;
			case R.id.btn_clear_wallpaper:
				permissionHandler.showGuardCacheResult();
				break;
			case R.id.btn_model:
				AppContext.getInstance().startActivity(new Intent(AppContext.getInstance(), ModelDd.class));
				break;
			case R.id.btn_auto_close:
				// 定时关闭夜间模式
				onTimerEntryClick();
				break;
			case R.id.btn_share:
			case R.id.btn_top_share:
				AppActions.share(this);
				break;
			case R.id.btn_top_back:
				finish();
				break;
			case R.id.btn_vip:
				startActivity(new Intent(this, VipDd.class));
				break;
			case R.id.btn_agree:{
				Intent intent = new Intent(AppContext.getInstance(), WebAy.class);
				intent.putExtra("url", "http://h5.app.example/eyes/userAgree.html");
				intent.putExtra("key", "agreement");
				intent.putExtra("title", "用户协议");
				AppContext.getInstance().startActivity(intent);
				break;
			}
			case R.id.btn_tire:{
				// Each toggle row flips its checkbox first and then saves the checkbox's new
				// state, so the stored value always matches what is shown.
				restReminderCheckBox.setChecked(!restReminderCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("trie", restReminderCheckBox.isChecked()).apply();
				if (!restReminderCheckBox.isChecked()) {
					AppActions.cancelRestReminder();
					MobclickAgent.onEvent(getApplicationContext(), "trie_close");
				} else {
					// 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
					AppActions.scheduleRestReminder(30 * 60 * 1000L);
					MobclickAgent.onEvent(getApplicationContext(), "trie_open");
				}
				break;
			}
			case R.id.btn_feedback:
				startActivity(new Intent(getApplicationContext(), FeedbackDd.class));
				break;
			case R.id.btn_help:
				startActivity(new Intent(getApplicationContext(), HelpDd.class));
				break;
			case R.id.qq:
				AppActions.joinQqGroup();
				MobclickAgent.onEvent(AppContext.getInstance(), "set_join_qq");
				break;
			case R.id.btn_light_alert:{
				lightCheckBox.setChecked(!lightCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("light_alert", lightCheckBox.isChecked()).apply();
				MobclickAgent.onEvent(AppContext.getInstance(), lightCheckBox.isChecked() ? "light_alert_open" : "light_alert_close");
				break;
			}
			case R.id.btn_autoapp:{
				autoAppCheckBox.setChecked(!autoAppCheckBox.isChecked());
				AppContext.getConfigPrefs().edit().putBoolean("autoapp", autoAppCheckBox.isChecked()).apply();
				MobclickAgent.onEvent(AppContext.getInstance(), autoAppCheckBox.isChecked() ? "auto_huyan_open" : "auto_huyan_close");
				break;
			}
			case R.id.btn_black_alert:{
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
			case R.id.btn_st:
				// 电池优化白名单
				try {
					// The && short-circuits, so below API 23 isIgnoringBatteryOptimizations is
					// never called and the else branch runs.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
							&& ((PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE))
									.isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
						DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
						dialogBuilder.setTitle(R.string.alert_title);
						dialogBuilder.setMessage("已经开启无需重复操作");
						dialogBuilder.setImage(R.drawable.dialog_alert);
						dialogBuilder.setPositiveText("知道了", null);
						dialogBuilder.build().show();
					} else {
						// Opens the system prompt to exempt this package from battery
						// optimization; if it fails to start, the catch below shows a toast.
						AppContext.getInstance().startActivity(new Intent(
                                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:com.obdazo.eyes")));
					}
				} catch (Exception exception) {
					Toast.makeText(AppContext.getInstance(), R.string.donot_again, Toast.LENGTH_SHORT).show();
					exception.printStackTrace();
				}
				MobclickAgent.onEvent(getApplicationContext(), "battery");
				break;
			case R.id.btn_permission:
				GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
				break;
			case R.id.btn_accessibility:
				// Below API 24 disableSelf does not exist, so a connected service there gets the
				// guide dialog, just as a disconnected one does.
				if (YAccessibilityService.isConnected()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						YAccessibilityService.getInstance().disableSelf();
						// The checkbox is cleared right away; onResume sets it again from the live
						// connection state.
						accessibilityCheckBox.setChecked(false);
					} else {
						GuideManager.getInstance(getApplicationContext()).getGuide().showAccessibilityDialog(this);
					}
				} else {
					GuideManager.getInstance(getApplicationContext()).getGuide().showAccessibilityDialog(this);
				}
				break;
			case R.id.btn_recent:{
				// 最近任务中隐藏，重启后生效
				boolean checked = !recentCheckBox.isChecked();
				recentCheckBox.setChecked(checked);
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
						// Ends the process so the new recent-tasks setting takes effect on the
						// next start.
						System.exit(0);
					}
				});
				dialogBuilder.setNegativeText("取消", null);
				dialogBuilder.setTitle(R.string.alert_title);
				dialogBuilder.setImage(R.drawable.dialog_alert);
				dialogBuilder.setMessage("重启才能生效");
				dialogBuilder.build().show();
				break;
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set);
		adManager = new AdManager();
		// Must exist before any click or result callback, since onClick uses it without a null
		// check.
		permissionHandler = new WallpaperGuard();
		restReminderCheckBox = (CheckBox) findViewById(R.id.v_check);
		lightCheckBox = (CheckBox) findViewById(R.id.light_check);
		blackAlertCheckBox = (CheckBox) findViewById(R.id.black_check);
		autoAppCheckBox = (CheckBox) findViewById(R.id.a_check);
		timeText = (TextView) findViewById(R.id.tv_auto_close_time);
		accessibilityCheckBox = (CheckBox) findViewById(R.id.check_accessibility);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_clear_wallpaper).setOnClickListener(this);
		findViewById(R.id.btn_model).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_top_share).setOnClickListener(this);
		findViewById(R.id.btn_auto_close).setOnClickListener(this);
		findViewById(R.id.btn_top_back).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_vip).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_accessibility).setOnClickListener(this);
		findViewById(R.id.btn_permission).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.btn_autoapp).setOnClickListener(this);
		findViewById(R.id.btn_preview).setOnClickListener(this);
		findViewById(R.id.btn_black_alert).setOnClickListener(this);
		findViewById(R.id.btn_light_alert).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_tire).setOnClickListener(this);
		View batteryView = findViewById(R.id.btn_st);
		// The battery row and the accessibility row are shown only on API 23 or higher, and only
		// while the app is not yet exempt; batteryCheckBox is assigned only in this branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations("com.obdazo.eyes")) {
			batteryView.setOnClickListener(this);
			batteryView.setVisibility(View.VISIBLE);
			batteryCheckBox = (CheckBox) findViewById(R.id.st_check);
			findViewById(R.id.btn_accessibility).setVisibility(View.VISIBLE);
		}
		// recentCheckBox is assigned only on API 21 or higher, and its checked state shows the
		// inverse of isShowRecent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View recentView = findViewById(R.id.btn_recent);
			recentView.setOnClickListener(this);
			recentView.setVisibility(View.VISIBLE);
			recentCheckBox = (CheckBox) findViewById(R.id.check_recent);
			recentCheckBox.setChecked(!AppContext.getInstance().isShowRecent());
		}
		// Without a stored time the label shows the placeholder that onTimerEntryClick checks.
		String timeString = AppContext.getConfigPrefs().getString("time", null);
		timeText.setText(TextUtils.isEmpty(timeString) ? "未设置" : timeString);
		// Each toggle defaults to true when its key has never been written.
		restReminderCheckBox.setChecked(AppContext.getConfigPrefs().getBoolean("trie", true));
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
		// The privacy slot is the only one given a local asset page as its final argument.
		adManager.showAd("privacy", findViewById(R.id.btn_privacy), null, (TextView) findViewById(R.id.btn_privacy), this, "file:////android_asset/privacy.html");
		ImageView vipBanner = (ImageView) findViewById(R.id.vip);
		adManager.showAd("vip", vipBanner, vipBanner, null, this, null);
		ImageView bannerView = (ImageView) findViewById(R.id.banner_1);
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
				// Permission results go through the same guard method, with resultCode 0
				// (Activity.RESULT_CANCELED) and null data.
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
		// The try also covers the case where batteryCheckBox was never assigned because the
		// battery row was not set up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				PowerManager powerManager = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
				boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations("com.obdazo.eyes");
				batteryCheckBox.setChecked(isIgnoring);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		try {
			// Resyncs the checkbox with the live service state every time the screen comes back,
			// including after an accessibility dialog or disableSelf.
			accessibilityCheckBox.setChecked(YAccessibilityService.isConnected());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
