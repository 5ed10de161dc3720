/*
 * Shows a full-screen activity with a toast-style image pinned to the bottom. The image plays an
 * enter animation and the activity closes on the first touch. The caller can pick the image
 * through the "imgRes" int extra; bottom_toast is used otherwise.
 */
package com.obdazo.eyepp.act;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.obdazo.eyes.R;

public class ToastDd extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(getApplicationContext(), R.layout.toast_layout, null);
		RelativeLayout layout = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the inflated toast layout to the bottom edge at full width with its own height.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(contentView, params);
		setContentView(layout);
		int drawableRes = getIntent().getIntExtra("imgRes", R.drawable.bottom_toast);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setImageResource(drawableRes);
		imageView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_enter));
		// Any touch on the window's decor view closes the activity and consumes the event.
		getWindow().getDecorView().setOnTouchListener((v, event) -> {
			finish();
			return true;
		});
	}

}
