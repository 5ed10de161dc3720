/*
 * Draws a grey track arc, the progress arc over it and a filled dot at the progress end, all
 * inside the square arcRect laid out in onSizeChanged. setProgress and touches both end in
 * updateProgress, which clamps, tells the listener and redraws. Touches get there through
 * onTouchAt, which turns the touched angle into a value. Each gesture is framed by
 * onStartTrackingTouch on down and onStopTrackingTouch on up or cancel.
 */
package com.obdazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdazo.eyes.R;
import com.frame.DeviceUtils;

/**
 * 圆弧进度条: a seek bar bent into a 270 degree arc, open at the bottom and filled clockwise.
 * Touching or dragging on the arc moves the progress to the touched angle; touches in the gap are
 * ignored.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/**
	 * Angles in the canvas sense: 0 is three o'clock, growing clockwise.
	 */
	private static final float START_ANGLE = 135;
	/**
	 * The arc ends at 135 + 270 = 405, that is 45 degrees, so the 90 degree gap spans 45 to 135
	 * around six o'clock.
	 */
	private static final float SWEEP_ANGLE = 270;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int max = 100;
	private int progress;
	private OnSeekArcChangeListener onSeekArcChangeListener;

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(DeviceUtils.dpToPx(4.0F));
		arcPaint.setColor(0xFFDDDDDD);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(DeviceUtils.dpToPx(6.0F));
		progressPaint.setColor(getResources().getColor(R.color.colorPrimary));
	}

	/**
	 * Lowering max pulls progress down to it without telling the listener, unlike setProgress.
	 */
	public void setMax(int max) {
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Clamped to 0..max. The listener hears of it with fromUser false, as with a SeekBar.
	 */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.onSeekArcChangeListener = listener;
	}

	/**
	 * With max 100, a value of 130 becomes 100 and -5 becomes 0. The listener is called even when
	 * progress does not change.
	 */
	private void updateProgress(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(max, value));
		if (onSeekArcChangeListener != null) {
			onSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Square and centred, inset so the thumb stays inside the view.
		float inset = progressPaint.getStrokeWidth() * 2;
		// With a 12 px progress stroke and a 300 by 400 padded box, radius is 150 - 24 = 126,
		// which leaves room for the 18 px thumb.
		float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f - inset;
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A max of 0 skips the division. Progress 50 of 100 gives a 135 degree sweep.
		float progressSweep = max > 0 ? SWEEP_ANGLE * progress / max : 0;
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		canvas.drawArc(arcRect, START_ANGLE, progressSweep, false, progressPaint);
		// 拖动的圆点
		double thumbAngle = Math.toRadians(START_ANGLE + progressSweep);
		// Because y grows downward, cos and sin follow drawArc's clockwise angles. A sweep of 135
		// puts the thumb at 270, twelve o'clock.
		float radius = arcRect.width() / 2;
		float thumbX = arcRect.centerX() + (float) (radius * Math.cos(thumbAngle));
		float thumbY = arcRect.centerY() + (float) (radius * Math.sin(thumbAngle));
		// The same paint draws the arcs, so it goes back to STROKE for the next frame.
		progressPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(thumbX, thumbY, progressPaint.getStrokeWidth() * 1.5f, progressPaint);
		progressPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (onSeekArcChangeListener != null) {
					onSeekArcChangeListener.onStartTrackingTouch(this);
				}
				onTouchAt(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				onTouchAt(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (onSeekArcChangeListener != null) {
					onSeekArcChangeListener.onStopTrackingTouch(this);
				}
				return true;
			default:
				// Every action is consumed, so the view keeps getting MOVE and UP after DOWN.
				return true;
		}
	}

	private void onTouchAt(float x, float y) {
		// atan2 with y growing downward yields canvas angles from -180 to 180.
		double angle = Math.toDegrees(Math.atan2(y - arcRect.centerY(), x - arcRect.centerX()));
		// Degrees past the start of the arc, 0..360.
		double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
		if (fromStart > SWEEP_ANGLE) {
			return;
		}
		updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * max), true);
	}
}
