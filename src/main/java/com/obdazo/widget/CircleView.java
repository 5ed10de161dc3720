/*
 * Draws a ring animation: a faint full circle as the track and, over it, an arc that starts at 180
 * degrees and whose sweep shrinks by a fixed step on each draw. onDraw paints the frame, then
 * advances sweepAngle and calls invalidate, so the view keeps redrawing itself. When the sweep
 * passes its end, the OnFinishListener is called. Both paints share the color and stroke width.
 */
package com.obdazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdazo.eyes.R;
import com.frame.DeviceUtils;

public class CircleView extends View {
	Paint progressPaint = new Paint();
	Paint trackPaint = new Paint();
	private int strokeWidth = DeviceUtils.dpToPx(2.0F);
	/**
	 * Current sweep in degrees; 180 is the start value that reset restores.
	 */
	private int sweepAngle = 180;
	private boolean reverse;
	private int color;
	private OnFinishListener onFinishListener;
	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void reset(){
		reverse = false;
		sweepAngle = 180;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Inset by the full stroke width on each side so the stroked ring is not cut off at the
		// view's edges.
		RectF rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight()
				- strokeWidth);
		// 满圆色
		canvas.drawArc(rect, 0, 360, true, trackPaint);
		//畫圓
		canvas.drawArc(rect, 180, sweepAngle, false, progressPaint);

		if(reverse){
			sweepAngle -= 8;
			if(sweepAngle >= -360){
				invalidate();
			}else{
				sweepAngle = 180;
				invalidate();
			}
		}else{
			// Example: from 180, after 28 draws the sweep is -296, still above -300; the 29th
			// makes it -313, so it is pinned at -360 and the listener fires. Each later draw
			// repeats this step, so onFinish is called on every frame from then on.
			sweepAngle -= 17;
			if (sweepAngle > -300) {
				invalidate();
			} else {
				sweepAngle = -360;
				invalidate();
				if (onFinishListener != null) {
					onFinishListener.onFinish();
				}

			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A color of 0 means none was set through setColor, so the theme's primary color is used
		// instead.
		progressPaint.setColor(color == 0 ? getResources().getColor(R.color.colorPrimary) : color);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);

		trackPaint.setColor(color == 0 ? getResources().getColor(R.color.colorPrimary) : color);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setAlpha(100);
		trackPaint.setAntiAlias(true);
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(int color) {
		this.color = color;
		progressPaint.setColor(color);
		trackPaint.setColor(color);
	}

	/**
	 * 完成后回调
	 */
	public interface OnFinishListener {
		public void onFinish();
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * @param strokeWidth
	 *            the strokeWidth to set
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		progressPaint.setStrokeWidth(this.strokeWidth);
		trackPaint.setStrokeWidth(this.strokeWidth);
	}

}
