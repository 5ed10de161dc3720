/*
 * Shows a static rules layout whose back button closes the screen.
 */
package com.obdazo.eyepp.act;

import android.os.Bundle;
import android.view.View;

import com.obdazo.eyes.R;

public class RuleDd extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_top_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rule);
		findViewById(R.id.btn_top_back).setOnClickListener(this);
	}
}
