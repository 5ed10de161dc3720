package com.obdazo.eyepp.act;

import android.os.Bundle;
import android.view.View;

public class RuleDd extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// Only the view registered in onCreate reaches here, and it closes the screen.
		if (view.getId() == 2131099741) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131230731);
		findViewById(2131099741).setOnClickListener(this);
	}
}
