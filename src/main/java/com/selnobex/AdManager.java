/*
 * Decides from the downloaded JSON config, looked up by ad key, whether an ad entry view is shown,
 * fills in its label and icon, and binds a click that logs an analytics event and opens the
 * configured link. showAd, showAdFull and showAdWithListener read the ConfigManager params; when
 * the params or the key are absent they fall back to a default URL, the caller's listener, or
 * hiding the views. Otherwise meetsTargetConditions, an ignoreVersion match, checkDayOneClicked
 * and an offsetDay window can each hide the entry. Clicks bound through bindClickWithDelay or
 * bindClickListener call recordDayOneClick, which writes the timestamps that the next display
 * reads back.
 */
package com.selnobex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.ConfigManager;
import com.frame.NetworkUtils;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONObject;

public class AdManager {
	/**
	 * 显示入口图片广告
	 * 
	 * @param adKey
	 *            广告键值
	 * @param clickView
	 *            点击区域指定的视图
	 * @param underLayerImage
	 *            展示广告图片的ImageView
	 * @param context
	 *            上下文
	 * @param defaultUrl
	 *            默认跳转链接
	 */
	public void showAd(final String adKey, final View clickView, final ImageView underLayerImage, TextView labelTextView, final Activity context, final String defaultUrl) {
		// Delegates with no listener, no delay and placeholder 0. With withListener false, a
		// config without this key and an empty defaultUrl hide both views; without any config,
		// only a non-empty defaultUrl changes anything.
		showAdFull(adKey, clickView, underLayerImage, labelTextView, context, defaultUrl, false, 0, null, 0);
	}

