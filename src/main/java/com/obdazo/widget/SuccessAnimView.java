/*
 * Shows a success animation: a CircleView ring runs first, and when it reports it is done, a tick
 * view is made visible and its animation is played. The finished flag lets the tick play only
 * once, even though the ring calls its listener on every frame after it finishes. reset clears the
 * flag, hides the tick and restarts the ring.
 */
package com.obdazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obdazo.eyes.R;

public class SuccessAnimView extends RelativeLayout {
	private FrameLayout frameLayout;
	private SuccessTickView tickView;
	private CircleView circleView;
	private boolean finished;

	public SuccessAnimView(Context context) {
		super(context);
		// Only this constructor builds the children directly; the XML constructors rely on
		// onFinishInflate.
		initView();
	}

	public SuccessAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuccessAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void reset(){
		// Needs initView to have run first, since it uses tickView and circleView.
		finished = false;
		tickView.setVisibility(View.INVISIBLE);
		circleView.reset();
	}
	public void initView() {
		inflate(getContext(), R.layout.layout_anim_success, this);

		frameLayout = findViewById(R.id.container_checkmark);
		tickView = frameLayout.findViewById(R.id.successTickView);
		tickView.setVisibility(View.INVISIBLE);

		circleView = findViewById(R.id.circleview);
		circleView.setOnFinishListener(new CircleView.OnFinishListener() {
			@Override
			public void onFinish() {
				if (!finished) {
					finished = true;
					tickView.setVisibility(View.VISIBLE);
					tickView.playAnimation();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

}
