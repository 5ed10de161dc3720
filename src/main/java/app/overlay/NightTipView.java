/*
 * Shows a small floating tip near the top right, above other apps, through one shared view. Each
 * show*Tip method logs an analytics event and passes a title, message and tap action to show. show
 * adds the view as a window and schedules its removal after 5 seconds. dismissInstance hides the
 * window and drops the singleton, so the next getInstance builds a new view.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdazo.eyes.R;
import com.obdazo.eyepp.service.NightSdd;
import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.DeviceUtils;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

public class NightTipView extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private static NightTipView instance;
	private boolean showing;

	private NightTipView(Context context) {
		super(context);
		try {
			// If inflation fails, the error is only logged; show then finds no text views, throws
			// inside its try and returns without showing.
			inflate(getContext(), R.layout.view_night_tip, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissInstance() {
		if (instance != null) {
			instance.hide();
		}
		instance = null;
	}

	public static boolean isShowing() {
		return instance != null && instance.showing;
	}

	public static NightTipView getInstance() {
		if (instance == null) {
			instance = new NightTipView(AppContext.getInstance());
		}
		return instance;
	}

	public void showNightTip() {
		MobclickAgent.onEvent(AppContext.getInstance(), "timeTipShow");
		show("夜幕时间已到", "点击开启夜间模式？", v -> {
			NightSdd.enableAndStart();
			AppLauncher.launchPackage("com.obdazo.eyes");
			MobclickAgent.onEvent(AppContext.getInstance(), "timeTipClick");
			dismissInstance();
		});
	}

	public void showTiredTip() {
		MobclickAgent.onEvent(AppContext.getInstance(), "trieTipShow");
		// Unlike the other tips, a tap here does not dismiss the tip, so it stays until the
		// 5-second timer.
		show("疲劳提醒", "休息一下做个护眼运动", v -> {
			AppLauncher.launchPackage("com.obdazo.eyes");
			MobclickAgent.onEvent(AppContext.getInstance(), "trieTipClick");
		});
	}

	public void show(String title, String msg, OnClickListener listener) {
		// While a tip is up, later calls are dropped instead of replacing its text.
		if (!showing) {
			try {
				TextView titleView = findViewById(R.id.night_title);
				TextView msgView = findViewById(R.id.night_msg);
				titleView.setText(title);
				msgView.setText(msg);
				setOnClickListener(listener);
				Context context = getContext();
				layoutParams = new WindowManager.LayoutParams();
				// An accessibility overlay must be added through the accessibility service's own
				// WindowManager, so the context switches to that service. Otherwise the app
				// overlay type is used on O and later, and TYPE_PHONE before that.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isConnected()) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
					context = YAccessibilityService.getInstance();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}
				// Not focusable, so key input stays with the app underneath.
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				// With TOP gravity, y is the offset down from the top edge: 100 dp converted to
				// pixels.
				layoutParams.y = DeviceUtils.dpToPx(100.0F);
				layoutParams.windowAnimations = R.style.AnimTip;
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				windowManager.addView(this, layoutParams);
				// The timer clears the singleton as well as the window, unless a newer tip has
				// taken its place.
				ThreadUtil.postToMainDelayed(() -> {
					if (instance == this) dismissInstance();
				}, 5000L);
			} catch (Exception e) {
				e.printStackTrace();
				// A refused window leaves later calls free to show.
				return;
			}
			showing = true;
		}
	}

	public void showLightTip() {
		MobclickAgent.onEvent(AppContext.getInstance(), "lightTipShow");
		NightSdd.sendCloseBroadcast(AppContext.getInstance());
		show("光线充足", "点击切换减蓝光护眼", v -> {
			NightFilterView.getInstance().setModel("阅读");
			NightSdd.enableAndStart();
			AppLauncher.launchPackage("com.obdazo.eyes");
			MobclickAgent.onEvent(AppContext.getInstance(), "lightTipClick");
			dismissInstance();
		});
	}

	public void showBlackTip() {
		MobclickAgent.onEvent(AppContext.getInstance(), "blackTipShow");
		NightSdd.sendCloseBroadcast(AppContext.getInstance());
		show("光线昏暗", "点击开启夜间模式", v -> {
			AppLauncher.launchPackage("com.obdazo.eyes");
			NightSdd.enableAndStart();
			MobclickAgent.onEvent(AppContext.getInstance(), "blackTipClick");
			dismissInstance();
		});
	}

	public void hide() {
		// showing is cleared before removal, so a failed removal, such as for a view never added,
		// still allows a later show.
		showing = false;
		try {
			windowManager.removeView(this);
		} catch (Exception ignored) {

		}
	}
}
