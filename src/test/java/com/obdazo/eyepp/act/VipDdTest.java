/*
 * Tests the VIP screen against the test server, with AccountSupport reset before each test. The
 * tests cover how the three packages are rendered and selected, an order without an account that
 * prompts a login, and an unpaid order that leads to the confirm and feedback dialogs. They also
 * cover a paid order that updates the server user and the local VIP state, and a payment reported
 * OK that the server never confirms. orderAndPay runs WXPayEntryActivity from the intent the order
 * started and then pauses and resumes VipDd so its resume handling runs.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.DateFormatter;
import app.helper.WechatManager;

import com.frame.AppContext;
import com.obdazo.TestUtil;
import com.obdazo.eyes.R;
import com.obdazo.eyes.wxapi.WXPayEntryActivity;
import com.obdazo.stub.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The VIP screen: packages, ordering, WeChat pay and the dialogs after it. */
@RunWith(RobolectricTestRunner.class)
public class VipDdTest {

    @Before
    public void setUp() {
        // AccountSupport holds the account and server state shared by these tests, so it is
        // cleared before each one.
        AccountSupport.reset();
    }

    private static ActivityController<VipDd> openVip() {
        ActivityController<VipDd> vip = Robolectric.buildActivity(VipDd.class).setup();
        LinearLayout container = vip.get().findViewById(R.id.ac_vip_container);
        // Package views are added after the list loads; every test expects exactly three of them.
        TestUtil.waitFor(() -> container.getChildCount() == 3);
        return vip;
    }

    private static View item(VipDd vip, int index) {
        return ((LinearLayout) vip.findViewById(R.id.ac_vip_container)).getChildAt(index);
    }

