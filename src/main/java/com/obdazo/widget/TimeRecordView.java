/*
 * Shows today's app usage. A background task reads per-app usage times, keeps the three largest
 * apps that have a readable label and groups the rest as an "other" slice. It then fills four
 * rows, a total and a segmented UsageBarView in a freshly inflated layout, which is attached on
 * the main thread at the end. loading and hasData are shared between that task and focus handling.
 * When the query returns nothing, a prompt opens usage-access settings, and a later focus gain
 * reloads as long as no data has been shown and no load is running.
 */
package com.obdazo.widget;

import com.obdazo.eyes.R;
import app.helper.UsageStatsHelper;
import app.permission.GuideManager;
import app.permission.PermissionGuide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.act.TimeRecordActivity;
import com.obdazo.model.UsageModel;
import com.obdazo.widget.UsageBarView.UsageSlice;
import com.frame.AppContext;
import com.frame.DeviceUtils;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class TimeRecordView extends LinearLayout {
	
	
    PackageManager packageManager = AppContext.getInstance()
    .getPackageManager();
    /**
     * Holds the summed usage of all labelled apps. computeSlices writes it and the total row shows
     * it.
     */
    private long totalTime = 0L;
    private boolean hasData = false;
	public TimeRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public TimeRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public TimeRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TimeRecordView(Context context) {
		super(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadRecords();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && !loading && !hasData){
			// Clears the previously attached layout so the reload does not stack a second copy.
			removeAllViews();
			loadRecords();
		}
	}
	
	private boolean loading;
	public void loadRecords(){
		loading = true;
		ThreadUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				// The layout is inflated off the main thread and attached only after it is filled,
				// in the Runnable posted at the end.
				final View v = View.inflate(getContext(), R.layout.view_time_record, null);
				try{
					// On API 21 and lower the view is hidden and run returns before the final
					// post. loading therefore stays true, and focus changes never trigger a
					// reload.
					if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
						ThreadUtil.postToMain(new Runnable() {
							
							@Override
							public void run() {
								setVisibility(GONE);
							}
						});
						return;
					}
					
					ArrayList<UsageSlice> slices = new ArrayList<UsageBarView.UsageSlice>();
					UsageSlice tempSlice = new UsageSlice();
					
					TextView tvNodata = v.findViewById(R.id.tv_no_data);
					
					Map<String, UsageModel> result = UsageStatsHelper.getTodayUsage();
					// A null or empty map shows the no-data text, whose click opens usage-access
					// settings and shows a hint icon. hasData stays false, so a later focus gain
					// retries.
					if(result == null || result.isEmpty()){
						//没有数据
						tvNodata.setVisibility(View.VISIBLE);
						tvNodata.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PermissionGuide guide = GuideManager.getInstance(getContext()).getGuide();
								guide.openUsageAccessSettings();
								guide.showToastIcon(R.drawable.widget_landscape_screen);
							}
						});
					}else{
						v.findViewById(R.id.time_bar).setVisibility(View.VISIBLE);
						v.findViewById(R.id.more_time_record).setVisibility(View.VISIBLE);
						v.findViewById(R.id.more_time_record).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(AppContext.getInstance(), "click_more_app_record");
								getContext().startActivity(new Intent(getContext(), TimeRecordActivity.class));
							}
						});
						/*载入所有的app使用时间信息*/
						for (Map.Entry<String, UsageModel> entry : result.entrySet()) {
							if(entry.getValue().useTime > 24l*60*60*1000L){
								continue;//如果使用时间大于1天，则认为是不可信
							}
							tempSlice = new UsageSlice();
							tempSlice.packageName = entry.getKey();
							tempSlice.useTime = entry.getValue().useTime;
							slices.add(tempSlice);
						}
						/*按照使用时间排序*/
						Collections.sort(slices, new Comparator<UsageSlice>() {
							@Override
							public int compare(UsageSlice lhs, UsageSlice rhs) {
								// Sorts in descending order of useTime, so computeSlices sees the
								// largest apps first.
								return (int) (rhs.useTime - lhs.useTime);
							}
						});
						
						// The result holds at most four slices: up to three labelled apps plus the
						// "other" slice, which is always present.
						slices = computeSlices(slices);
						Integer[] barIds = new Integer[]{R.id.time_bar_1,R.id.time_bar_2,R.id.time_bar_3,R.id.time_bar_4};
						Integer[] tvNames = new Integer[]{R.id.tv_name_1,R.id.tv_name_2,R.id.tv_name_3,R.id.tv_name_4};
						Integer[] tvTimes = new Integer[]{R.id.tv_time_1,R.id.tv_time_2,R.id.tv_time_3,R.id.tv_time_4};
						for (int i = 0; i < barIds.length; i++) {
							
							// Rows past the slice count are hidden. With three apps, the fourth
							// row shows the "other" total.
							if(i < slices.size()){
								UsageSlice slice = slices.get(i);
								TextView tvName = v.findViewById(tvNames[i]);
								tvName.setText(slice.label);
								
								TextView tvTime = v.findViewById(tvTimes[i]);
								tvTime.setText(AppActions.formatDuration(slice.useTime));
							}else{
								v.findViewById(barIds[i]).setVisibility(View.GONE);
							}
						}
						//总计
						TextView tvTotalTime = v.findViewById(R.id.tv_total_time);
						tvTotalTime.setText(AppActions.formatDuration(totalTime));
						tvTotalTime.setVisibility(View.VISIBLE);
						
						UsageBarView ubv = new UsageBarView(getContext());
						ubv.setSegments(slices);
						((LinearLayout)v.findViewById(R.id.usage_bar_panel)).addView(ubv, LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(10f));
						// hasData is set only on this path, and it stops further reloads on focus
						// gain.
						hasData = true;
					}
				}catch(Exception e){
					// Any failure is logged and reported, and the layout is still attached below
					// in whatever state it reached.
					e.printStackTrace();
					MobclickAgent.reportError(AppContext.getInstance(), e);
				}
				
				ThreadUtil.postToMain(new Runnable() {
					
					@Override
					public void run() {
						try{
							addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// loading is cleared only after addView succeeds.
							loading = false;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	/**计算每个区所占的页面比例
	 * @param slices 应用使用列表
	 */
	private ArrayList<UsageSlice> computeSlices(ArrayList<UsageSlice> slices) {
		// The first three colours go to the top apps in order, and the last one is meant for the
		// "other" slice.
		String[] colors = {"#06A7EF","#49C949","#FCC106","#E6E6E6"};
		
		ArrayList<UsageSlice> result = new ArrayList<UsageBarView.UsageSlice>();
		long sum = 0;
		long partSum = 0;
		
		int count = 0;
		for(UsageSlice slice : slices){
			// A package whose label can't be resolved gets an empty label and counts toward
			// neither sum nor any slice.
			slice.label = getAppName(slice.packageName);
			if(!TextUtils.isEmpty(slice.label)){
				sum += slice.useTime;
				// Only the first three labelled apps, already in descending order, get their own
				// slice; the rest add only to sum. Example: labelled times of 50, 30, 10, 6 and 4
				// minutes give slices of 50, 30 and 10, an "other" slice of 10, and a sum of 100.
				if(count < colors.length - 1){
					partSum += slice.useTime;
					result.add(slice);
					count++;
				}
			}
		}
		//不计大应用的时间的
		UsageSlice sliceOther;
		sliceOther = new UsageSlice();
		sliceOther.label = "其他";
		sliceOther.useTime = sum - partSum;
		sliceOther.color = Color.parseColor(colors[colors.length-1]);
		result.add(sliceOther);
		
		for (int i = 0; i < result.size(); i++) {
			UsageSlice slice = result.get(i);
			// Integer percent truncates, e.g. three equal thirds give 33 each, so the bar can fall
			// short of full width. If sum is 0 (no labelled app under a day), every share is 0.
			slice.percent = sum == 0 ? 0 : (int)(slice.useTime * 100/sum);
			// Colour follows list position, so with fewer than three labelled apps the "other"
			// slice takes an earlier colour than the grey set above. With two apps, for example,
			// it sits at index 2 and gets #FCC106.
			slice.color = Color.parseColor(colors[i % colors.length]);
		}
		totalTime = sum;
		return result;
	}

	/**
	 * 获取应用程序名称
	 */
	public String getAppName(String packageName) {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					0);

			return (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getAppName", "don`t getAppName: " + packageName);
		}
		// An empty string tells computeSlices that the package could not be resolved.
		return "";
	}

	
	
}
