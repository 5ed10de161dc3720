/*
 * Totals the foreground time per app from UsageStatsManager events. The window runs either from
 * local midnight today or from midnight six days back, which with today makes seven days. Both
 * entry points return null before a fixed time threshold or on Lollipop and below. Otherwise they
 * pass a start and end time to queryUsage, which builds the totals.
 */
package app.helper;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obdazo.model.UsageModel;
import com.frame.AppContext;
import com.frame.AppLauncher;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UsageStatsHelper {
	public static Map<String, UsageModel> getTodayUsage() {
		Calendar calendar = Calendar.getInstance();
		// Compares the current wall-clock milliseconds with a fixed threshold; earlier clocks get
		// no data.
		if (calendar.getTime().getTime() < 1571625122000L) {
			return null;
		}
		// The check is inclusive, so Lollipop itself also returns null.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
			return null;
		UsageStatsManager usm = (UsageStatsManager) AppContext.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		long start = calendar.getTimeInMillis();
		long end = System.currentTimeMillis();
		return queryUsage(usm, start, end, 1);
	}

	public static Map<String, UsageModel> getWeekUsage() {
		Calendar calendar = Calendar.getInstance();
		if (calendar.getTime().getTime() < 1571625122000L) {
			return null;
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
			return null;
		UsageStatsManager usm = (UsageStatsManager) AppContext.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
		// A lenient Calendar rolls back past day 1 into the previous month: on the 3rd, DATE
		// becomes -3, which resolves to the 28th after a 31-day month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 6);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		long start = calendar.getTimeInMillis();
		long end = System.currentTimeMillis();
		return queryUsage(usm, start, end, 7);
	}

	/**
	 * Pairs foreground and background events per package and sums the session lengths. The value
	 * of days scales the per-package cap.
	 */
	private static Map<String, UsageModel> queryUsage(UsageStatsManager usm, Long start, Long end, int days) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
			return null;
		UsageEvents usageEvents = usm.queryEvents(start, end);
		UsageEvents.Event event = new UsageEvents.Event();
		Map<String, UsageModel> map = new HashMap<>();
		while (usageEvents.hasNextEvent()) {
			usageEvents.getNextEvent(event);
			String packageName = event.getPackageName();
			if (TextUtils.isEmpty(packageName))
				continue;
			if (!map.containsKey(packageName)) {
				// Every package with an event gets an entry, but only those that gain time pass
				// the filter below.
				map.put(packageName, new UsageModel());
			}
			UsageModel usageStats = map.get(packageName);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				usageStats.eventType = 1;
				// A second foreground event before a background one overwrites startTime, so only
				// the later start counts.
				usageStats.startTime = event.getTimeStamp();
				usageStats.packageName = packageName;
			}
			// Requiring eventType != 2 lets only the first background event after a foreground one
			// close a session; repeats are ignored.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && usageStats.eventType != 2) {
				usageStats.eventType = 2;
				usageStats.endTime = event.getTimeStamp();
				// Sessions with no start, or lasting a day or more, or lasting 1000 ms or less add
				// nothing. Foreground at 10:00:00 and background at 10:05:00 add 300,000 ms.
				if (!(usageStats.startTime == 0 || usageStats.endTime - usageStats.startTime >= 24 * 60 * 60 * 1000)) {
					if (usageStats.endTime - usageStats.startTime > 1000)
						usageStats.useTime += usageStats.endTime - usageStats.startTime;
				}
			}
		}
		Map<String, UsageModel> filtered = new HashMap<>();
		for (Map.Entry<String, UsageModel> entry : map.entrySet()) {
			if (entry.getValue().useTime > 0) {
				// Drops this app, system UI and the launcher, plus any total above days × 24 h
				// (604,800,000 ms for a week).
				if ("com.obdazo.eyes".equals(entry.getKey())
						|| "com.android.systemui".equals(entry.getKey())) {
					continue;
				}
				if (!entry.getKey().equals(AppLauncher.getLauncherPackage())) {
					if (entry.getValue().useTime <= 24 * 3600000 * days) {
						filtered.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return filtered;
	}
}
