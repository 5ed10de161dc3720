/*
 * Drives the feedback screen against the stub server. Submitting typed text adds a local item at
 * once and posts it. The list is then reloaded from the server, whose copies carry insert times
 * and any replies. An empty submit does nothing, and the links open the help dialog, the QQ group
 * intent or the permission dialog.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.ApiClient;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.dialog.PermissionDialogFragment;
import com.obdazo.eyes.R;
import com.obdazo.model.Feedback;
import com.obdazo.stub.StubServer;

import app.permission.GuideManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDdTest {

    @Before
    public void setUp() {
        // Fresh server state and no cached API client or guide, so each test's posts and loads
        // start over.
        TestUtil.startServer();
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
    }

    /** Opens the screen and waits for its first load from the server. */
    private static FeedbackDd open() {
        FeedbackDd activity = Robolectric.buildActivity(FeedbackDd.class).setup().get();
        // The adapter's items field is polled until it is set, which is taken as the end of the
        // first load.
        TestUtil.waitFor(() -> ReflectionHelpers.getField(activity.feedbackAdapter, "items") != null);
        return activity;
    }

    private static void submit(FeedbackDd activity, String text) {
        ((EditText) activity.findViewById(R.id.feedback_input)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * The text of the TextView with that id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void submittedTextShowsAtOnceIsPostedAndTheListReloads() throws Exception {
        FeedbackDd activity = open();
        ListView list = activity.findViewById(R.id.feedback_list);
        submit(activity, "夜间模式偶尔失效");
        // Shown at once, before the server has it.
        assertEquals(1, list.getAdapter().getCount());
        // The local copy has no insert time yet; only the server's copy carries one.
        assertNull(((Feedback) list.getAdapter().getItem(0)).insertTime);
        assertEquals("", ((EditText) activity.findViewById(R.id.feedback_input)).getText().toString());
        // Submitting also shows a dialog whose message mentions the feedback group.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString().contains("反馈群"));

        TestUtil.waitFor(() -> StubServer.feedbacks().length() == 1);
        JSONObject posted = StubServer.feedbacks().getJSONObject(0);
        assertEquals("夜间模式偶尔失效", posted.getString("content"));
        assertEquals("夜间护眼", posted.getString("productName"));
        // The same ROM value the about screen shows for the plain guide.
        assertEquals("-1.0", posted.getString("romVersion"));
        // The list is then replaced by the server's copy, which carries the insert time.
        TestUtil.waitFor(() -> ((Feedback) list.getAdapter().getItem(0)).insertTime != null);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("夜间模式偶尔失效", text(row, R.id.tv_content));
        assertEquals(posted.getString("insertTime"), text(row, R.id.time));
        // With no reply from the server, the reply view stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void emptyInputSendsNothingAndRepliesComeWithTheReload() throws Exception {
        FeedbackDd activity = open();
        ListView list = activity.findViewById(R.id.feedback_list);
        submit(activity, "");
        assertEquals(0, list.getAdapter().getCount());
        // No dialog at all means the empty submit stopped before the confirmation step.
        assertNull(ShadowDialog.getLatestDialog());
        // Posts go out in order, so the server holding only the next entry shows the empty one
        // sent nothing.
        submit(activity, "第一条");
        TestUtil.waitFor(() -> StubServer.feedbacks().length() == 1);
        assertEquals("第一条", StubServer.feedbacks().getJSONObject(0).getString("content"));

        // The reply is attached to the first entry on the server before the second submit, so the
        // reload that follows brings it back.
        StubServer.addReply(StubServer.feedbacks().getJSONObject(0).getLong("id"), "已修复");
        submit(activity, "第二条");
        // Waiting for the second item's insert time ensures the list is the server's copy, not the
        // local one.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2
                && ((Feedback) list.getAdapter().getItem(1)).insertTime != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_reply).getVisibility());
        assertEquals("已修复", text(row, R.id.reply));
        // The second entry has no reply, so its reply view stays hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void linksOpenTheirDialogsOrTheQqGroup() {
        FeedbackDd activity = open();
        // Both links open the same help dialog. Each dialog is dismissed so that the next click's
        // dialog is the latest one.
        for (int id : new int[]{R.id.wx_link, R.id.tv_submit_feedback}) {
            activity.findViewById(id).performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString().startsWith("如果是手机字体变了"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        activity.findViewById(R.id.qq_link).performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // The QQ link starts an intent whose data uses the QQ open SDK scheme.
        assertEquals("mqqopensdkapi", qq.getData().getScheme());
        activity.findViewById(R.id.zhudong_permission).performClick();
        // Idling runs the pending fragment transaction so the permission dialog is present in the
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PermissionDialogFragment);
    }
}
