/*
 * Checks the home screen's usage-record widget under Robolectric. Fake installed apps and usage
 * sessions are seeded through GameTestSupport, which is reset before every test. MainAc is then
 * built and its TimeRecordView is found by walking the view tree. The tests cover the filled
 * state, the empty state that leads to usage-access settings, the slice computation reached by
 * reflection, and where CircleView draws its ring.
 */
package com.obdazo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdazo.TestUtil;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.act.GameTestSupport;
import com.obdazo.eyepp.act.MainAc;
import com.obdazo.eyepp.act.TimeRecordActivity;
import com.obdazo.eyes.R;
import com.obdazo.widget.UsageBarView.UsageSlice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeRecordViewTest {

    @Before
    public void setUp() {
        // Clears apps and sessions seeded by an earlier test, so each test sees only what it
        // installs itself.
        GameTestSupport.reset();
    }

    private static MainAc openHome() {
        MainAc home = Robolectric.buildActivity(MainAc.class).setup().get();
        // Each call pops one queued intent, so the empty loop drains everything MainAc started
        // while opening. A later getNextStartedActivity then returns only what the test's own
        // click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen itself started
        }
        return home;
    }

    /**
     * A depth-first search that returns the first TimeRecordView in the tree, or null when there
     * is none.
     */
    private static TimeRecordView find(View view) {
        if (view instanceof TimeRecordView) {
            return (TimeRecordView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimeRecordView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home shows today's top apps, the rest as "其他", the bar and the total; "more" opens the list. */
    @Test
    public void homeShowsTodaysTopAppsAndTotal() {
        long now = System.currentTimeMillis();
        long u = GameTestSupport.unit();
        GameTestSupport.installApp("com.a.one", "App1");
        GameTestSupport.installApp("com.a.two", "App2");
        GameTestSupport.installApp("com.a.three", "App3");
        GameTestSupport.installApp("com.a.four", "App4");
        // The sessions run back to back, giving App4 1u, App2 3u, App1 4u and App3 2u, for 10u in
        // all. The top three are App1, App2 and App3, and App4's 1u becomes the fourth row, "其他".
        GameTestSupport.addSession("com.a.four", now - 11 * u, now - 10 * u);
        GameTestSupport.addSession("com.a.two", now - 10 * u, now - 7 * u);
        GameTestSupport.addSession("com.a.one", now - 7 * u, now - 3 * u);
        GameTestSupport.addSession("com.a.three", now - 3 * u, now - u);

        MainAc home = openHome();
        TimeRecordView record = find(home.getWindow().getDecorView());
        // The widget fills its rows after it is attached, so the test polls until the total field
        // can be found.
        TestUtil.waitFor(() -> record.findViewById(R.id.tv_total_time) != null);
        assertEquals(View.VISIBLE, record.findViewById(R.id.time_bar).getVisibility());
        assertEquals("App1", text(record, R.id.tv_name_1));
        assertEquals(AppActions.formatDuration(4 * u), text(record, R.id.tv_time_1));
        assertEquals("App3", text(record, R.id.tv_name_3));
        assertEquals("其他", text(record, R.id.tv_name_4));
        assertEquals(AppActions.formatDuration(u), text(record, R.id.tv_time_4));
        assertEquals(AppActions.formatDuration(10 * u), text(record, R.id.tv_total_time));
        ViewGroup panel = record.findViewById(R.id.usage_bar_panel);
        assertTrue(panel.getChildAt(0) instanceof UsageBarView);

        // Because openHome drained earlier intents, the next started activity is the one this
        // click opens.
        record.findViewById(R.id.more_time_record).performClick();
        assertEquals(TimeRecordActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without usage data the line shows and opens the usage-access settings. */
    @Test
    public void noDataLineOpensUsageAccess() {
        // No sessions are seeded here, so the widget has no usage data to show.
        MainAc home = openHome();
        TimeRecordView record = find(home.getWindow().getDecorView());
        TestUtil.waitFor(() -> record.findViewById(R.id.tv_no_data) != null);
        View noData = record.findViewById(R.id.tv_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.more_time_record).getVisibility());
        noData.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());
    }

    /** The three longest labelled apps keep their share; the rest is "其他"; unlabelled count not. */
    @Test
    public void computeSlicesSharesOutTheTotal() throws Exception {
        String[] apps = {"com.s.a", "com.s.b", "com.s.c", "com.s.d", "com.s.e"};
        long[] times = {50000, 30000, 10000, 7000, 3000};
        ArrayList<UsageSlice> input = new ArrayList<>();
        // "com.s.gone" is never installed, so it has no label. The expected total of 100000 is the
        // five installed apps alone, 50000+30000+10000+7000+3000, which shows its 100000 is left
        // out.
        input.add(slice("com.s.gone", 100000));
        for (int i = 0; i < apps.length; i++) {
            GameTestSupport.installApp(apps[i], "S" + i);
            input.add(slice(apps[i], times[i]));
        }
        TimeRecordView view = new TimeRecordView(GameTestSupport.app());
        // The method is reached by reflection and is given the unsorted input list directly.
        Method compute = TimeRecordView.class.getDeclaredMethod("computeSlices", ArrayList.class);
        compute.setAccessible(true);
        @SuppressWarnings("unchecked")
        ArrayList<UsageSlice> result = (ArrayList<UsageSlice>) compute.invoke(view, input);

        String[] labels = {"S0", "S1", "S2", "其他"};
        // Each share is useTime over the labelled total: 50000/100000 gives 50. The last two apps,
        // 7000+3000=10000, give 10 for "其他".
        int[] percents = {50, 30, 10, 10};
        // Colours go to the slots in order, and the fourth colour always belongs to the "其他" slot.
        String[] colors = {"#06A7EF", "#49C949", "#FCC106", "#E6E6E6"};
        assertEquals(4, result.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], result.get(i).label);
            assertEquals(percents[i], result.get(i).percent);
            assertEquals(Color.parseColor(colors[i]), result.get(i).color);
        }
        assertEquals(10000, result.get(3).useTime);
        Field total = TimeRecordView.class.getDeclaredField("totalTime");
        total.setAccessible(true);
        // totalTime is a boxed long, so it is compared against 100000L rather than an int.
        assertEquals(100000L, total.get(view));
    }

    private static UsageSlice slice(String pkg, long time) {
        UsageSlice slice = new UsageSlice();
        slice.packageName = pkg;
        slice.useTime = time;
        return slice;
    }

    /** The ring fits the view wherever the view sits in its parent. */
    @Test
    public void circleViewDrawsItsRingInItsOwnBounds() {
        // A 60 by 60 view laid out at (100, 50) in its parent with a stroke of 2.
        CircleView circle = new CircleView(GameTestSupport.app());
        circle.setStrokeWidth(2);
        circle.layout(100, 50, 160, 110);
        ArrayList<RectF> rings = new ArrayList<>();
        // onDraw is called directly with a Canvas that records each arc's oval instead of drawing
        // it.
        circle.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                rings.add(new RectF(oval));
            }
        });
        // The oval is in the view's own coordinates, inset 2 on every side of 0..60, and the
        // parent offset of 100,50 plays no part.
        assertEquals(new RectF(2, 2, 58, 58), rings.get(0));
    }
}