	//判断参数是否命中
	private boolean meetsTargetConditions(JSONObject adObj) {
		// Returns true only when the launch count reaches minStartCount and the login, vipConfigId
		// and isVip rules all pass. Any exception, including one from a null adObj, yields false,
		// so callers hide the entry.
		try {
			SharedPreferences sp = AppContext.getConfigPrefs();
			// Example: minStartCount 3 with a launch count of 2 rejects the ad. A missing key
			// reads as 0, so any count of 0 or more passes.
			if (AppContext.getInstance().getLaunchNum() < adObj.optInt("minStartCount")) {
				return false;
			}
			int adIsLogin = adObj.optInt("isLogin", 0);//后台配置
			boolean bizIsLogin = sp.getInt("isLogin", 0) == 1;//本地登录状态
			// isLogin 1 requires a stored login flag of 1, and 2 requires it to be anything else.
			// 0 or any other value accepts both states.
			if (adIsLogin == 1 && !bizIsLogin) {
				// 1:登录
				return false;
			} else if (adIsLogin == 2 && bizIsLogin) {
				// 2:未登录
				return false;
			}
			// Logged-out users return here, so vipConfigId and isVip only filter logged-in users.
			if (!bizIsLogin) {
				return true;
			}
			//已经判断了登陆，配置登陆状态
			long currVipId = sp.getLong("vipConfigId", 0);
			// 判断vipConfigId参数
			{
				long vipConfigId = adObj.optLong("vipConfigId", 0);
				// A configured vipConfigId of 0 matches every user; otherwise it must equal the
				// stored id, e.g. config 5 with stored 0 rejects.
				if (vipConfigId != 0 && currVipId != vipConfigId) {
					return false;
				}
			}
			//判断vip参数
			{
				int isVip = adObj.optInt("isVip", 0);//后台配置
				boolean bizVip = sp.getInt("isVip", 0) == 1;//本地VIP状态
				// isVip uses the same 1/2/other scheme as isLogin, checked against the stored
				// isVip flag.
				if (isVip == 1 && !bizVip) {
					// 1:VIP
					return false;
				} else if (isVip == 2 && bizVip) {
					// 2:非VIP
					return false;
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * 带点击监听器的广告显示方法
	 * 
	 * @param adKey
	 *            广告键
	 * @param clickView
	 *            可点击的视图
	 * @param underLayerImage
	 *            被触发的广告视图
	 * @param labelTextView
	 *            显示广告标题的文本视图
	 * @param listener
	 *            点击事件
	 * @param placeholderId
	 *            默认图的资源id
	 */
	public void showAdWithListener(final String adKey, final View clickView, final ImageView underLayerImage, TextView labelTextView, final View.OnClickListener listener, int placeholderId) {
		// Makes the same show/hide decision as the configured branch of showAdFull, but a click
		// opens the configured url through openLink with the label as page title and a null
		// activity, so openLink uses the current activity.
		try {
			// 如果配置还未下载的话，就使用默认的直接显示下去
			if (ConfigManager.getInstance().getParams() == null || ConfigManager.getInstance().getParams().isNull(adKey)) {
				// 如果未下载到配置文件，就采用默认的方式来进行广告展示
				if (listener != null) {
					// 如果指定了监听器，将其作为点击事件的事件处理
					if (clickView != null) {
						// Without config, the caller's listener is bound with no delay, and the
						// entry's visibility is left as it is.
						this.bindClickListener(adKey, clickView, 0, listener);
					}
				} else {
					if (clickView != null) {
						// No config and no listener: the entry is hidden.
						clickView.setVisibility(View.GONE);
					}
					if (underLayerImage != null) {
						underLayerImage.setVisibility(View.GONE);
					}
				}
				return;
			}

			JSONObject adObj = ConfigManager.getInstance().getJsonObject(adKey);
			//判断参数是否命中
			if (!meetsTargetConditions(adObj)) {
				//未命中
				if (clickView != null) {
					clickView.setVisibility(View.GONE);
				}
				if (underLayerImage != null) {
					underLayerImage.setVisibility(View.GONE);
				}
				return;
			}
			// --判断广告是否需要显示
			String clickKey = adKey + "_clickTime";
			// 自动偏移量
			double offsetDays = adObj.optDouble("offsetDay", 0);
			long currentTime = System.currentTimeMillis();
			// Reads the time that recordDayOneClick stores on each click. A missing value is 0,
			// which gives a huge dayDiff that never falls inside the window.
			long lastClickTime = AppContext.getConfigPrefs().getLong(clickKey, 0);
			// 表示上一次点击到当前的时间间隔里面有多少天
			float dayDiff = (currentTime - lastClickTime) / (1000f * 60 * 60 * 24);
			// Example: offsetDay 2 and a click 1.5 days ago give dayDiff 1.5, inside the window,
			// so the entry is suppressed; at 2.0 days or more it shows again. dayDiff must be
			// above 0, so a stored time equal to or after now does not count.
			boolean isWithinOffsetDays = dayDiff < offsetDays && dayDiff > 0;

			// 如果设置了忽略版本的话，在指定的版本不再显示该广告
			String ignoreVersion = adObj.optString("ignoreVersion", null);
			// 如果设置了广告只在当天显示则判断
			if ((!TextUtils.isEmpty(ignoreVersion) && ignoreVersion.contains(ConfigManager.getInstance().getAppVersion())) || checkDayOneClicked(adKey, adObj) || isWithinOffsetDays) {
				// 如果当前版本的状态被限制或者在最近的偏移天数内点击过，就不显示该图标
				if (listener == null) {
					// When a listener was given, a suppressed entry keeps its current visibility
					// and click handler; only listener-less entries are hidden here.
					clickView.setVisibility(View.GONE);
					if (underLayerImage != null) {
						underLayerImage.setVisibility(View.GONE);
					}
				}
				return;
			}

			// --显示广告入口
			clickView.setVisibility(View.VISIBLE);

			String iconUrl = adObj.optString("icon");
			String labelText = adObj.optString("label");
			String remoteUrl = adObj.optString("url");
			// -显示广告标题
			if (labelTextView != null && !TextUtils.isEmpty(labelText)) {
				// 显示广告文本
				labelTextView.setText(labelText);
			}
			if (underLayerImage != null) {
				underLayerImage.setVisibility(View.VISIBLE);
				// -加载广告图片
				if (!TextUtils.isEmpty(iconUrl)) {
					// DiskCacheStrategy.ALL makes Glide keep both the source and the transformed
					// image on disk; the placeholder shows until the load completes.
					Glide.with(AppContext.getInstance()).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderId).into(underLayerImage);
				}
			}
			// -绑定广告点击事件
			bindClickListener(adKey, clickView, 0, view -> {
				// The lambda captures remoteUrl and labelText as read at display time, so a later
				// config change does not alter what this click opens.
				openLink(null, remoteUrl, adKey, labelText);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完整的广告显示方法
	 * 
	 * @param adKey
	 *            广告行间键值
	 * @param clickView
	 *            显示广告的子控件
	 * @param underLayerImage
	 *            广告子控件的背景图片
	 * @param labelTextView
	 *            广告标题
	 * @param context
	 *            activity上下文
	 * @param defaultUrl
	 *            默认的超链接地址
	 * @param withListener
	 *            是否携带监听器
	 * @param delayTime
	 *            跳转延时的时间(单位：毫秒)
	 * @param listener
	 *            点击监听器
	 * @param placeHolderId
	 *            默认图片的id
	 */
	@Deprecated
	public void showAdFull(final String adKey, final View clickView, final ImageView underLayerImage, TextView labelTextView, final Activity context, final String defaultUrl, boolean withListener, long delayTime, final View.OnClickListener listener, int placeHolderId) {
		// Handles three cases: no params at all, params without this key, and a configured key.
		// Only the last consults targeting, frequency limits and the image.
		try {
			// 如果配置还未下载的话，就使用默认的直接显示下去
			if (ConfigManager.getInstance().getParams() == null) {
				if (!TextUtils.isEmpty(defaultUrl)) {
					// Without params, a non-empty defaultUrl takes priority over the listener.
					this.bindAdClick(adKey, defaultUrl, clickView, context);
				} else {
					if (listener != null) {
						// Without params and with a listener, withListener chooses between binding
						// the listener directly (no analytics, no click record) and hiding the
						// views. With no listener, nothing changes.
						if (withListener) {
							if (clickView != null) {
								clickView.setOnClickListener(listener);
							}
						} else {
							if (clickView != null) {
								clickView.setVisibility(View.GONE);
							}
							if (underLayerImage != null) {
								underLayerImage.setVisibility(View.GONE);
							}
						}
					}
				}
				return;
			}
			// 1、没有配置好广告入口，但是仍然指定了超链接，就按照设置的超链接处理
			if (ConfigManager.getInstance().getParams().isNull(adKey) && !TextUtils.isEmpty(defaultUrl)) {
				this.bindAdClick(adKey, defaultUrl, clickView, context);
			} else
			// 2、没有配置好广告入口，也没有设置有指定的超链接，就按照用户自定义的处理方案来显示广告
			if (ConfigManager.getInstance().getParams().isNull(adKey)) {
				if (!TextUtils.isEmpty(defaultUrl)) {
					// 首先检查是否有默认链接
					this.bindAdClick(adKey, defaultUrl, clickView, context);
				} else {
					// Key missing and no default URL: withListener true binds the listener
					// directly; otherwise the entry is hidden.
					if (!withListener) {
						if (clickView != null) {
							clickView.setVisibility(View.GONE);
						}
						if (underLayerImage != null) {
							underLayerImage.setVisibility(View.GONE);
						}
					} else {
						if (clickView != null) {
							clickView.setOnClickListener(listener);
						}
					}
				}
			} else

			// 3、有广告入口，就加载入口显示出来
			{
				JSONObject adObj = ConfigManager.getInstance().getJsonObject(adKey);
				//判断参数是否命中
				if (!meetsTargetConditions(adObj)) {
					//未命中
					if (clickView != null) {
						clickView.setVisibility(View.GONE);
					}
					if (underLayerImage != null) {
						underLayerImage.setVisibility(View.GONE);
					}
					return;
				}
				// --判断广告是否需要显示
				String clickKey = adKey + "_clickTime";
				// 自动偏移量
				double offsetDays = adObj.optDouble("offsetDay", 0);
				long currentTime = System.currentTimeMillis();
				long lastClickTime = AppContext.getConfigPrefs().getLong(clickKey, 0);
				// 表示上一次点击到当前的时间间隔里面有多少天
				float dayDiff = (currentTime - lastClickTime) / (1000f * 60 * 60 * 24);
				boolean isWithinOffsetDays = dayDiff < offsetDays && dayDiff > 0;

				// 如果设置了忽略版本的话，在指定的版本不再显示该广告
				String ignoreVersion = adObj.optString("ignoreVersion", null);
				// 如果设置了广告只在当天显示则判断
				if ((!TextUtils.isEmpty(ignoreVersion) && ignoreVersion.contains(ConfigManager.getInstance().getAppVersion())) || checkDayOneClicked(adKey, adObj) || isWithinOffsetDays) {
					// 如果当前版本的状态被限制或者在最近的偏移天数内点击过，就不显示该图标
					if (!withListener) {
						clickView.setVisibility(View.GONE);
						if (underLayerImage != null) {
							underLayerImage.setVisibility(View.GONE);
						}
					}
					return;
				}

				// --显示广告入口
				clickView.setVisibility(View.VISIBLE);
				String iconUrl = adObj.optString("icon");
				String labelText = adObj.optString("label");
				String remoteUrl = adObj.optString("url");

				// -显示广告标题
				if (labelTextView != null && !TextUtils.isEmpty(labelText)) {
					// 显示广告文本
					labelTextView.setText(labelText);
				}
				if (underLayerImage != null) {
					underLayerImage.setVisibility(View.VISIBLE);
					// -加载广告图片
					if (!TextUtils.isEmpty(iconUrl)) {
						Glide.with(AppContext.getInstance()).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeHolderId).into(underLayerImage);
					}
				}
				// -绑定广告点击事件
				bindClickWithDelay(adKey, remoteUrl, clickView, context, delayTime, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查广告是不是在当天被点击过
	 * 
	 * @param adKey
	 *            广告键值
	 * @param adObj
	 *            广告的详情对象
	 * @return true-已被点击过
	 */
	public boolean checkDayOneClicked(String adKey, JSONObject adObj) {
		// Only ads configured with dayOneClick 1 are limited; all others report not clicked.
		if (!adObj.isNull("dayOneClick") && adObj.optInt("dayOneClick") == 1) {
			String key = adKey + "_dayOneClick";

			Log.d("11", "checkDayOneClicked: " + Calendar.getInstance().toString());

			// 0.5天来区分
			long currDay = System.currentTimeMillis() / (12 * 60 * 60 * 1000L);
			// currDay counts 12-hour periods since the epoch, and lastDay is the period that
			// recordDayOneClick stored (0 if never clicked). Example: a click at 11:00 UTC and a
			// check at 13:00 UTC fall in different periods, so the ad shows again.
			long lastDay = AppContext.getConfigPrefs().getLong(key, 0);
			return lastDay == currDay;
		}

		return false;
	}

	/**
	 * 记录广告的点击时间，用来计算广告显示的偏移时间
	 * 
	 * @param adKey
	 *            广告键值
	 */
	public void recordDayOneClick(String adKey) {
		// 更新点击的时间
		String clickKey = adKey + "_clickTime";
		String key = adKey + "_dayOneClick";
		long currDay = System.currentTimeMillis() / (12 * 60 * 60 * 1000L);
		// Writes the half-day period read by checkDayOneClicked and the raw millisecond time read
		// by the offsetDay checks in a single apply, which persists asynchronously.
		AppContext.getConfigPrefs().edit().putLong(key, currDay).putLong(clickKey, System.currentTimeMillis()).apply();
	}

	/**
	 * 绑定有延时的点击事件
	 * 
	 * @param adKey
	 *            广告键值
	 * @param defaultUrl
	 *            默认的超链接地址
	 * @param clickView
	 *            被点击的视图
	 * @param context
	 *            上下文
	 * @param delayTime
	 *            延时时间(单位：毫秒)
	 * @param clickListener
	 *            额外的点击监听器
	 */
	public void bindClickWithDelay(final String adKey, final String defaultUrl, final View clickView, final Activity context, final long delayTime,
			final View.OnClickListener clickListener)
	{
		// Holds the activity weakly so a delayed open does not keep it alive. A cleared reference
		// yields null, and openLink then falls back to the current activity.
		final WeakReference<Activity> contextWeakReference = new WeakReference<>(context);
		clickView.setOnClickListener(v -> {
			try {
				MobclickAgent.onEvent(AppContext.getInstance(), adKey);
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				// delayTime 0 opens the link during the click. For example, 700 posts the open to
				// the main thread 700 ms later, while hiding and recording below run immediately.
				if (delayTime == 0) {
					openLink(contextWeakReference.get(), defaultUrl, adKey, null);
				} else {
					ThreadUtil.postToMainDelayed(() -> {
						openLink(contextWeakReference.get(), defaultUrl, adKey, null);
					}, delayTime);
				}
					
				
				// 如果设置了广告只在当天显示则设置点击事件
				JSONObject adObj = ConfigManager.getInstance().getJsonObject(adKey);
				// A dayOneClick entry hides itself right after the click, matching what
				// checkDayOneClicked decides on the next display.
				if (adObj != null && adObj.optInt("dayOneClick", 0) == 1) {
					// 将视图状态为不可见
					v.setVisibility(View.GONE);
				}
				// Records both click timestamps for every non-empty key.
				if(!TextUtils.isEmpty(adKey)){
					recordDayOneClick(adKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * 绑定有延时的点击事件
	 * 
	 * @param adKey
	 *            广告键值
	 * @param clickView
	 *            被点击的视图
	 * @param delayTime
	 *            延时时间(单位：毫秒)
	 * @param clickListener
	 *            监听器
	 */
	public void bindClickListener(final String adKey, final View clickView, final long delayTime, final View.OnClickListener clickListener) {
		clickView.setOnClickListener(v -> {
			try {
				MobclickAgent.onEvent(AppContext.getInstance(), adKey);
				// With no listener, only the analytics event fires; returning here also skips
				// hiding the entry and recording the click.
				if (clickListener == null) {
					return;
				}
				// No link is opened here; the listener is the whole action, run now or after
				// delayTime ms.
				if (delayTime == 0) {
					clickListener.onClick(v);
				} else {
					ThreadUtil.postToMainDelayed(() -> {
						clickListener.onClick(v);
					}, delayTime);
				}
				// 如果设置了广告只在当天显示则设置点击事件
				JSONObject adObj = ConfigManager.getInstance().getJsonObject(adKey);
				if (adObj != null && adObj.optInt("dayOneClick", 0) == 1) {
					// 将视图状态为不可见
					v.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(adKey)){
					recordDayOneClick(adKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * 绑定广告点击事件
	 * 
	 * @param adKey
	 *            广告键值
	 * @param strUrl
	 *            广告链接地址
	 * @param clickView
	 *            被点击的视图
	 * @param context
	 *            活动上下文
	 */
	public void bindAdClick(final String adKey, final String strUrl, final View clickView, final Activity context) {
		// No delay and no extra listener: a click logs, opens strUrl and records the click.
		bindClickWithDelay(adKey, strUrl, clickView, context, 0, null);
	}

	/**
	 * 打开链接
	 * 
	 * @param context
	 *            页面上下文
	 * @param strUrl
	 *            链接地址
	 * @param adKey
	 *            广告键
	 * @param name
	 *            页面标题
	 */
	public void openLink(Activity context, String strUrl, String adKey, String name) {
			// A null activity falls back to the app's current activity. If that is also null, the
			// intents below start from the application context with FLAG_ACTIVITY_NEW_TASK.
			if (context == null) {
				context = AppContext.getInstance().getCurrentActivity();
			}
			try {
				if (strUrl.startsWith("file://")) {
					Intent intent = new Intent(context, WebAy.class);
					intent.putExtra("url", strUrl);
					intent.putExtra("key", adKey);
					intent.putExtra("title", name);
					if (context == null) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppContext.getInstance().startActivity(intent);
					} else {
						context.startActivity(intent);
					}
				} else if (strUrl.startsWith("market")) {
					String id = strUrl.split("=")[1].split("&")[0];
					AppLauncher.openMarket(id);
				} else if (strUrl.toLowerCase().startsWith("http")
						&& (NetworkUtils.isNetworkAvailable(AppContext.getInstance()) || "privacy"
								.equals(adKey))) {// 隐私协议始终尝试打开，即使没网
					// http links open in WebAy only when the network is available or the key is
					// "privacy". Offline http links fall through to the ACTION_VIEW branch below.
					Intent intent = new Intent(context, WebAy.class);
					intent.putExtra("url", strUrl);
					intent.putExtra("key", adKey);
					// 保存name参数用来传到web页面
					intent.putExtra("title", name);
					// 如果是application上下文的话需要添加FLAG_ACTIVITY_NEW_TASK的标志位
					if (context == null) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppContext.getInstance().startActivity(intent);
					} else {
						context.startActivity(intent);
					}
				} else {
					try {
						// Any other scheme goes to whichever app handles ACTION_VIEW. If none
						// does, startActivity throws and the toast is shown.
						Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						viewIntent.setData(Uri.parse(strUrl));
						// 如果是application上下文的话需要添加FLAG_ACTIVITY_NEW_TASK的标志位
						if (context == null) {
							viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppContext.getInstance().startActivity(viewIntent);
						} else {
							context.startActivity(viewIntent);
						}
					} catch (Exception e) {
						Toast.makeText(context, "未找到可用的应用市场！", Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(AppContext.getInstance(), "no_market");
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

}
