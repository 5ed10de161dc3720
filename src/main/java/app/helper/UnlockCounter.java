/*
 * Counts unlock events per hour of the current day in a singleton. The hour-to-count map is kept
 * in the data preferences as Base64 text of Java serialization, together with the day's date and
 * first-unlock time. recordUnlock first calls resetIfNewDay, which empties the map when the MM-dd
 * date string changes. It then increments the current hour and saves the whole map again.
 */
package app.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.frame.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class UnlockCounter {
	private static UnlockCounter instance;
	private String date;
	private long firstUnlockTime;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private HashMap<Integer, Integer> unlockCountMap;

	private UnlockCounter() {
		try {
			// A saved map restores the stored date and first-unlock time, and the time defaults to
			// now if absent. A missing date stays null, so the next resetIfNewDay sees a mismatch
			// and starts over.
			unlockCountMap = (HashMap<Integer, Integer>) loadObject("mUnLockCountMap");
			if (unlockCountMap != null) {
				date = AppContext.getDataPrefs().getString("mUnLockDate", null);
				firstUnlockTime = AppContext.getDataPrefs().getLong("todayFirstUnLockTime", System.currentTimeMillis());
				AppContext.getDataPrefs().edit().putString("mUnLockDate", date).apply();
			} else {
				unlockCountMap = new HashMap<>();
				date = dateFormat.format(System.currentTimeMillis());
				firstUnlockTime = System.currentTimeMillis();
				AppContext.getDataPrefs().edit().putString("mUnLockDate", date).putLong("todayFirstUnLockTime", firstUnlockTime).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
			unlockCountMap = new HashMap<>();
			date = dateFormat.format(System.currentTimeMillis());
			firstUnlockTime = System.currentTimeMillis();
		}
	}

	public static UnlockCounter getInstance() {
		if (instance == null) {
			instance = new UnlockCounter();
		}
		return instance;
	}

	public void resetIfNewDay() {
		long now = System.currentTimeMillis();
		// For example, a stored "03-14" against a current "03-15" clears the counts on the first
		// call after midnight.
		String currentDate = dateFormat.format(now);
		if (!currentDate.equals(date)) {
			unlockCountMap.clear();
			date = currentDate;
			firstUnlockTime = now;
			try {
				saveObject("mUnLockCountMap", unlockCountMap);
				AppContext.getDataPrefs().edit().putString("mUnLockDate", currentDate).putLong("todayFirstUnLockTime", firstUnlockTime).apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void recordUnlock() {
		try {
			resetIfNewDay();
			Calendar calendar = Calendar.getInstance();
			// Hours run 0–23 in local time; an unlock at 14:30 raises key 14 from 3 to 4, or sets
			// it to 1 if absent.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (unlockCountMap.get(hour) != null) {
				unlockCountMap.put(hour, unlockCountMap.get(hour) + 1);
			} else {
				unlockCountMap.put(hour, 1);
			}
			saveObject("mUnLockCountMap", unlockCountMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveObject(String key, Object object) throws Exception {
		if (object == null) return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		baos.close();
		oos.close();
		AppContext.getDataPrefs().edit().putString(key, objectVal).apply();
	}

	public static Object loadObject(String key) throws Exception {
		SharedPreferences preferences = AppContext.getDataPrefs();
		String objectVal = preferences.getString(key, null);
		// A missing or empty stored string reads as null, which the constructor treats as no saved
		// data.
		if (TextUtils.isEmpty(objectVal))
			return null;
		byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object obj = ois.readObject();
		bais.close();
		ois.close();
		return obj;
	}
}