    private static int background(View item) {
        // The selected package is told by the drawable its layout was created from. As the
        // assertions show, the selected item carries c_item_color_n and an unselected one
        // c_item_color_st.
        return shadowOf(item.findViewById(R.id.ac_vip_item_layout).getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(VipDd vip, int id) {
        // Reading through the decor view finds ids anywhere in the activity's window.
        return text(vip.getWindow().getDecorView(), id);
    }

    /** Orders the shown selection and plays WeChat's answer at WXPayEntryActivity until it closes. */
    private static void orderAndPay(ActivityController<VipDd> vip) {
        vip.get().findViewById(R.id.ac_vip_createOrder).performClick();
        // The pay activity is built from the intent that VipDd started, and only created, as
        // happens when it receives the payment result.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                AccountSupport.nextStarted(WXPayEntryActivity.class)).create().get();
        // Three seconds of idling let the pay activity's delayed work run before the test waits
        // for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestUtil.waitFor(pay::isFinishing);
        // VipDd is paused and resumed so that the dialogs and state it shows after payment come
        // from its resume handling.
        vip.pause().resume();
    }

    @Test
    public void packagesShowFirstSelectedTapMovesSelectionRowsShowDatesAndCount() {
        // A stored launch count of 7 shows up in the open-count text.
        AppContext.getConfigPrefs().edit().putInt("launchNum", 7).apply();
        VipDd vip = openVip().get();
        assertEquals("未登录", text(vip, R.id.ac_vip_login));
        assertEquals("未开通会员", text(vip, R.id.ac_vip_active_time));
        // The first-use date is read from firstStartTime, with 0 when none is stored, and is
        // formatted as yyyy-MM-dd.
        assertEquals("首次使用时间:" + DateFormatter.format(AppContext.getConfigPrefs().getLong("firstStartTime", 0), "yyyy-MM-dd"),
                text(vip, R.id.ac_vip_time));
        assertEquals("累计护眼开启7次", text(vip, R.id.ac_vip_openNum));

        assertEquals("1个月", text(item(vip, 0), R.id.title_text));
        assertEquals("6.00", text(item(vip, 0), R.id.ac_vip_item_money));
        // The first package has no original price, so its second money field is hidden.
        assertEquals(View.GONE, item(vip, 0).findViewById(R.id.ac_vip_item_money2).getVisibility());
        assertEquals("原价(18.00)", text(item(vip, 1), R.id.ac_vip_item_money2));
        assertEquals(View.VISIBLE, item(vip, 2).findViewById(R.id.ac_vip_item_tag).getVisibility());
        assertEquals("推荐", text(item(vip, 2), R.id.ac_vip_item_tag));

        assertEquals(R.drawable.c_item_color_n, background(item(vip, 0)));
        // Tapping the second package moves the selection from the first package to it.
        item(vip, 1).performClick();
        assertEquals(R.drawable.c_item_color_st, background(item(vip, 0)));
        assertEquals(R.drawable.c_item_color_n, background(item(vip, 1)));
    }

    @Test
    public void orderWithoutAccountOpensLoginDialog() {
        VipDd vip = openVip().get();
        vip.findViewById(R.id.ac_vip_createOrder).performClick();
        // With no account, ordering shows a dialog whose confirm button opens the login screen.
        Dialog dialog = AccountSupport.waitForDialog(R.id.btn_ok, "去登录");
        dialog.findViewById(R.id.btn_ok).performClick();
        AccountSupport.nextStarted(WechatLoginKK.class);
    }

    @Test
    public void unpaidOrderAsksThenPayFeedbackIsPosted() throws Exception {
        // Returns the token of the new account, which is used later to read the server's copy of
        // the user.
        String token = AccountSupport.login("小明");
        ActivityController<VipDd> vip = openVip();
        assertEquals("小明", text(vip.get(), R.id.ac_vip_login));
        orderAndPay(vip);

        Dialog confirm = AccountSupport.waitForDialog(R.id.tv_msg, "感谢您的支持，是否支付成功？");
        // Answering no to the confirm dialog leads to the feedback dialog.
        confirm.findViewById(R.id.btn_no).performClick();
        Dialog feedback = AccountSupport.waitForDialog(R.id.btn_ok, "提交");
        ((CheckBox) feedback.findViewById(R.id.dialog_vip_feedback_noUse)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.dialog_vip_feedback_other)).setText("想用支付宝");
        feedback.findViewById(R.id.btn_ok).performClick();

        TestUtil.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray all = StubServer.feedbacks();
        assertEquals(1, all.length());
        // The posted content joins the fixed prefix, the checked reason's text and the typed text,
        // with a comma before the typed part.
        assertEquals("支付反馈：没有合适的套餐,想用支付宝", all.getJSONObject(0).getString("content"));
        // Without a confirmed payment the user stays non-VIP both on the server and locally.
        assertEquals(0, StubServer.user(token).getInt("isVip"));
        assertFalse(WechatManager.getInstance().isVip());
    }

    @Test
    public void paidOrderShowsSuccessWithEndDate() throws Exception {
        String token = AccountSupport.login("小明");
        // The pay result is set before ordering so that the pay activity reports success.
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
        ActivityController<VipDd> vip = openVip();
        // The second package is chosen, and the server later records it as vipConfigId 2.
        item(vip.get(), 1).performClick();
        vip.get().findViewById(R.id.ac_vip_createOrder).performClick();
        Intent payIntent = AccountSupport.nextStarted(WXPayEntryActivity.class);
        // The server learns of the payment, as WeChat would tell it.
        assertTrue(StubServer.payLatestOrder(token) > 0);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, payIntent).create().get();
        // The success toast appears as soon as the pay activity is created.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestUtil.waitFor(pay::isFinishing);
        vip.pause().resume();

        JSONObject user = StubServer.user(token);
        assertEquals(2, user.getInt("vipConfigId"));
        String end = user.getString("vipEndTime");
        Dialog success = AccountSupport.waitForDialog(R.id.tv_title, "购买通知");
        assertTrue(text(success.getWindow().getDecorView(), R.id.tv_msg).endsWith("有效期将至" + end));
        assertTrue(WechatManager.getInstance().isVip());
        // The screen shows only the first ten characters of the end time, its date part.
        assertEquals(end.substring(0, 10), text(vip.get(), R.id.ac_vip_active_time));
    }

    @Test
    public void purchaseTheServerRefusesLeavesAccountNonVip() throws Exception {
        // WeChat reports the payment done, but the server never confirms the order.
        String token = AccountSupport.login("小明");
        // WeChat's answer is OK here, but no order is marked paid, so the confirm dialog appears
        // just as in the unpaid case.
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
        ActivityController<VipDd> vip = openVip();
        orderAndPay(vip);

        AccountSupport.waitForDialog(R.id.tv_msg, "感谢您的支持，是否支付成功？");
        assertFalse(WechatManager.getInstance().isVip());
        assertEquals(0, StubServer.user(token).getInt("isVip"));
        // No local isVip preference is written when the server has not confirmed the order.
        assertFalse(AppContext.getConfigPrefs().contains("isVip"));
        assertEquals("未开通会员", text(vip.get(), R.id.ac_vip_active_time));
    }
}
