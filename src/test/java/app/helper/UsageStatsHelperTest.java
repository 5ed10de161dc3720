package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;

import com.obdazo.eyepp.act.GameTestSupport;
import com.obdazo.model.UsageModel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsHelperTest {

    private static final long HOUR = 3600000L;

    private static ShadowUsageStatsManager usage() {
        return shadowOf(GameTestSupport.app().getSystemService(UsageStatsManager.class));
    }

    /** Foreground/background pairs are summed per app; unpaired, short and long ones are not. */
    @Test
    public void pairsSessionsAndDropsTheUntrusted() {
        long base = System.currentTimeMillis() - 3 * 24 * HOUR;
        // Sessions of 1 h and 2 h; a second background event closes nothing.
        GameTestSupport.addSession("com.game.tank", base, base + HOUR);
        GameTestSupport.addSession("com.game.tank", base + 2 * HOUR, base + 4 * HOUR);
        usage().addEvent("com.game.tank", base + 5 * HOUR, 2);
        // A background event with no foreground before it, then a session of just 1 s.
        usage().addEvent("com.tool.notes", base + 10 * HOUR, 2);
        GameTestSupport.addSession("com.tool.notes", base + 12 * HOUR, base + 12 * HOUR + 1000);
        // One session of 25 h, which no one believes.
        GameTestSupport.addSession("com.video.long", base, base + 25 * HOUR);
        GameTestSupport.addSession("com.obdazo.eyes", base, base + HOUR);
        GameTestSupport.addSession("com.android.systemui", base, base + HOUR);

        Map<String, UsageModel> week = UsageStatsHelper.getWeekUsage();
        assertEquals(week.keySet().toString(), 1, week.size());
        assertEquals(3 * HOUR, week.get("com.game.tank").useTime);
        assertTrue(UsageStatsHelper.getTodayUsage().isEmpty());
    }
}
