/*
 * Exercises the rankings activity against the test server's records for today's date. One test
 * covers the logged-in header rank, the paged sleep ranking with load-more, pull-to-refresh, the
 * wake-up tab, the rules screen and the back buttons. The others check that a failed refresh stops
 * the spinner and that the header prompts a login when no account is stored. setUp starts the
 * server and empties the WechatManager singleton. login stores an account the way a real login
 * does, and the pager fragments are looked up by their tags. Lists load asynchronously, so the
 * assertions wait on conditions rather than on fixed idles.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.TestUtil;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.TotalRankAdapter;
import com.obdazo.eyepp.fragment.RankingFragment;
import com.obdazo.stub.StubServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.helper.WechatManager;

/** The rankings screen against the server stand-in's records of today. */
@RunWith(RobolectricTestRunner.class)
public class TotalRankKKTest {
    /**
     * Computed once when the class loads; every record is stored under this date so it counts as
     * today's.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // The account singleton is emptied so a login from an earlier test is not seen.
        Field instance = WechatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stores the account as a login does: the DES user data through WechatManager, then the token. */
    private static void login(String token) throws Exception {
        // The user JSON is DES-encrypted and saved first, because the token stored next is read
        // back from the model that this save produces.
        WechatManager.getInstance().saveWechatData(DesCipher.encrypt(StubServer.user(token).toString()));
        AppContext.getConfigPrefs().edit().putString("token", WechatManager.getInstance().getWechatModel().getToken()).apply();
    }

