/*
 * Night-mode help screen. Underlined entries open guide dialogs from the permission package, one
 * per device maker, with this activity as host. Several entries open tutorial pages in an external
 * browser, and one opens the in-app web page activity with a help page and a title. Every click
 * goes through the single onClick switch, keyed by view id.
 */
package com.obdazo.eyepp.act;

import app.permission.HuaweiGuide;
import app.permission.MiuiPermissionGuide;
import app.permission.OppoPermissionGuide;
import app.permission.VivoGuide;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selnobex.WebAy;
import com.obdazo.eyes.R;

public class HelpDd extends BaseActivity implements View.OnClickListener{
	public HelpDd() {
		new Handler() {
		};
	}

	/**
	 * Parses the string as given and hands it to whichever app handles ACTION_VIEW for that URI.
	 */
	private void openUrl(String url){
		Uri uri = Uri.parse(url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.huawei_guide:
				(new HuaweiGuide()).showNightModeDialog(this);
				break;
			case R.id.vivo_guide:
				(new VivoGuide()).showNightModeDialog(this);
				break;
			case R.id.mi_guide:
				(new MiuiPermissionGuide()).showNightModeDialog(this);
				break;
			case R.id.back:
				finish();
				break;
			case R.id.more_help:
				// The page address and the title reach WebAy as the "url" and "title" extras.
				Intent intent=new Intent(this, WebAy.class);
				intent.putExtra("url", "http://h5.eyecare.example/eyes/eyehelp.html");
				intent.putExtra("title", "夜间模式教程");
				startActivity(intent);
				break;
			case R.id.help_huawei_1:
				openUrl("http://club.huawei.com/thread-10185900-1-1.html");
				break;
			case R.id.help_huawei_2:
				openUrl("http://jingyan.baidu.com/article/3aed632e399dc870108091a7.html");
				break;
			case R.id.help_oppo_1:
				openUrl("http://jingyan.baidu.com/article/1e5468f975a17b484861b770.html");
				break;
			case R.id.help_oppo_2:
				openUrl("http://jingyan.baidu.com/article/d45ad148bab5b169552b80a0.html");
				break;
			case R.id.help_vivo_2:
				openUrl("http://jingyan.baidu.com/article/39810a23ad61cbb636fda6d7.html");
				break;
			case R.id.oppo_guide2:
				(new OppoPermissionGuide()).showNightModeDialog(this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.back).setOnClickListener(this);
		TextView huawei = findViewById(R.id.huawei_guide);
		TextView vivo = findViewById(R.id.vivo_guide);
		TextView xiaomi = findViewById(R.id.mi_guide);
		TextView oppo = findViewById(R.id.oppo_guide2);
		// setFlags replaces every paint flag with underline alone, so anti-aliasing must be
		// switched back on right after, for each underlined view.
		huawei.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		huawei.getPaint().setAntiAlias(true);
		vivo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		vivo.getPaint().setAntiAlias(true);
		xiaomi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		xiaomi.getPaint().setAntiAlias(true);
		huawei.setOnClickListener(this);
		vivo.setOnClickListener(this);
		xiaomi.setOnClickListener(this);
		oppo.setOnClickListener(this);

		// These ids only react if onClick has a case for them; without one, a click falls to
		// default and does nothing.
		findViewById(R.id.help_huawei_1).setOnClickListener(this);
		findViewById(R.id.help_huawei_2).setOnClickListener(this);
		findViewById(R.id.help_oppo_1).setOnClickListener(this);
		findViewById(R.id.help_oppo_2).setOnClickListener(this);
		findViewById(R.id.help_vivo_1).setOnClickListener(this);
		findViewById(R.id.help_vivo_2).setOnClickListener(this);
		findViewById(R.id.more_help).setOnClickListener(this);
	}

}
