/*
 * Keeps an almost invisible activity, a 1×1 window at the top-left, alive and holds it in a static
 * field. When it resumes with the screen on, or on any touch-down, stopKeepLive restarts the night
 * service and finishes the held instance. Analytics events record each outcome.
 */
package com.obdazo.eyepp.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.obdazo.eyepp.service.NightSdd;
import com.frame.AppContext;
import com.umeng.analytics.MobclickAgent;

public class KeepLiveDd extends Activity {
	/**
	 * Set in onCreate and cleared by stopKeepLive or onDestroy; it holds only the most recently
	 * created instance.
	 */
	static KeepLiveDd instance;

	private static boolean isScreenOn(){
		PowerManager pm=(PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	public final static void stopKeepLive(){
		try {
			// Acts only while the "keepLive" setting is 1, which is the default; any other value
			// makes the call do nothing. The service is started even when no instance is held.
			if(AppContext.getConfigPrefs().getInt("keepLive", 1)== 1){
				NightSdd.startRunService();
				if (instance != null) {
					MobclickAgent.onEvent(AppContext.getInstance(), "keepLive_stop");
					Log.e("KeepLiveDd", "stopKeepLive: " );
					instance.finish();
					instance = null;
				} else {
					MobclickAgent.onEvent(AppContext.getInstance(), "keepLive_no_instance");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
		instance=this;
		}catch(Exception e){
			MobclickAgent.reportError(AppContext.getInstance(),e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only when it still points at this activity, so a newer instance that
		// stored itself in its own onCreate isn't dropped.
		if (instance == this) {
			instance = null;
		}
		Log.e("KeepLiveDd", "onDestroy: " );
		MobclickAgent.onEvent(AppContext.getInstance(), "keepLive_destroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
		if (isScreenOn()) {
			stopKeepLive();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
		if(event!=null&&event.getAction()==MotionEvent.ACTION_DOWN){
			stopKeepLive();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}

}
