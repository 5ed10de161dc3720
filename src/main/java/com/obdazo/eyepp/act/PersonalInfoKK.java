/*
 * Lets the signed-in user view and edit their profile: nickname, avatar, VIP status, account
 * deletion request and logout. The user model comes from WechatManager in onCreate, and the screen
 * closes at once if there is none. An avatar change runs as a chain: gallery pick (request 1),
 * system crop into a fixed file (request 2), then a background thread that compresses and uploads
 * that file and posts the returned URL to /modifyUser. After each successful profile change, the
 * shared model is updated in place and saved encrypted under the "wechatData" preference.
 */
package com.obdazo.eyepp.act;

import app.helper.ApiRequest;
import app.helper.BitmapUtils;
import app.helper.PrefUtils;
import app.helper.WechatManager;
import app.json.JsonParser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.dialog.InputDialog;
import com.obdazo.eyes.R;
import com.obdazo.model.WechatModel;
import com.obdazo.widget.TitleBar;
import com.frame.ApiClient;
import com.frame.AppContext;
import com.frame.DesCipher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PersonalInfoKK extends BaseActivity implements View.OnClickListener {

	/**
	 * The crop step writes its output to this file in the external storage root, and uploadAvatar
	 * rebuilds the same path by string to read it back, so the two must stay in step.
	 */
	private static final String TEMP_IMAGE_URI =
	        "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.png";

	private ImageView avatarView;
	/**
	 * This URI is handed to the crop activity as its output target and is opened again when
	 * request code 2 returns.
	 */
	private Uri cropOutputUri = Uri.parse(TEMP_IMAGE_URI);
	private TextView nicknameView;
	private View vipButton;
	private View vipContainer;
	private View vipInfoLayout;
	/**
	 * Set only in onCreate; the upload and nickname callbacks change it in place and then
	 * serialize it, so it must be non-null before any of them run.
	 */
	private WechatModel wechatModel;

	/**
	 * 显示输入昵称的对话框
	 */
	private void showNicknameDialog() {
		// The dialog is prefilled with the current nickname so the user edits it rather than
		// retyping it.
		InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder(this);
		inputDialogBuilder.setContent(wechatModel.getNickname());
		inputDialogBuilder.setHint("请输入新昵称");
		inputDialogBuilder.setListener(new InputDialog.InputListener() {
			@Override
			public void onConfirm(Dialog dialog, String text) {
				// The label changes before the server replies; the model and the stored copy
				// change only in updateNickname's success callback.
				nicknameView.setText(text);
				updateNickname(text);
			}

			@Override
			public void onCancel(Dialog dialog) {}
		});
		inputDialogBuilder.build().show();
	}

	/**
	 * 去相册选择照片
	 */
	private void pickImageFromGallery() {
		// Request code 1 routes the picked image to case 1 of onActivityResult, which starts the
		// crop.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 上传头像
	 */
	public void uploadAvatar() {
		// The loading view shown here is hidden by exactly one path: the request callbacks once a
		// request is sent, or the runOnUiThread call at the end otherwise.
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same file that TEMP_IMAGE_URI names, which the crop step has just written.
					String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "temp.png";
					// BitmapFactory.decodeFile returns null for a missing or unreadable file; a
					// null result here skips the upload and falls through to hideLoading.
					Bitmap bitmap = BitmapUtils.compressToLimit(BitmapFactory.decodeFile(tempPath), 65536.0D, true);
					if (bitmap != null) {
						// Writes the compressed bitmap back over the cropped file, so uploadImage
						// sends the compressed version.
						BitmapUtils.saveAsPng(bitmap, new File(tempPath));
						// uploadImage runs on this worker thread, and an empty reply counts as a
						// failure.
						String response = ApiClient.getInstance().uploadImage(tempPath);
						if (!TextUtils.isEmpty(response)) {
							// optString returns an empty string when the reply has no "json" key,
							// and that empty string is still sent as headimgurl.
							String imageUrl = new JSONObject(response).optString("json");
							ApiRequest.Builder builder = new ApiRequest.Builder();
							builder.setUrl("/modifyUser");
							builder.addParam("headimgurl", imageUrl);
							builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
								@Override
								public void onError(int code, String message) {
									hideLoading();
								}

								@Override
								public void onSuccess(String result) {
									// The model changes only after the server accepts the new URL;
									// the JSON is encrypted with DesCipher before it is stored.
									wechatModel.setHeadimgurl(imageUrl);
									try {
										PrefUtils.putStringPref("wechatData", DesCipher.encrypt(new JsonParser().toJson(wechatModel)));
									} catch (Exception exception) {
										exception.printStackTrace();
									}
									hideLoading();
								}
							});
							// Returning here leaves hideLoading to the callbacks, so the fallback
							// below does not also run.
							return;
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// No request was sent (no bitmap, an empty reply or an exception), so no callback
				// will hide the loading view.
				runOnUiThread(PersonalInfoKK.this::hideLoading);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pick or crop screens return another result code and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Step two of the avatar chain: crop the picked image, which comes back as
					// request code 2.
					cropImage(data.getData());
					break;
				case 2:
					// try-with-resources closes the stream; the decoded bitmap is only the
					// on-screen preview, because uploadAvatar reads the file from disk again.
					try (InputStream stream = getContentResolver().openInputStream(cropOutputUri)) {
						avatarView.setImageBitmap(BitmapFactory.decodeStream(stream));
						uploadAvatar();
					} catch (IOException exception) {
						exception.printStackTrace();
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.item_pic:
				pickImageFromGallery();
				break;
			case R.id.item_logoff:{
				// 注销账号申请
				View layout = View.inflate(AppContext.getInstance(), R.layout.dialog_logoff, null);
				// The fields are read when confirm is pressed, not when the dialog is built.
				final EditText mobileEditText = (EditText) layout.findViewById(R.id.edit_mobile);
				final EditText descEditText = (EditText) layout.findViewById(R.id.edit_content);
				DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
				dialogBuilder.setImage(R.drawable.dialog_logoff);
				dialogBuilder.setView(layout);
				dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApiRequest.Builder builder = new ApiRequest.Builder();
						builder.setUrl("/logoffApply");
						builder.addParam("mobile", mobileEditText.getText().toString());
						builder.addParam("descr", descEditText.getText().toString());
						// The result is only reported by toast; this screen stays open either way.
						builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
							@Override
							public void onError(int code, String message) {
								Toast.makeText(AppContext.getInstance(), "提交失败，可发邮件至support@app.example", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(String result) {
								Toast.makeText(AppContext.getInstance(), "提交成功，等待管理员处理", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
				dialogBuilder.setNegativeButton(R.string.cancel, null);
				dialogBuilder.setTitle(R.string.alert_title);
				dialogBuilder.setImage(R.drawable.dialog_alert);
				dialogBuilder.setNote(R.string.alert_logoff);
				dialogBuilder.build().show();
				break;
			}
			case R.id.item_vip:
				// User info is refreshed before the VIP screen opens, with analytics logged
				// afterwards.
				WechatManager.getInstance().refreshUserInfo(true);
				startActivity(new Intent(getApplicationContext(), VipDd.class));
				MobclickAgent.onEvent(AppContext.getInstance(), "vip_config");
				break;
			case R.id.item_vip_qq:
				// Passes a fixed group key straight to AppActions.joinGroup.
				AppActions.joinGroup("G8RbF6YDN8-tG4z2zkS7LGQMsYhUi3n2");
				break;
			case R.id.item_name:
				showNicknameDialog();
				break;
			case R.id.tv_logout:
				// Clears the stored login before closing the screen.
				WechatManager.getInstance().clearLogin();
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_kk);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		((TextView) titleBar.findViewById(R.id.tv_title)).setText("个人信息");
		titleBar.setActivity(this);
		ImageView topRightIcon = (ImageView) titleBar.findViewById(R.id.iv_more);
		topRightIcon.setVisibility(View.GONE);
		findViewById(R.id.tv_logout).setOnClickListener(this);
		findViewById(R.id.item_pic).setOnClickListener(this);
		findViewById(R.id.item_name).setOnClickListener(this);
		findViewById(R.id.item_vip).setOnClickListener(this);
		findViewById(R.id.item_logoff).setOnClickListener(this);
		vipButton = findViewById(R.id.item_vip_qq);
		vipButton.setOnClickListener(this);
		vipInfoLayout = findViewById(R.id.item_vip_time);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_name);
		vipContainer = findViewById(R.id.iv_vip);
		// If the model is null, finish() is called from onCreate; Android then skips onStart and
		// onResume, so onResume never runs with a null model.
		wechatModel = WechatManager.getInstance().getWechatModel();
		if (wechatModel != null) {
			nicknameView.setText(wechatModel.getNickname());
			// Glide loads the avatar from the stored URL using the application context.
			Glide.with(AppContext.getInstance()).load(wechatModel.getHeadimgurl()).into(avatarView);
			return;
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The VIP views are only ever made visible here; for non-VIP users they keep whatever
			// visibility the layout gives them.
			if (WechatManager.getInstance().isVip()) {
				vipContainer.setVisibility(View.VISIBLE);
				vipButton.setVisibility(View.VISIBLE);
				vipInfoLayout.setVisibility(View.VISIBLE);
				((TextView) vipInfoLayout.findViewById(2131100132)).setText(wechatModel.getVipEndTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(AppContext.getInstance(), e);
		}
	}

	/**
	 * 裁剪图片
	 */
	public void cropImage(Uri uri) {
		// Requests a square crop (aspect 1:1) scaled to 300 by 300 in PNG; because return-data is
		// false, the image is written to cropOutputUri rather than returned in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

    /**
     * 更新昵称
     */
	public void updateNickname(final String nickname) {
		// The same value is sent as both "name" and "nickname", and the loading view is hidden on
		// either outcome.
		showLoading();
		ApiRequest.Builder builder = new ApiRequest.Builder();
		builder.setUrl("/modifyUser");
		builder.addParam("name", nickname);
		builder.addParam("nickname", nickname);
		builder.build().request(String.class, new ApiRequest.ApiCallback<String>() {
			@Override
			public void onError(int code, String message) {
				hideLoading();
			}

			@Override
			public void onSuccess(String result) {
				// Only on success is the shared model changed and saved again in encrypted form
				// under "wechatData".
				wechatModel.setNickname(nickname);
				try {
					PrefUtils.putStringPref("wechatData", DesCipher.encrypt(new JsonParser().toJson(wechatModel)));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				hideLoading();
			}
		});
	}
}
