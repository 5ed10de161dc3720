/*
 * Shows the about screen: the app name with the version name and code of the package
 * com.obdazo.eyes. When GuideManager has a guide, it then adds the device maker and model, the ROM
 * version and the current colour value. The text is filled in onPostCreate, after onCreate has
 * inflated the layout that holds tv_about.
 */
package com.obdazo.eyepp.act;

import app.permission.GuideManager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdazo.eyepp.AppLauncher;
import com.obdazo.eyes.R;

public class AboutDd extends BaseActivity {
	
	/**
	 * The masks keep all four bytes, so the int is rebuilt unchanged. toHexString adds no zero
	 * padding, so 0xFF00FF00 gives "#ff00ff00" but 0x0000FF00 gives "#ff00".
	 */
	private String toHexColor(int color) { 
	    int red =0xff0000 & color;
	    int green =0xff00 & color;
	    int blue =0xff & color;
	    int alpha = 0xff000000 & color; 
	    color = red | green | blue | alpha;
	    return "#" + Integer.toHexString(color); 
	 }

	/**
	 * Any exception, including a missing package, leaves the result at 0, and the return in
	 * finally always yields verCode.
	 */
	public int getVersionCode(Context context, String packageName) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return verCode;
		}
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                finish();
            }
        });
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Both values are read for "com.obdazo.eyes". The name is null and the code 0 when that
		// package is not installed.
		String versionName = getVersionName(getApplicationContext(), "com.obdazo.eyes");
		int versionCode = getVersionCode(getApplicationContext(), "com.obdazo.eyes");
		TextView about = (TextView) findViewById(R.id.tv_about);
		// With version name 1.2 and code 5 this yields the app name, a newline, then " Version 1.2
		// (5)"; a null name prints as "null".
		about.setText(String.format(getString(R.string.app_name) + "\n Version %s (%d)", versionName, versionCode));
		if (GuideManager.getInstance(getApplicationContext()).getGuide() != null) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("\n");
				sb.append(Build.MANUFACTURER + "   " + Build.MODEL + " ");
				float version = GuideManager.getInstance(getApplicationContext()).getGuide().getRomVersion(getApplication());
				// A ROM version of 0 is treated as unknown and left out.
				if (version != 0) {
					sb.append("\n");
					sb.append("" + version);
				}
				sb.append("\n").append("当前色值：" + toHexColor(AppLauncher.getColorValue()));
				// Appended below the version text set above: the device model, ROM version and
				// current colour value.
				about.append(sb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the package info cannot be read.
	 */
	public String getVersionName(Context context, String packageName) {
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
