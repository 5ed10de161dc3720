/*
 * Exercises the PersonalInfoKK profile screen against StubServer, with an account logged in
 * through AccountSupport before each test. The returned token keys the server-side user record,
 * which is read through StubServer.user. Each outcome is checked in three places: the views, the
 * model held by WechatManager, and the encrypted "wechatData" entry in config prefs, decoded by
 * stored(). Server round trips are awaited with TestUtil.waitFor rather than asserted at once,
 * while view changes are asserted directly.
 */
package com.obdazo.eyepp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.helper.WechatManager;

import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.TestUtil;
import com.obdazo.eyes.R;
import com.obdazo.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The profile screen: nickname, avatar, logoff request, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoKKTest {

    /**
     * Token of the account logged in by setUp. It is used to look up that user on StubServer and
     * to check that the stored token survives an edit.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AccountSupport.reset();
        token = AccountSupport.login("小明");
    }

    /** The saved account, decrypted. */
    private static JSONObject stored() {
        try {
            // The read defaults to "", and any failure in decrypting or parsing is rethrown as an
            // AssertionError, so a test using this helper fails with the cause attached instead of
            // declaring a checked exception.
            return new JSONObject(DesCipher.decrypt(AppContext.getConfigPrefs().getString("wechatData", "")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nicknameEditGoesToModifyUserAndIsSaved() throws Exception {
        PersonalInfoKK activity = Robolectric.buildActivity(PersonalInfoKK.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        assertEquals("小明", name.getText().toString());

        activity.findViewById(R.id.item_name).performClick();
        Dialog dialog = AccountSupport.waitForDialog(R.id.input, "小明");
        ((EditText) dialog.findViewById(R.id.input)).setText("小红");
        dialog.findViewById(R.id.btn_ok).performClick();

        // The label changes as soon as OK is tapped, while the model, prefs and server copies
        // change later, which is why those checks wait.
        assertEquals("小红", name.getText().toString());
        TestUtil.waitFor(() -> WechatManager.getInstance().getWechatModel().getNickname().equals("小红"));
        TestUtil.waitFor(() -> stored().optString("nickname").equals("小红"));
        // The server keeps the new name under both "nickname" and "name".
        assertEquals("小红", StubServer.user(token).getString("nickname"));
        assertEquals("小红", StubServer.user(token).getString("name"));
        // Editing the nickname rewrites the stored account but leaves the login token as it was.
        assertEquals(token, stored().getString("token"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSet() throws Exception {
        PersonalInfoKK activity = Robolectric.buildActivity(PersonalInfoKK.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.item_pic).performClick();
        // The avatar row starts a pick request for a result, which the shadow records instead of
        // handing it to a gallery.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with the picked URI makes the screen chain into a crop request on
        // that same URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        // The crop app writes a 300x300 PNG where "output" points, on the device's external storage.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        // External storage is pointed at the folder holding the output file so the upload, which
        // reads from external storage, finds the image.
        ShadowEnvironment.setExternalStorageDirectory(out.getParentFile().toPath());
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The crop result Intent is empty, so the image reaches the screen only through the file
        // at the output path.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable());

        // headimgurl shows up in the stored account only after the server has answered the upload.
        TestUtil.waitFor(() -> !stored().optString("headimgurl").isEmpty());
        String url = stored().getString("headimgurl");
        assertTrue(url, url.startsWith("http://files.example:6666/files/"));
        // The stored URL and the one recorded on the server user must be the same string.
        assertEquals(url, StubServer.user(token).getString("headimgurl"));
        // Uploading an avatar leaves the stored nickname unchanged.
        assertEquals("小明", stored().getString("nickname"));
        // loadingDialog is private, so it is reached by reflection and reused for the second round
        // below.
        Dialog loading = ReflectionHelpers.getField(activity, "loadingDialog");
        TestUtil.waitFor(() -> !loading.isShowing());

        // External storage the upload cannot read from: nothing is uploaded, and the loading view goes.
        ShadowEnvironment.setExternalStorageDirectory(new File(out.getParentFile(), "missing").toPath());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The loading dialog is already showing right after the result is delivered, before the
        // failed upload path hides it.
        assertTrue(loading.isShowing());
        TestUtil.waitFor(() -> !loading.isShowing());
        // headimgurl still holds the first URL, so a failed upload leaves the saved avatar
        // untouched.
        assertEquals(url, stored().getString("headimgurl"));
    }

    @Test
    public void logoffRequestIsPostedAndItsOutcomeToasted() throws Exception {
        PersonalInfoKK activity = Robolectric.buildActivity(PersonalInfoKK.class).setup().get();
        activity.findViewById(R.id.item_logoff).performClick();
        Dialog dialog = AccountSupport.waitForDialog(R.id.btn_ok, activity.getString(R.string.confirm));
        ((EditText) dialog.findViewById(R.id.edit_mobile)).setText("13800000000");
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("不再使用");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Success is visible only as a toast; the server's copies of the mobile number and reason
        // are checked afterwards.
        TestUtil.waitFor(() -> "提交成功，等待管理员处理".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the request fields under logoffMobile and logoffDescr.
        assertEquals("13800000000", StubServer.user(token).getString("logoffMobile"));
        assertEquals("不再使用", StubServer.user(token).getString("logoffDescr"));

        // Without a mobile number the server refuses (code 0), and the failure is toasted.
        activity.findViewById(R.id.item_logoff).performClick();
        // This second request leaves both fields empty before confirming.
        AccountSupport.waitForDialog(R.id.btn_ok, activity.getString(R.string.confirm)).findViewById(R.id.btn_ok).performClick();
        TestUtil.waitFor(() -> "提交失败，可发邮件至support@app.example".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsAccountAndCloses_withoutAccountScreenCloses() {
        PersonalInfoKK activity = Robolectric.buildActivity(PersonalInfoKK.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        // Logout finishes the screen synchronously and clears the in-memory model.
        assertTrue(activity.isFinishing());
        assertNull(WechatManager.getInstance().getWechatModel());
        // Both entries are overwritten with "" rather than removed; the null default would expose
        // a removal.
        assertEquals("", AppContext.getConfigPrefs().getString("token", null));
        assertEquals("", AppContext.getConfigPrefs().getString("wechatData", null));

        // A new start (as after a restart) finds no account and closes at once.
        ReflectionHelpers.setStaticField(WechatManager.class, "instance", null);
        assertNull(WechatManager.getInstance().getWechatModel());
        // With no account, the screen finishes during setup itself.
        assertTrue(Robolectric.buildActivity(PersonalInfoKK.class).setup().get().isFinishing());
    }
}
