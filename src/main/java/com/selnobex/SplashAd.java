/*
 * Runs the splash screen flow. init stores the views, builds a main-looper handler, and then
 * either shows the privacy dialog or calls startSplash, which loads a third-party splash ad when
 * canShowSplash allows and requests the remote config. The handler is the shared clock: message 1
 * finishes the splash, message 2 ticks the skip countdown each second, and message 0 shows the
 * config-driven splash image. The loaders receive this object and report back through onAdPresent,
 * showAd and onAdError, and onAdError may retry once with the other loader. Every path ends in
 * finishSplash, which the finished flag makes run only once.
 */
package com.selnobex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.frame.AppContext;
import com.frame.ConfigManager;
import com.frame.DateUtils;
import com.frame.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashAd implements View.OnClickListener {
	private TextView skipText, labelText;
	private ViewGroup adContainer;
	private ImageView splashImage;
	/**
	 * Set once in finishSplash; later calls skip goMain and the launch-count increment.
	 */
	private boolean finished;
	private boolean jumpedOut;// 标志点击链接后跳出了当前页面
	private AdManager adManager;
	private int minStayMillis = 1000;// 启动页最短停留时间，单位毫秒
	/**
	 * While true, scheduleFinish returns without scheduling and message 0 is ignored. onAdError
	 * resets it to false before finishing.
	 */
	private boolean cancelled = false;
	private boolean iconLoaded = false;// 表示广告的标志是否已经被加载出来了
	/**
	 * Set in init; scheduleFinish and the 2500 ms retry cutoff in onAdError measure from it.
	 */
	private long startTime = 0;// 广告开始加载的时间
	private Activity activity;
	/**
	 * init replaces this with a main-looper handler that has the message logic. Messages sent to
	 * this initial handler are not acted on.
	 */
	private Handler handler = new Handler();
	private ImageView adLogo;
	private boolean retried;// 表示是否已经加载第二次了

	public void reset() {
	}

	/**
	 * 根据具体的广告类型来加载广告<br/>
	 */
	public void loadAdByType() {
		// Posts the 3 s fallback finish before anything else, so a loader that never reports back
		// still ends the splash. onAdPresent and loadSplashAd remove it.
		handler.sendEmptyMessageDelayed(1, 3000);// 3秒后自动退出
		if (activity == null) {
			return;
		}

		try {
			// splash_type picks the loader: 1 and 4 use QqSplashListener, 2 and 5 use
			// TouTiaoSplashListener, 3 and 6–8 alternate between the two, and any other value only
			// schedules the finish.
			int type = AppContext.getConfigPrefs().getInt("splash_type", 1);
			switch (type) {
				case 1:
				case 4:
					new QqSplashListener().loadSplashAd(this, this.activity, this.adContainer, this.skipText);
					break;
				case 2:
				case 5:
					new TouTiaoSplashListener().loadSplashAd(this, this.activity, adContainer, skipText);
					break;
				case 3:
				case 6:
				case 7:
				case 8:{
					long qqAddDate = AppContext.getConfigPrefs().getLong("qqaddate", 0);
					long ttAddDate = AppContext.getConfigPrefs().getLong("ttaddate", 0);
					int current;
					// Type 7 forces QqSplashListener on the first load of each day, and type 8
					// forces TouTiaoSplashListener. Otherwise the stored lastAd decides,
					// defaulting to 2.
					if(type == 7 && (qqAddDate == 0 || !DateUtils.isSameDay(qqAddDate, System.currentTimeMillis()))){
						current = 2;
					}else if(type == 8 && (ttAddDate == 0 || !DateUtils.isSameDay(ttAddDate, System.currentTimeMillis()))){
						current = 1;
					} else{
						current = AppContext.getConfigPrefs().getInt("lastAd", 2);// 本地无缓存lastAd时默认加载QQ广告
					}

					// Each pick stores the other loader as lastAd, so consecutive launches
					// alternate. Example: lastAd 2 loads Qq now and stores 1 for the next launch.
					// The date stamp feeds the type 7/8 checks.
					if(current == 1) {
						AppContext.getConfigPrefs().edit().putInt("lastAd", 2)
								.putLong("ttaddate", System.currentTimeMillis()).apply();
						new TouTiaoSplashListener().loadSplashAd(this, this.activity, this.adContainer, this.skipText);
					}else if(current == 2){
						AppContext.getConfigPrefs().edit().putInt("lastAd", 1)
								.putLong("qqaddate", System.currentTimeMillis()).apply();
						new QqSplashListener().loadSplashAd(this, this.activity, this.adContainer, this.skipText);
					}
				}
				break;
				default:
					scheduleFinish();
					break;
			}

		} catch (Exception e) {
			scheduleFinish();
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 判断是否已经到了广告展示的日数
	 * 
	 * @return true-已经到了广告展示的时间了
	 */
	private boolean isDelayDayReached() {
		// 获取广告要展示的日数
		int day = AppContext.getConfigPrefs().getInt("splash_delay_day", 0);
		// 计算当前日期距第一次使用的日数
		float currDay = (System.currentTimeMillis() - AppContext.getConfigPrefs().getLong("firstStartTime", System.currentTimeMillis())) / (1000 * 60 * 60 * 24);
		// The millisecond difference is divided by an int, giving whole days truncated. With
		// splash_delay_day 3, a first start 2.9 days ago counts as 2, so no ad. A missing
		// firstStartTime gives 0 days.
		return currDay >= day;
	}

	/**
	 * 判断一个指定的VIP配置是否过期
	 * 
	 * @return true-已过期
	 */
	private boolean isVipExpired() {
		try {
			// splash_vip_time is a millisecond time stored as a string. A missing value reads as
			// 0, which is already past, and an unparsable value also counts as expired.
			long time = Long.valueOf(AppContext.getConfigPrefs().getString("splash_vip_time", "0"));
			return System.currentTimeMillis() > time;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 开始闪屏页处理流程
	 */
	public void startSplash() {
		try {
			// 判断闪屏广告是否满足展示条件
			if (canShowSplash()) {
				// 加载广告
				loadAdByType();
			} else {
				scheduleFinish();
			}
		} catch (Exception e) {
			scheduleFinish();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}

		// 开始加载系统参数
		try {
			// Gives the handler to ConfigManager before requesting params. This runs whether or
			// not an ad was loaded or the splash already finished.
			ConfigManager.getInstance().setHandler(handler);
			ConfigManager.getInstance().requestParams();
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 结束当前页面，进入主页面流程<br/>
	 * 跳转到下一个页面去
	 */
	public void finishSplash() {
		try {
			if (handler != null) {
				// Removing message 1 stops a pending fallback finish from firing after this call.
				handler.removeMessages(1);
			}
			if (!finished && activity != null) {
				// Setting the flag before goMain turns repeat calls from the countdown, timers and
				// clicks into no-ops.
				finished = true;
				((SplashActivity) activity).goMain();
				AppContext.getInstance().incrementLaunchNum();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	public void markJumped() {
		this.jumpedOut = true;
	}

	public void onBackPressed() {
		try {
			// The first back press ends the splash through goMain; a press after it has finished
			// closes the activity.
			if (!finished) {
				finishSplash();
			} else {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 广告展示时的界面处理
	 */
	public void onAdPresent() {
		if (handler != null) {
			handler.removeMessages(1);// 移除加载失败时的自动结束任务
		}
		if (retried) {
			MobclickAgent.onEvent(AppContext.getInstance(), "adAgain_success");
		}
		if (adLogo != null) {
			adLogo.setVisibility(View.VISIBLE);
		}
		if (skipText != null) {
			skipText.setVisibility(View.VISIBLE);
		}
		if (splashImage != null) {
			// The config-driven image is hidden beneath the third-party ad.
			splashImage.setVisibility(View.INVISIBLE);
		}

		// Stops any countdown started for the config image, so it cannot finish the splash while
		// the ad is showing.
		cancelCountdown();

		try {
			if (adManager != null) {
				// labelText serves as both the click view and the label of the "vip" entry. Its
				// click calls finishSplash at once and opens the configured url 700 ms later.
				adManager.showAdFull("vip", labelText, null, labelText, activity, null, false, 700, v -> finishSplash(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void pauseSplash() {
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);// 忽略倒计时
			// Passing null also drops posted runnables and message 0, so nothing ends the splash
			// until scheduleFinish is called again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Once the splash link took the user away, nothing moves on while the page is out of sight;
	 * onResume schedules the finish on return.
	 */
	public void onStop() {
		if (jumpedOut) {
			pauseSplash();
		}
	}

	public void onResume() {
		// Acts only after a link jump; a normal resume leaves the timers alone.
		if (jumpedOut) {
			scheduleFinish();
		}
	}

	/**
	 * 用来控制启动页的最短停留的时间
	 */
	public void scheduleFinish() {
		try {
			if (cancelled) {
				return;
			}
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - this.startTime;
			// Example: init was 400 ms ago and the minimum stay is 1000 ms, so message 1 is posted 600
			// ms from now.
			if (duration > minStayMillis) {
				finishSplash();
			} else {
				if (handler != null) {
					handler.sendEmptyMessageDelayed(1, minStayMillis - duration);
				}
			}
		}catch(Exception e){
			// Any failure still ends the splash rather than leaving the page stuck.
			MobclickAgent.reportError(AppContext.getInstance(), e);
			finishSplash();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// An image click records the time for the offsetDay window, stops the countdown and marks
		// the jump, so onStop pauses the timers and onResume finishes on return.
		if (v.equals(splashImage)) {
			try {
				// 点击了闪屏上面的背景图片
				recordClick("splash");
				// 在点击某个链接的时候表示跳出去了
				JSONObject json = ConfigManager.getInstance().getJsonObject("splash");
				if (adManager != null && json != null) {
					cancelCountdown();
					markJumped();
					adManager.openLink(activity, json.optString("url"), "splash", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (ViewIds.skip_view == v.getId()) {
				finishSplash();
			}
		}
	}
	public void init(Activity activity, ViewGroup adContainer, TextView skipText, TextView labelText, ImageView splashImage, ImageView adLogo) {
		adManager = new AdManager();
		startTime = System.currentTimeMillis();
		this.activity = activity;
		this.adContainer = adContainer;
		this.skipText = skipText;
		this.splashImage = splashImage;
		this.adLogo = adLogo;
		this.labelText = labelText;
		// Built on the main looper, so messages run on the UI thread whichever thread calls init.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
						case 0:
							if (!cancelled) {
								loadSplashAd();
							}

							break;
						case 2:
							// 倒计时计时器
							if (msg.arg1 > 0) {
								// 更新跳过文本的数字
								updateSkipText(msg.arg1);
								// arg1 holds the remaining milliseconds. Example:
								// startCountdown(3) sends 3000, then 2000, 1000 and 0 a second
								// apart, and the 0 tick finishes the splash.
								handler.sendMessageDelayed(handler.obtainMessage(2, msg.arg1 - 1000, 0), 1000);
							} else {
								updateSkipText(msg.arg1);
								// 倒计时结束后直接关闭闪屏页
								finishSplash();
							}
							break;
						case 1:
							// 结束闪屏页
							finishSplash();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failing message still ends the splash.
					finishSplash();
				}
			}
		};
		try {
			// isPrivacyUnanswered is true while no privacy choice is stored (privacy_code 0): the
			// activity then asks for consent, and its buttons start the splash. Once a choice is
			// stored, the splash flow starts here.
			if (AppContext.getInstance().isPrivacyUnanswered()) {
				((SplashActivity) activity).showPrivacyDialog();
			} else {
				startSplash();
			}
		} catch (Exception e) {
			// Either path ends the splash. When cancelled, scheduleFinish would return without
			// scheduling anything, so finishSplash is called directly.
			if (cancelled) {
				finishSplash();
			} else {
				this.scheduleFinish();
			}
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 启动广告的倒计时计时器
	 * 
	 * @param showTime
	 *            倒计时秒数
	 */
	public void startCountdown(int showTime) {
		if (handler != null) {
			// Sent immediately, so the first label shows the full seconds; showTime 0 finishes at
			// once.
			handler.sendMessage(handler.obtainMessage(2, showTime * 1000, 0));
		}
	}


	/**
	 * 停止倒计时
	 */
	public void cancelCountdown() {
		// 忽略倒计时
		if (handler != null) {
			handler.removeMessages(2);
		}
	}

	public void updateSkipText(long time) {
		if (skipText != null) {
			// Rounds milliseconds to whole seconds, e.g. 2000 shows 2 and 1400 shows 1.
			skipText.setText(String.format("跳过 %d", Math.round(time / 1000f)));
		}
	}

	/**
	 * 加载闪屏广告
	 */
	private void loadSplashAd() {
		try {
			if (handler == null || splashImage == null) {
				return;
			}

			JSONObject json = ConfigManager.getInstance().getJsonObject("splash");
			// A null json means the config has no splash entry, leaving the fallback finish in
			// charge.
			if (json == null) {
				return;
			}
			// --处理广告不再显示的情况

			// 如果设置了忽略版本的话，在指定的版本不再显示该广告
			if (isIgnoredVersion(json)) {
				return;
			}
			// 根据点击情况判断广告是否需要显示
			if (isWithinOffsetDays("splash", json)) {
				return;
			}

			// --处理广告展示的情况
			String adUrl = json.optString("icon");
			// 将按钮显示出来
			splashImage.setVisibility(View.VISIBLE);
			// centerCrop fills the view. The click listeners are set only here, so the image and
			// skip text ignore clicks until a splash is configured.
			Glide.with(AppContext.getInstance()).load(adUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(splashImage);
			splashImage.setOnClickListener(this);
			skipText.setOnClickListener(this);
			// Once this image is up, onAdError ignores later third-party failures.
			this.iconLoaded = true;
			// 是否需要延伸一屏
			int isFull = json.optInt("full", 0);
			// With full 0, the image height is a fraction of the screen, copied from the
			// container's RelativeLayout params. Example: splash_height 0.82 on a 2000 px screen
			// gives 1640 px.
			if (isFull == 0) {
				try {
					adLogo.setVisibility(View.VISIBLE);
					String adRatio = AppContext.getConfigPrefs().getString("splash_height", "0.82");

					float ratio = Float.valueOf(adRatio);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) adContainer.getLayoutParams());
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					layoutParams.height = (int) (DeviceUtils.getScreenHeight() * ratio);
					splashImage.setLayoutParams(layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// --启动广告展示倒计时
			int secs = json.optInt("duration", 3);
			if (secs != 0) {// 持续时间为0的时候不进行客户端的倒计时任务，但必须要设置定时finish的任务
				skipText.setVisibility(View.VISIBLE);
				// 启动计时器
				handler.removeMessages(1);// 首先移除自动结束的任务
				// Message 1 is removed first so only the countdown's 0 tick ends the splash.
				startCountdown(secs);
			} else {
				scheduleFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			scheduleFinish();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 如果配置了广告显示的版本；广告版本表示在这些指定版本里广告不显示
	 * 
	 * @param json
	 *            广告配置信息
	 * @return true-广告应当被过滤掉
	 */
	private boolean isIgnoredVersion(JSONObject json) {
		// 如果设置了忽略版本的话，在指定的版本不再显示该广告
		String ignoreVersion = json.optString("ignoreVersion", null);
		// 获取当前应用的版本号
		String version = "";
		try {
			PackageInfo packageInfo = AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), 0);
			// versionCode is matched as a substring of ignoreVersion, e.g. ignoreVersion "120,121"
			// with versionCode 121 hides the ad.
			version = String.valueOf(packageInfo.versionCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return !TextUtils.isEmpty(ignoreVersion) && ignoreVersion.contains(version);
	}

	public boolean isWithinOffsetDays(String adKey, JSONObject splash) {
		String clickKey = adKey + "_clickTime";
		// 自动偏移量
		double offsetDay = splash.optDouble("offsetDay", 0);
		long currentTime = System.currentTimeMillis();
		long lastClickTime = AppContext.getConfigPrefs().getLong(clickKey, 0);
		// 表示上一次点击到当前的时间间隔里面有多少天
		float dayDiff = (currentTime - lastClickTime) / (1000f * 60 * 60 * 24);
		// True only when 0 < days since recordClick < offsetDay, the same window that AdManager
		// applies.
		return dayDiff < offsetDay && dayDiff > 0;
	}

	public void recordClick(String adKey) {
		// Writes only the _clickTime key read by the offsetDay window; the day-one period key is
		// left untouched.
		String clickKey = adKey + "_clickTime";
		// 记录最新的点击时间
		AppContext.getConfigPrefs().edit().putLong(clickKey, System.currentTimeMillis()).apply();
	}

	/**
	 * 判断当前是否能展示闪屏广告
	 * 
	 * @return true-可以展示闪屏广告
	 */
	public boolean canShowSplash() {
		// All four conditions must hold. A failed cast or any other exception means no ad, and
		// startSplash then only schedules the finish.
		try {
			// 如果配置允许启动页跳过，并且已评论，并且已经到了广告展示的日子，并且VIP时间已过期，才来展示闪屏广告
			return ((SplashActivity) activity).isSkipAllowed() && AppContext.getInstance().isCommented() && isDelayDayReached() && isVipExpired();
		} catch (Exception e) {
			return false;
		}
	}

	public void showAd(View parentView) {
		if (skipText == null) {
			return;
		}
		// onAdPresent clears the fallback finish and the countdown and binds the vip entry, which
		// is bound again below.
		onAdPresent();
		// Hides the skip text that onAdPresent just made visible.
		skipText.setVisibility(View.GONE);
		MobclickAgent.onEvent(AppContext.getInstance(), "onADPresent");

		// The loader's view replaces whatever the container held.
		adContainer.removeAllViews();
		adContainer.addView(parentView);
		try {
			if (adManager != null) {
				adManager.showAdFull("vip", labelText, null, labelText, activity, null, false, 700, v -> finishSplash(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告加载失败时进行处理
	 */
	public void onAdError(int errorcode) {
		if (iconLoaded) {// 广告已经展示出来了，不需要处理
			return;
		}
		try {
			if (adContainer != null) {
				adContainer.removeAllViews();
			}
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - this.startTime;
			// No second attempt after a retry or once 2500 ms have passed since init. Example: a
			// failure at 2600 ms finishes at once.
			if (retried || duration > 2500) {
				// 如果已经加载了第二次，或者已经过了指定的时间，无需在处理
				cancelled = false;
				finishSplash();
				MobclickAgent.onEvent(AppContext.getInstance(), "adNoTimeOut");
				return;
			}
			// 停止开屏广告的finish任务，重新指定finish任务
			if (handler != null) {
				handler.removeMessages(1);
				// Restarts the 3 s fallback so the retry gets its own full window.
				handler.sendEmptyMessageDelayed(1, 3000);// 3秒后自动退出
			}


			int type = AppContext.getConfigPrefs().getInt("splash_type", 1);
			// errorcode 2 with types 5 or 6 retries with QqSplashListener, and errorcode 1 with
			// types 4 or 6 retries with TouTiaoSplashListener. Any other combination only
			// schedules the finish.
			if (((type == 6 || type == 5) && errorcode == 2)) {//qq  5
				retried = true;
				MobclickAgent.onEvent(AppContext.getInstance(), "qqAdAgain");
				new QqSplashListener().loadSplashAd(this, this.activity, this.adContainer, this.skipText);
			} else if (((type == 6 || type == 4) && errorcode == 1)) {//ttad 4
				retried = true;
				MobclickAgent.onEvent(AppContext.getInstance(), "ttAdAgain");
				new TouTiaoSplashListener().loadSplashAd(this, this.activity, this.adContainer, this.skipText);
			} else {
				scheduleFinish();
			}

		} catch (Exception e) {
			scheduleFinish();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}

	}
}
