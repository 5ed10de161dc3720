/*
 * Paints a horizontal bar split into coloured segments, one per UsageSlice, laid out left to right
 * with widths taken from each slice's percent. setSegments keeps the given list and requests a
 * redraw through postInvalidate, which can be called off the main thread.
 */
package com.obdazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**分段显示使用时间的条目*/
public class UsageBarView extends View {
	private Paint paint ;
	private ArrayList<UsageSlice> segments;
	static public class UsageSlice{
		public long useTime;//使用时间
		public int percent;//使用时间占的百分比
		public int color;
		public String label;
		public String packageName;
	}
	public UsageBarView(Context context) {
		super(context);
		segments = null;
	}
	public void setSegments(ArrayList<UsageSlice> slices){
		segments = slices;
		postInvalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint == null){
			paint = new Paint();
		}
		int h = getMeasuredHeight();
		int w = getMeasuredWidth();
		// Nothing is drawn before layout gives a width or before setSegments supplies a list.
		if(w == 0)
			return;
		if(segments == null)
			return;
		
		int cur = 0;
		Rect r;
		for(UsageSlice slice : segments){
			r = new Rect();
			r.left = cur;
			// Each width is the slice's percent of the measured width, truncated to an int. For
			// example, 33% of 250 px gives 82, and any remainder stays unpainted at the right end.
			r.right = cur + (int)(slice.percent * w/100.f);
			cur = r.right;
			r.top = 0;
			r.bottom = h;  
			paint.setColor(slice.color);//填充矩形
			canvas.drawRect(r, paint);
			
		}
	}
	
	
}
