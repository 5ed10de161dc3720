/*
 * Draws an animated check mark as two rounded bars on a canvas rotated 45 degrees about the view
 * centre: a horizontal short leg and a vertical long leg that meet near the middle. playAnimation
 * resets both leg lengths to zero and then drives leftProgress, rightProgress and drawingLeft
 * through timed phases. Each phase calls invalidate, so draw renders the new lengths. draw also
 * recomputes leftLength from the current view size, and the animation reads that value.
 */
package com.obdazo.widget;

import com.obdazo.eyes.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SuccessTickView extends View {
    /**
     * The value -1 marks density as not yet read. It is declared before the dp fields below
     * because their initialisers call dpToPx during construction.
     */
    private float     density      = -1f;
    private final float cornerRadius = dpToPx(1.2f);// 圆角矩形圆弧的半径
    private final float strokeWidth  = dpToPx(3f);// 勾的粗细
    private final float tickWidth    = dpToPx(15);// 短线长度
    private final float tickHeight   = dpToPx(25);// 长线长度

    private final float minLength      = dpToPx(3.3f);/* 动画变形结束时，短线的最小长度 */
    private final float rightLegLength = tickHeight + dpToPx(6.7f);/* 长线生成长度，比实际长，使之变为圆头 */
    private float leftProgress;
    private float rightProgress;
    private float leftLength;/*左腿总长度*/
    private Paint paint;

    /** 是否绘制短的部分 */
    private boolean drawingLeft;  

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SuccessTickView(Context context) {
        super(context);
        initPaint();
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Rotating by 45 degrees turns the axis-aligned rectangles below into the slanted strokes
        // of a tick.
        canvas.rotate(45f, width / 2, height / 2);
        
        int llegY = (int) ((float) height / 1.4);// y坐标
        int llegX = (int) ((float) width / 1.2);
        // Example: a 120x120 px view at density 2 gives llegX 100, llegY 85, tickWidth 30.5 and
        // tickHeight 50.5, so the joint sits at (65.25, 67.75).
        float rlegX = (llegX + tickWidth) / 2;
        float rlegY = (llegY + tickHeight) / 2;
        
        // With the same numbers, leftLength is 65.25 + 6.5 - 1 = 70.75 px.
        leftLength = (tickWidth + llegX)/2 + strokeWidth - 1;/*左腿总长度*/
        
        RectF shortLegRect = new RectF();
        // While growing, the short leg starts at x 0 and extends right. Otherwise its right end is
        // pinned at the joint, so shrinking and regrowing happen toward the joint.
        if(drawingLeft){//绘制更短的部分
        	shortLegRect.left = 0;
        	shortLegRect.right = shortLegRect.left + leftProgress;
        	shortLegRect.top = rlegY;
        	shortLegRect.bottom = shortLegRect.top + strokeWidth;
        }else{ //长的部分
        	shortLegRect.right = rlegX + strokeWidth - 1;
        	shortLegRect.left = shortLegRect.right - leftProgress;
        	shortLegRect.top = rlegY;
        	shortLegRect.bottom = shortLegRect.top + strokeWidth;
        }
        canvas.drawRoundRect(shortLegRect, cornerRadius, cornerRadius, paint);
        
        
        RectF longLegRect = new RectF();
        // The long leg's bottom sits one pixel above the short leg's bottom, and the leg grows
        // upward by rightProgress.
        longLegRect.bottom = rlegY + strokeWidth - 1;
        longLegRect.left = rlegX;
        longLegRect.right = longLegRect.left + strokeWidth;
        longLegRect.top = longLegRect.bottom - rightProgress;
        canvas.drawRoundRect(longLegRect, cornerRadius, cornerRadius, paint);
    }
    private void initPaint(){
    	 paint = new Paint();

         paint.setColor(getResources().getColor(R.color.pink_ac));
         // The view starts in the finished pose, so a view that never animates still shows a full
         // tick.
         leftProgress = tickWidth;
         rightProgress = tickHeight;
         drawingLeft = false;
    }

    public float dpToPx(float input){
        if(density == -1f){
            density = getResources().getDisplayMetrics().density;
        }
        // Adds half a pixel as rounding conversions do, but the result is returned as a float and
        // is never truncated.
        return input * density + 0.5f;
    }

    public void playAnimation() {
    	//先消失，后出现、成长
        leftProgress = 0;
        rightProgress = 0;
        invalidate();
        Animation tickAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                
                if(0.54<interpolatedTime && 0.7 >= interpolatedTime){
                	drawingLeft = true;
                	//先出现左腿
                	leftProgress = leftLength * ((interpolatedTime - 0.54f) / 0.16f);
                	
                	if(0.65 < interpolatedTime)//然后右腿开始增长，长的达到顶点
                		rightProgress = rightLegLength * ((interpolatedTime - 0.65f) / 0.19f);
                	
                	invalidate();
                }else if(0.7 < interpolatedTime && 0.84 >= interpolatedTime){
                	drawingLeft = false;
                	//左腿开始减少。右腿继续增长
                	leftProgress = leftLength * (1-(interpolatedTime - 0.7f) / 0.14f);
                	leftProgress = leftProgress < minLength ? minLength : leftProgress;
                	
                	rightProgress = rightLegLength * ((interpolatedTime - 0.65f) / 0.19f);
                	
                	invalidate();
                }else if(0.84 < interpolatedTime && 1 >= interpolatedTime){
                	drawingLeft = false;
                	//左腿开始增大,右腿长度开始减少
                	leftProgress = minLength + (tickWidth - minLength)*((interpolatedTime - 0.84f) / 0.16f);
                	// In the last phase the short leg regrows from minLength to tickWidth while
                	// the long leg eases back from rightLegLength to tickHeight. At 1 both match
                	// the pose set in initPaint.
                	rightProgress = tickHeight + (rightLegLength - tickHeight)*(1-(interpolatedTime - 0.84f)/0.16f);
                	invalidate();
                }

            }
        };
        // The run lasts 750 ms, so the first 0.54 of it, about 405 ms, shows nothing.
        tickAnimation.setDuration(750);
        tickAnimation.setStartOffset(0);
        startAnimation(tickAnimation);
    }

}
