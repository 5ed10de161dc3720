/*
 * Runs ApiRequest under Robolectric against the stub server and checks how each reply reaches the
 * callback. Each request goes through the request helper, which hands it an Answer recording
 * whichever callback fires and waits until one has. setUp resets account state through
 * AccountSupport, so each test signs in itself with AccountSupport.login. Some tests replace
 * ApiClient's static instance with a client that cannot reach the server or whose post throws. The
 * last test checks JsonMapper's float list parsing.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;

import com.frame.ApiClient;
import com.frame.AppContext;
import com.obdazo.TestUtil;
import com.obdazo.eyepp.act.AccountSupport;
import com.obdazo.eyepp.act.VipDd;
import com.obdazo.eyepp.act.WechatLoginKK;
import com.obdazo.eyes.R;
import com.obdazo.model.VipItemModel;
import com.obdazo.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** ApiRequest's envelope: code 1, other codes, -5 (login expired) and an empty reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** Records the one answer a request gets. */
    static class Answer<T> implements ApiRequest.ApiCallback<T> {
        boolean done;
        T result;
        /**
         * Stays null on success, so a null code shows onSuccess was the answer.
         */
        Integer code;
        String msg;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    private static <T> Answer<T> request(ApiRequest.Builder builder, Class<T> cls) {
        Answer<T> answer = new Answer<>();
        builder.build().request(cls, answer);
        // The answer can come later from another thread, so the helper polls done instead of
        // assuming it is set on return.
        TestUtil.waitFor(() -> answer.done);
        return answer;
    }

    @Before
    public void setUp() {
        AccountSupport.reset();
    }

    @After
    public void tearDown() {
        // Set back to null so a replaced client does not carry into the next test.
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
    }

    @Test
    public void code1HandsOnJsonAsTextParsedOrNull() throws Exception {
        // The same endpoint is read into a model here and as raw JSON text below, both through
        // onSuccess.
        Answer<VipItemModel> typed = request(new ApiRequest.Builder().setUrl("/getVipConfig"), VipItemModel.class);
        assertNull(typed.code);
        assertEquals(3, typed.result.getContent().size());
        assertEquals("推荐", typed.result.getContent().get(2).getTag());
        assertEquals(1500, typed.result.getContent().get(1).getMoney());

        Answer<String> text = request(new ApiRequest.Builder().setUrl("/getVipConfig"), String.class);
        assertEquals(3, new JSONObject(text.result).getJSONArray("content").length());

        // An empty "json" reaches a typed callback as null.
        AccountSupport.login("小明");
        Answer<VipItemModel> empty = request(new ApiRequest.Builder().setUrl("/modifyUser").addParam("nickname", "小红"),
                VipItemModel.class);
        assertNull(empty.code);
        assertNull(empty.result);
    }

    @Test
    public void otherCodeReachesOnErrorAndKeepsAccount() throws Exception {
        String token = AccountSupport.login("小明");
        // Without nickname or headimgurl the server answers code 0. That must reach onError with
        // the server's message and, unlike -5, leave the model and the saved token alone.
        Answer<String> answer = request(new ApiRequest.Builder().setUrl("/modifyUser"), String.class);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("缺少参数: nickname 或 headimgurl", answer.msg);
        assertNotNull(WechatManager.getInstance().getWechatModel());
        assertEquals(token, AppContext.getConfigPrefs().getString("token", ""));
    }

    @Test
    public void expiredLoginShowsLoginDialogAndClearsAccount() throws Exception {
        AccountSupport.login("小明");
        StubServer.reset();// the server no longer knows the token
        // The order button is clicked only once VipDd has filled its package list.
        VipDd vip = Robolectric.buildActivity(VipDd.class).setup().get();
        LinearLayout packages = vip.findViewById(R.id.ac_vip_container);
        TestUtil.waitFor(() -> packages.getChildCount() > 0);
        vip.findViewById(R.id.ac_vip_createOrder).performClick();

        // Waits for the dialog whose confirm button reads 去登录.
        Dialog dialog = AccountSupport.waitForDialog(R.id.btn_ok, "去登录");
        assertNull(WechatManager.getInstance().getWechatModel());
        // A null default proves the keys were written as empty strings rather than removed.
        assertEquals("", AppContext.getConfigPrefs().getString("token", null));
        assertEquals("", AppContext.getConfigPrefs().getString("wechatData", null));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Confirming the login dialog starts WechatLoginKK.
        AccountSupport.nextStarted(WechatLoginKK.class);
    }

    @Test
    public void emptyReplyIsError() {
        // The server cannot be reached: the client goes through a proxy that is not there.
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", new ApiClient(true) {
            @Override
            public void configureClient(HttpClient httpclient) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 9));
            }
        });
        Answer<String> answer = request(new ApiRequest.Builder().setUrl("/getVipConfig"), String.class);
        // An empty reply reaches onError as code -1 with this message, and no result is set.
        assertEquals(Integer.valueOf(-1), answer.code);
        assertEquals("返回报文为空", answer.msg);
        assertTrue(answer.result == null);
    }

    /** A request without a callback whose post fails ends quietly. */
    @Test
    public void failedPostWithoutCallbackIsDropped() {
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", new ApiClient(true) {
            @Override
            public String postForm(String url, ArrayList<BasicNameValuePair> params) {
                throw new IllegalStateException("no network");
            }
        });
        // The failure is logged under the MobclickAgent tag with the thrown exception attached.
        new ApiRequest.Builder().setUrl("/getVipConfig").build().request(String.class, null);
        // The failure is reported once the main thread has been handed its part; running that
        // part must not throw.
        TestUtil.waitFor(() -> ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.throwable instanceof IllegalStateException));
        // Runs what was posted to the main thread; a throw there would fail the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list of Float read from a JSON array holds Floats. */
    @Test
    public void floatListHoldsFloats() throws Exception {
        // The 2 in the array is an integer yet must come back as a Float, or unboxing get(1) as
        // float would throw ClassCastException.
        List<Float> values = JsonMapper.listFromJson(Float.class, new JSONArray("[1.5, 2]"));
        assertEquals(1.5f, values.get(0), 0f);
        assertEquals(2f, values.get(1), 0f);
    }
}
