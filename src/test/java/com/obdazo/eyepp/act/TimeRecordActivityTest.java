/*
 * Checks the app-usage record screen against installed apps and usage sessions set up through
 * GameTestSupport, which is reset before each test. The test lets the activity load, then checks
 * that rows are ordered by total time with formatted durations and a relative progress bar. It
 * also checks that "more" only hides itself and that switching the range to the week brings in an
 * older session.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdazo.TestUtil;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeRecordActivityTest {

    @Before
    public void setUp() {
        // GameTestSupport keeps apps and sessions between calls, so it is cleared before each
        // test.
        GameTestSupport.reset();
    }

    private static TextView row(ListView list, int i, int id) {
        // Passing no convertView makes the adapter build and bind a new row for position i on
        // every call.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** Today's apps, longest first, all of them ("more" only hides itself); the range switches to the week. */
    @Test
    public void listsTodayThenSwitchesToWeek() {
        long now = System.currentTimeMillis();
        // Every session length below is a multiple of this unit, so the expected durations follow
        // from the counts.
        long u = GameTestSupport.unit();
        String[] apps = {"com.a.one", "com.a.two", "com.a.three", "com.a.four"};
        for (int i = 0; i < apps.length; i++) {
            GameTestSupport.installApp(apps[i], "App" + (i + 1));
        }
        // Sessions of 4, 3, 2 and 1 units, laid one after another before now.
        GameTestSupport.addSession("com.a.four", now - 11 * u, now - 10 * u);
        GameTestSupport.addSession("com.a.two", now - 10 * u, now - 7 * u);
        GameTestSupport.addSession("com.a.one", now - 7 * u, now - 3 * u);
        GameTestSupport.addSession("com.a.three", now - 3 * u, now - u);
        // Five days ago: counted in the week only.
        GameTestSupport.addSession("com.a.four", now - 5 * 24 * 3600000L, now - 5 * 24 * 3600000L + 10 * u);

        TimeRecordActivity activity = Robolectric.buildActivity(TimeRecordActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loadingView);
        // Loading runs off the main thread, so the test waits for the loading view to be gone
        // before reading the list.
        TestUtil.waitFor(() -> loading.getVisibility() == View.GONE);
        ListView list = activity.findViewById(R.id.riogeListView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("App1", row(list, 0, R.id.tv_app_name).getText().toString());
        assertEquals(AppActions.formatDuration(4 * u), row(list, 0, R.id.cache_text).getText().toString());
        assertEquals("App3", row(list, 2, R.id.tv_app_name).getText().toString());
        ProgressBar bar = list.getAdapter().getView(1, null, list).findViewById(R.id.progressbar_2);
        // Row 1 holds App2's 3 units against the leader's 4, and the bar is expected to read 600
        // for that share.
        assertEquals(600, bar.getProgress());

        activity.findViewById(R.id.more_btn).performClick();
        // The click hides the button; the list already held all four apps before it.
        assertEquals(View.GONE, activity.findViewById(R.id.more_btn).getVisibility());

        TextView range = activity.findViewById(R.id.changeRange);
        range.performClick();
        // The label changes to the per-week string at once, while the new data loads afterwards.
        assertEquals(activity.getString(R.string.timePerWeek), range.getText().toString());
        TestUtil.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("App4", row(list, 0, R.id.tv_app_name).getText().toString());
        assertEquals(AppActions.formatDuration(11 * u), row(list, 0, R.id.cache_text).getText().toString());
    }
}