    private static RankingFragment page(TotalRankKK activity, int index) {
        // This is the tag FragmentPagerAdapter gives its pages: page 0 holds the sleep ranking and
        // page 1 the wake-up ranking.
        return (RankingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // RecyclerView binds holders only near the visible range, so the list is scrolled first
        // and the test waits for the holder to be laid out.
        list.scrollToPosition(position);
        TestUtil.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** A finger dragged down the list from its top, then lifted. */
    private static void pullDown(View view) {
        // The drag starts at y=10 and moves 50 px every 16 ms, ten times, to y=510; the lift comes
        // at t+176.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, 510, 0));
        // Idling runs the work that the touch handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ranksPagesRefreshesSwitchesTabAndOpensRules() throws Exception {
        String me = StubServer.addUser("我", "1");
        login(me);
        StubServer.addSleepRecord(me, TODAY, "23:50");
        StubServer.addGetUpRecord(me, TODAY, "05:30");
        // The 25 other users sleep from 21:10 to 21:34, one minute apart, while "我" sleeps at
        // 23:50, so "我" ranks 26th of 26.
        for (int i = 0; i < 25; i++) {
            StubServer.addUser("u" + i, "" + i % 3);
            StubServer.addSleepRecord("u" + i, TODAY, String.format(Locale.US, "21:%02d", i + 10));
        }
        // Apart from "我", u0 is the only user with a wake-up record, which makes the wake-up tab
        // hold two rows later.
        StubServer.addGetUpRecord("u0", TODAY, "06:10");

        ActivityController<TotalRankKK> controller = Robolectric.buildActivity(TotalRankKK.class).setup();
        TotalRankKK activity = controller.get();
        View sleep = page(activity, 0).getView();
        RecyclerView list = sleep.findViewById(R.id.recyclerView);
        TotalRankAdapter adapter = (TotalRankAdapter) list.getAdapter();
        // The first page shows 20 rows, and the header's rank of 26 comes from the server
        // independently of paging.
        TestUtil.waitFor(() -> adapter.getData().size() == 20 && text(sleep, R.id.rank).equals("26"));
        assertEquals("我", text(sleep, R.id.nickname));
        assertEquals("23点50分", text(sleep, R.id.time));
        assertEquals("u0", rowText(list, 0, R.id.tv_user_name));
        assertEquals("21点10分", rowText(list, 0, R.id.tv_time));
        // Position 3 is the fourth row, so its rank reads 4.
        assertEquals("4", rowText(list, 3, R.id.tv_rank));

        // The footer comes into view: page 1 (the last) is loaded, then no footer is left.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Page 1 adds the remaining 6 records, for 26 in all, with "我" last.
        TestUtil.waitFor(() -> adapter.getData().size() == 26);
        assertEquals("我", adapter.getData().get(25).getUserName());
        // An item count equal to the data size means no load-more footer row remains.
        assertEquals(26, adapter.getItemCount());

        // Pull to refresh reloads page 0 over the list, and load-more is on again.
        StubServer.addSleepRecord(StubServer.addUser("早睡", "2"), TODAY, "20:00");
        SwipeRefreshLayout refresh = sleep.findViewById(R.id.refreshLayout);
        list.scrollToPosition(0);
        // The swipe layout only starts a refresh when the list cannot scroll further up, so the
        // test waits until the top is reached.
        TestUtil.waitFor(() -> !list.canScrollVertically(-1));
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner hands the refresh to its listener at the end of an animation that runs only
        // as it is drawn, which Robolectric does not do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestUtil.waitFor(() -> adapter.getData().size() == 20 && text(sleep, R.id.rank).equals("27"));
        assertEquals("早睡", adapter.getData().get(0).getUserName());
        assertFalse(refresh.isRefreshing());
        // 20 rows plus one footer give 21, showing that load-more is enabled again after the
        // refresh.
        assertEquals(21, adapter.getItemCount());

        // The second tab loads the wake-up ranking when it is selected.
        View getUp = page(activity, 1).getView();
        TotalRankAdapter getUpAdapter = (TotalRankAdapter) ((RecyclerView) getUp.findViewById(R.id.recyclerView)).getAdapter();
        // The wake-up page holds no data until its tab is selected.
        assertEquals(0, getUpAdapter.getData().size());
        activity.findViewById(R.id.second_tab).performClick();
        // Only "我" at 05:30 and u0 at 06:10 have wake-up records, so the list has two rows and "我"
        // ranks first.
        TestUtil.waitFor(() -> getUpAdapter.getData().size() == 2 && text(getUp, R.id.rank).equals("1"));
        assertEquals("05点30分", text(getUp, R.id.time));
        assertEquals("u0", getUpAdapter.getData().get(1).getUserName());

        // 规则 opens the rules, whose back button closes them.
        activity.findViewById(R.id.right_btn_text).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleDd.class.getName(), rules.getComponent().getClassName());
        // RuleDd is built from the intent the rankings actually started, so any extras it needs
        // come from that intent.
        RuleDd rule = Robolectric.buildActivity(RuleDd.class, rules).setup().get();
        rule.findViewById(R.id.btn_top_back).performClick();
        assertTrue(rule.isFinishing());

        // The title bar's back button leaves the rankings.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        // The controller is driven through the rest of the lifecycle so the activity's teardown
        // also runs in this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        // With a single record the list shows one item once its first load is done.
        StubServer.addSleepRecord(StubServer.addUser("u0", "1"), TODAY, "22:00");
        RankingFragment fragment = page(Robolectric.buildActivity(TotalRankKK.class).setup().get(), 0);
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server answers the list request with an error (an address it does not serve).
        ReflectionHelpers.setField(fragment, "rankUrl", "/getNoRank");
        // The spinner is switched on by hand and onRefresh is called directly, just as the swipe
        // layout's listener would be, so the test can await only the failure path turning it off.
        refresh.setRefreshing(true);
        fragment.onRefresh();
        TestUtil.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void headerPromptsLoginThenShowsUnranked() throws Exception {
        // No login is stored, so the header's rank request goes out without a token.
        ActivityController<TotalRankKK> controller = Robolectric.buildActivity(TotalRankKK.class).setup();
        TotalRankKK activity = controller.get();
        View sleep = page(activity, 0).getView();
        // My rank without a token is answered -5, which clears the stored login.
        TestUtil.waitFor(() -> AppContext.getConfigPrefs().contains("token"));
        assertEquals("您还未登录，无法显示当前排名", text(sleep, R.id.nickname));
        assertEquals(View.INVISIBLE, sleep.findViewById(R.id.rank).getVisibility());
        // The header's button opens the login screen.
        sleep.findViewById(R.id.backBtn).performClick();
        assertEquals(WechatLoginKK.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back from the login with an account that has no record today.
        login(StubServer.addUser("新用户", "2"));
        // Pausing and resuming makes the header load again with the account just stored.
        controller.pause().resume();
        // The new user has no record today, so the rank shows the unranked text and is visible
        // again.
        TestUtil.waitFor(() -> text(sleep, R.id.rank).equals("未排名"));
        assertEquals("新用户", text(sleep, R.id.nickname));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.rank).getVisibility());
    }
}
