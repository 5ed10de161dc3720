package com.obdazo.eyepp.act;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.frame.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: registers itself as the current activity on resume, reports the
 * page to analytics, and owns one loading dialog.
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;

	/**
	 * 显示加载框，创建一次后复用
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏加载框；未显示过时什么也不做
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registered again on every resume, so AppContext points here after returning from
		// another screen.
		AppContext.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
