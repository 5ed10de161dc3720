/*
 * Lists per-app usage time for either today or the week, with bars scaled to the largest entry.
 * Creation and each tap on the range label show the loading view and run reloadUsageList on a
 * worker thread. The reload reads usage, builds slices sorted by descending time, and posts the
 * adapter update to the main thread. The weekMode field is written on the main thread and read on
 * both threads. The main-thread check against it discards results for a range the user has already
 * left.
 */
package com.obdazo.eyepp.act;

import app.helper.UsageStatsHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obdazo.eyepp.AppCacheAdapter;
import com.obdazo.eyes.R;
import com.obdazo.model.UsageModel;
import com.obdazo.widget.UsageBarView.UsageSlice;
import com.frame.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TimeRecordActivity extends BaseActivity implements View.OnClickListener {
	private boolean weekMode = false;
	private ListView listView;
	private AppCacheAdapter adapter;
	private View loadingView;
	private TextView rangeLabel;

	/**
	 * Runs on a worker thread. Only the adapter update is posted to the main thread, and it is
	 * dropped when the range has changed since this reload read it.
	 */
	public void reloadUsageList() {
		// Snapshot the range so the filter and the later staleness check use the same value, even
		// if the user taps again mid-load.
		final boolean week = weekMode;
		Map<String, UsageModel> usageMap = week ? UsageStatsHelper.getWeekUsage()
				: UsageStatsHelper.getTodayUsage();
		final List<UsageSlice> slices = new ArrayList<>();
		// Range limits in milliseconds: 86,400,000 for a day and 604,800,000 for a week, both
		// within int range.
		for (Map.Entry<String, UsageModel> entry : usageMap.entrySet()) {
			// Skip entries whose usage exceeds the length of the selected range
			if ((week && entry.getValue().useTime > 7 * 24 * 60 * 60 * 1000)
					|| (!week && entry.getValue().useTime > 24 * 60 * 60 * 1000)) {
				continue;
			}
			String packageName = entry.getKey();
			UsageSlice slice = new UsageSlice();
			slice.packageName = packageName;
			slice.useTime = entry.getValue().useTime;
			slices.add(slice);
		}
		Collections.sort(slices, new Comparator<UsageSlice>() {
			@Override
			public int compare(UsageSlice lhs, UsageSlice rhs) {
				// Sorts in descending order: with lhs 3000 and rhs 5000 the result is 2000, so the
				// 5000 entry comes first.
				return (int) (rhs.useTime - lhs.useTime);
			}
		});
		// The first slice holds the largest time and becomes the adapter's total. It falls back to
		// 1 when the list is empty.
		final long maxUseTime = slices.size() > 0 ? slices.get(0).useTime : 1;
		ThreadUtil.postToMain(new Runnable() {
			@Override
			public void run() {
				if (week != weekMode) {
					return;
				}
				adapter.setTotalSize(maxUseTime);
				adapter.setItems(slices);
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.changeRange:
			weekMode = !weekMode;
			// The label switches at once, while the list keeps its old rows until the background
			// reload posts new ones.
			rangeLabel.setText(weekMode ? R.string.timePerWeek : R.string.todayTimePer);
			loadingView.setVisibility(View.VISIBLE);
			ThreadUtil.execute(() -> reloadUsageList());
			break;
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_record);
		loadingView = findViewById(R.id.loadingView);
		findViewById(R.id.back_btn).setOnClickListener(this);
		setTitle(getResources().getString(R.string.usageRecord));
		// Reveals all rows in the adapter, then hides the button since it has nothing more to
		// show.
		findViewById(R.id.more_btn).setOnClickListener(v -> {
			adapter.showAllItems();
			findViewById(R.id.more_btn).setVisibility(View.GONE);
		});
		listView = (ListView) findViewById(R.id.riogeListView);
		adapter = new AppCacheAdapter(this);
		listView.setAdapter(adapter);
		adapter.showAllItems();
		rangeLabel = (TextView) findViewById(R.id.changeRange);
		rangeLabel.setOnClickListener(this);
		loadingView.setVisibility(View.VISIBLE);
		ThreadUtil.execute(() -> reloadUsageList());
	}
}
