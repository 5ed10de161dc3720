/*
 * Builds a horizontal title bar from an inflated layout. The back button finishes the Activity
 * passed to setActivity, and the right text, once set to something non-empty, forwards clicks to
 * the listener from setOnRightClickListener. Both targets can be set after construction because
 * the click handlers read the fields only when clicked.
 */
package com.obdazo.widget;

import com.obdazo.eyes.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 实现APP中Activity中标题栏
 */
public class TitleBar extends LinearLayout {

	private OnClickListener rightClickListener;
	private TextView rightTextView;
	private Activity activity;
	public TitleBar(Context context) {
		// Delegates to the two-argument constructor so initView also runs for bars created in
		// code.
		this(context, null);
	}

	public void setRightText(String str){
		// Empty or null text is ignored, which leaves the earlier text and visibility unchanged.
		if(!TextUtils.isEmpty(str)){
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(str);
		}
	}
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	

	private void initView(Context context) {

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		LayoutInflater.from(context).inflate(R.layout.layout_titile, this,
				true);

		ImageView iconLeft = findViewById(R.id.back_btn);
		ImageView iconRight = findViewById(R.id.right_btn);
		TextView tvTitle = findViewById(R.id.titlt_text);
		rightTextView = findViewById(R.id.right_btn_text);
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back clicks do nothing until setActivity has been called.
				if(activity != null)
					activity.finish();
			}
		});
		findViewById(R.id.right_btn_text).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Right-text clicks are dropped while no listener is set.
				if(rightClickListener != null)
					rightClickListener.onClick(v);
			}
		});
	}
	
	public void setOnRightClickListener(OnClickListener listener){
		this.rightClickListener = listener;
	}
}
