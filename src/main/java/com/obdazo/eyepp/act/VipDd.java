/*
 * Shows the VIP purchase screen: it loads the plan list from the server, lets the user pick one,
 * creates an order and hands the returned payment fields to the WeChat Pay SDK. Order creation
 * runs inside the listener given to WechatApiHelper.register, and startWechatPay records the
 * pre-payment VIP state in fields that onResume reads when the user comes back. On that resume it
 * shows a success dialog, a paid-or-not question, or refetches the account first, and the question
 * can lead to refreshUserInfo or the feedback dialog. selectedId is set by showVipItems and row
 * clicks and read by createOrder and the purchase analytics event.
 */
package com.obdazo.eyepp.act;

import app.helper.ActivityCallback;
import app.helper.ApiRequest;
import app.helper.DateFormatter;
import app.helper.WechatApiHelper;
import app.helper.WechatManager;
import app.permission.GuideManager;

import app.json.JsonParser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.eyepp.dialog.LoginDialog;
import com.obdazo.model.PayModel;
import com.obdazo.model.VipItemModel;
import com.frame.AppContext;
import com.frame.DesCipher;
import com.obdazo.eyes.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipDd extends BaseActivity implements View.OnClickListener {

    /**
     * Progress dialog that onResume creates while the account is refetched after a payment.
     * refreshUserInfo cancels it on every outcome: success, exception, request error, or no
     * logged-in model. It stays null until onResume first creates it.
     */
    private Dialog vipDialog;
    private LinearLayout container;

    /**
     * Server id of the chosen plan. 0 means nothing is selected yet, for example before the plan
     * list has loaded, and createOrder then sends nothing.
     */
    private int selectedId;
    /**
     * 是否请求了微信支付
     */
    private boolean didRequestWxPay;
    /**
     * 是否在请求之前就是VIP了
     */
    private boolean beforeVip;
    /**
     * 请求前可能的VIP结束时间
     */
    private String beforeVipTime;

    private final static String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Every inflated plan row. Row click handlers walk this list to repaint all rows with the
     * unselected background before highlighting the clicked one.
     */
    private List<View> itemViews = new ArrayList<>();// 记录

    /**
     * Header labels: onResume fills name, and refreshVipInfo fills the other three.
     */
    private TextView name, vipTime, keyTime, openNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_vip);

        // 关闭界面
        findViewById(R.id.ac_vip_close).setOnClickListener(this);


        container = findViewById(R.id.ac_vip_container);

        name = findViewById(R.id.ac_vip_login);
        vipTime = findViewById(R.id.ac_vip_active_time);
        keyTime = findViewById(R.id.ac_vip_time);
        openNum = findViewById(R.id.ac_vip_openNum);
        findViewById(R.id.ac_vip_createOrder).setOnClickListener(this);
        name.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the loading indicator that the order button left showing while the payment app
        // was in front.
        hideLoading();
        if (WechatManager.getInstance().getWechatModel() == null) {
            name.setText("未登录");
        } else {
            name.setText(WechatManager.getInstance().getWechatModel().getName());
            // didRequestWxPay is true only after startWechatPay ran, so these payment checks
            // happen on the first resume after a payment request.
            if (didRequestWxPay) {
                if (WechatManager.getInstance().isVip()) {
                    showPaySuccessDialog();
                } else {
                    // startWechatPay set the manager to idle before sending. If the state reads
                    // active now, the user is asked whether they paid; otherwise the account is
                    // refetched behind a progress dialog.
                    if (WechatManager.getInstance().isStateActive())
                        showPayConfirmDialog();
                    else {
                        vipDialog = ProgressDialog.show(VipDd.this, null, "请稍等...");
                        refreshUserInfo();
                    }
                }
            }
            // Reset here so a later resume does not repeat the payment checks.
            didRequestWxPay = false;
        }
        // Both run on every resume, so the plan rows and VIP labels are rebuilt after returning
        // from login or payment. loadVipConfig completes asynchronously.
        loadVipConfig();
        refreshVipInfo();
    }

    /**
     * 刷新VIP
     */
    private void refreshVipInfo() {
        // Only the VIP date label differs between the branches. The first-use time falls back to
        // the current time when the preference is missing, and the launch count comes from
        // AppContext.
        if (WechatManager.getInstance().isVip()) {
            // Drops the HH:mm part of the stored end time and keeps only yyyy-MM-dd.
            String vipTimeStr = DateFormatter.convert("yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd", WechatManager.getInstance().getWechatModel()
                            .getVipEndTime());
            vipTime.setText(vipTimeStr);
            keyTime.setText("首次使用时间:"
                    + DateFormatter.format(AppContext.getConfigPrefs().getLong("firstStartTime", System.currentTimeMillis()), "yyyy-MM-dd"));
            openNum.setText(String.format("累计护眼开启%d次", AppContext.getInstance().getLaunchNum()));

        } else {
            vipTime.setText("未开通会员");
            keyTime.setText("首次使用时间:"
                    + DateFormatter.format(AppContext.getConfigPrefs().getLong("firstStartTime", System.currentTimeMillis()), "yyyy-MM-dd"));
            openNum.setText(String.format("累计护眼开启%d次", AppContext.getInstance().getLaunchNum()));
        }
    }

    /**
     * 请求用户信息并更新
     */
    private void refreshUserInfo() {
        // Without a logged-in model there is nothing to fetch, so only the progress dialog is
        // closed.
        if (WechatManager.getInstance().getWechatModel() != null) {
            ApiRequest.Builder b = new ApiRequest.Builder();
            b.setUrl("/getCurrentUserInfo");
            b.build().request(String.class, new ApiRequest.ApiCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    try {

                        // isVip below is checked after the stored account data has been replaced
                        // with this response.
                        WechatManager.getInstance().saveWechatData(o);
                        if (WechatManager.getInstance().isVip()) {
                            showPaySuccessDialog();
                        } else {
                            // Still not VIP, so the paid-or-not question is shown again.
                            showPayConfirmDialog();
                        }

                        // The progress dialog is closed only after the follow-up dialog has been
                        // shown. Any exception from saving or showing dialogs is reported to Umeng
                        // analytics, and the dialog is still closed.
                        if (vipDialog != null) {
                            vipDialog.cancel();
                        }

                    } catch (Exception e) {
                        MobclickAgent.reportError(AppContext.getInstance(), e);
                        if (vipDialog != null) {
                            vipDialog.cancel();
                        }
                    }
                }

                @Override
                public void onError(int errCode, String err) {
                    // Request errors show no message. They only close the progress dialog, and a
                    // failure while cancelling it is printed.
                    if (vipDialog != null) {
                        try {
                            vipDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            if (vipDialog != null) {
                try {
                    vipDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests a server order for selectedId and passes the decrypted payment fields to
     * startWechatPay. It is called from the register listener in onClick after showLoading.
     * Failure paths hide the loading indicator, while the success path leaves it for onResume to
     * clear.
     */
    public void createOrder() {
        if (selectedId == 0) return;
        ApiRequest.Builder b = new ApiRequest.Builder();
        b.setUrl("/createOrder");
        b.addParam("id", selectedId + "");
        b.build().request(String.class, new ActivityCallback<String>(VipDd.this) {
            @Override
            public void onSuccess(String o) {
                try {
                    String decryptData = DesCipher.decrypt(o); // 解密返回数据

                    JsonParser jp = new JsonParser();
                    PayModel model = jp.parse(decryptData, PayModel.class);
                    startWechatPay(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    VipDd.this.hideLoading();
                }
            }

            @Override
            public void onError(int errCode, String err) {
                VipDd.this.hideLoading();
            }
        });
    }

    /**
     * Fetches the plan list and renders it. A null or empty result leaves the current rows
     * untouched, and request errors are ignored.
     */
    public void loadVipConfig() {
        // 获取VIP套餐
        ApiRequest.Builder b = new ApiRequest.Builder();
        b.setUrl("/getVipConfig");
        b.build().request(VipItemModel.class, new ActivityCallback<VipItemModel>(VipDd.this) {
            @Override
            public void onSuccess(VipItemModel model) {
                Log.d("lololo", "loadFinish() returned: " + model);

                if (model != null && model.getContent() != null && model.getContent().size() > 0) {
                    // Flagging entry 0 makes showVipItems highlight it and copy its id into
                    // selectedId, so a fresh list always has a default choice. If the server also
                    // flags later entries, the last flagged one sets selectedId.
                    model.getContent().get(0).select = true;
                    showVipItems(model.getContent());
                }
            }

            @Override
            public void onError(int errCode, String err) {
            }
        });
    }

    /**
     * 支付失败反馈弹窗
     */
    public void showFeedbackDialog() {
        View vipContentView = LayoutInflater.from(this).inflate(R.layout.dialog_vip_feedback, null);
        final CheckBox vip_expensive = (CheckBox) vipContentView.findViewById(R.id.dialog_vip_feedback_expensive),
                vip_noPay = (CheckBox) vipContentView.findViewById(R.id.dialog_vip_feedback_noPay),
                vip_noUse = (CheckBox) vipContentView.findViewById(R.id.dialog_vip_feedback_noUse);
        final EditText vip_suggest = (EditText) vipContentView.findViewById(R.id.dialog_vip_feedback_other);

        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);

        builder.setIcon(R.drawable.dialog_feedback_lv8);

        builder.setView(vipContentView);
        builder.setNegativeButton("算了", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds one reason string from the ticked boxes, each reason ending in a comma,
                // followed by any free text. For example, ticking the first and third boxes with
                // no text gives two comma-terminated reasons.
                StringBuilder content = new StringBuilder();
                if (vip_expensive.isChecked()) {
                    content.append("太贵了,");
                }
                if (vip_noPay.isChecked()) {
                    content.append("无法支付宝支付,");
                }
                if (vip_noUse.isChecked()) {
                    content.append("没有合适的套餐,");
                }
                if (!TextUtils.isEmpty(vip_suggest.getText().toString())) {
                    content.append(vip_suggest.getText().toString());
                }
                // Nothing is sent when no box is ticked and the text field is empty.
                if (!TextUtils.isEmpty(content.toString())) {
                    sendFeedback(content.toString());
                }
            }
        });
        builder.setMessage("<big><strong><font color='#F45075'>支付失败</font></strong></big>，能告诉我们为什么取消支付吗？感谢您的支持！");
        builder.create().show();
    }

    /**
     * 支付成功弹窗
     */
    public void showPaySuccessDialog() {
        String txt = "";
        // beforeVip and beforeVipTime were set by startWechatPay. For a renewal, an unchanged end
        // time means the purchase has not been applied yet, so neither a dialog nor an analytics
        // event is produced.
        if (beforeVip) {
            if (beforeVipTime.equals(WechatManager.getInstance().getWechatModel().getVipEndTime()))
                return;
            txt = "您已成功购买<big><strong><font color='#F45075'>VIP</font></strong></big>套餐,"
                    + "您的VIP有效期将延长至"
                    + WechatManager.getInstance().getWechatModel().getVipEndTime();
        } else {
            txt = "您已成功购买<big><strong><font color='#F45075'>VIP</font></strong></big>,"
                    + "有效期将至"
                    + WechatManager.getInstance().getWechatModel().getVipEndTime();
        }
        // The analytics event is named per plan id; for example, plan 3 reports user_pay_3.
        MobclickAgent.onEvent(VipDd.this, "user_pay_" + selectedId);
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setIcon(R.drawable.dialog_success);
        builder.setNegativeButton("知道了", null);
        builder.setMessage(txt);
        builder.setTitle("购买通知");
        builder.create().show();
    }

    /**
     * VIP购买来回弹窗
     */
    public void showPayConfirmDialog() {
        // The negative button opens the feedback dialog. The positive button calls
        // refreshUserInfo, which shows this dialog again if the server still reports no VIP, so
        // the user can repeat the check.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setIcon(R.drawable.dialog_success);
        builder.setNegativeButton("未支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFeedbackDialog();
            }
        });
        builder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshUserInfo();
            }
        });
        builder.setMessage("感谢您的支持，是否支付成功？");
        builder.setTitle("温馨提醒");
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ac_vip_close) {
            finish();
        } else if (id == R.id.ac_vip_login) {
            startActivity(new Intent(getApplicationContext(), PersonalInfoKK.class));
        } else if (id == R.id.ac_vip_createOrder) {
            // Not logged in: a login prompt appears whose confirm button opens WechatLoginKK. The
            // next onResume re-reads the login state.
            if (WechatManager.getInstance().getWechatModel() == null) {
                LoginDialog.LoginDialogBuilder builder = new LoginDialog.LoginDialogBuilder(this);
                builder.setListener(new LoginDialog.DialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String objectData) {
                        startActivity(new Intent(VipDd.this, WechatLoginKK.class));
                    }
                });
                builder.create().show();
            } else {
                // The loading indicator stays on until an order error occurs or onResume runs
                // after the payment app returns. createOrder runs inside the listener passed to
                // register, not directly.
                showLoading();
                WechatApiHelper.getInstance().register(VipDd.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createOrder();
                    }
                });
            }
        }
    }

    /**
     * 上传反馈信息
     *
     * @param content
     */
    public void sendFeedback(String content) {
        // Sends the reasons with a fixed prefix, plus the app name and the ROM version reported by
        // the guide manager. Only a success shows a thank-you toast; errors are silent.
        float romVersion = GuideManager.getInstance(getApplicationContext()).getGuide().getRomVersion(this);
        ApiRequest.Builder b = new ApiRequest.Builder();
        b.setUrl("/feedback");
        b.addParam("content", "支付反馈：" + content);
        b.addParam("pName", getString(R.string.app_name));
        b.addParam("romVersion", String.valueOf(romVersion));

        b.build().request(String.class, new ApiRequest.ApiCallback<String>() {
            @Override
            public void onSuccess(String o) {
                Toast.makeText(VipDd.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errCode, String err) {

            }
        });
    }

    /**
     * Rebuilds the plan rows from scratch. Each row's listener captures its index, repaints every
     * remembered row with the unselected background, highlights its own row and sets selectedId to
     * its plan.
     */
    public void showVipItems(List<VipItemModel.ContentBean> list) {
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.ac_vip_item, null);

            if (list.get(i).select) {
                itemView.findViewById(R.id.ac_vip_item_layout).setBackgroundResource(R.drawable.c_item_color_n);
                selectedId = list.get(i).getId();
            }

            TextView title = itemView.findViewById(R.id.title_text);
            TextView content = itemView.findViewById(R.id.ac_vip_item_content);
            TextView money = itemView.findViewById(R.id.ac_vip_item_money);
            TextView tagView = itemView.findViewById(R.id.ac_vip_item_tag);
            TextView oldPrice = itemView.findViewById(R.id.ac_vip_item_money2);
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            title.setText(list.get(i).getTitle());
            content.setText(list.get(i).getContent());
            money.setText(formatMoney(list.get(i).getMoney()));

            // Rows without a tag keep the tag view hidden and get a zero top margin on their inner
            // layout.
            if (!TextUtils.isEmpty(list.get(i).getTag())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(list.get(i).getTag());
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.ac_vip_item_layout).getLayoutParams();
                params.topMargin = 0;
                itemView.findViewById(R.id.ac_vip_item_layout).setLayoutParams(params);
            }

            // A non-zero source price is shown struck through as the original price; 0 hides that
            // view.
            if (list.get(i).getScrMoney() != 0) {
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText("原价(" + formatMoney(list.get(i).getScrMoney()) + ")");
            } else {
                oldPrice.setVisibility(View.GONE);
            }

            // Effectively final copy of i that the click listener can capture.
            int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < itemViews.size(); j++) {
                        itemViews.get(j).findViewById(R.id.ac_vip_item_layout).setBackgroundResource(R.drawable.c_item_color_st);
                    }
                    itemView.findViewById(R.id.ac_vip_item_layout).setBackgroundResource(R.drawable.c_item_color_n);
                    selectedId = list.get(finalI).getId();
                }
            });
            container.addView(itemView);
            itemViews.add(itemView);
        }
    }

    /**
     * Amounts are in cents: 1990 becomes 19.90 and 5 becomes 0.05. String.format uses the default
     * locale, so some locales print a comma as the decimal separator.
     */
    public String formatMoney(long money) {
        return String.format("%.2f", money / 100.0);
    }

    /**
     * Marks the payment as requested for onResume and records the VIP state before paying, so
     * showPaySuccessDialog can tell a renewal from a first purchase. It then sends a WeChat Pay
     * request built from the server's order fields.
     */
    public void startWechatPay(PayModel pm) {
        didRequestWxPay = true;
        // beforeVipTime is refreshed only when the user is already VIP. For a first purchase it
        // keeps any older value, which is not read because beforeVip is false.
        beforeVip = WechatManager.getInstance().isVip();
        if (beforeVip) {
            beforeVipTime = WechatManager.getInstance().getWechatModel().getVipEndTime();
        }
        IWXAPI api = WechatApiHelper.getInstance().getApi();
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = pm.getPartnerid();// 商家户号
        req.prepayId = pm.getPrepayid();// 预付款编号
        // Fixed package value that the WeChat Pay SDK expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = (pm.getNoncestr());
        req.timeStamp = pm.getTimestamp();
        req.sign = pm.getSign();
        // onResume later reads isStateActive against this idle state to choose between the
        // paid-or-not question and an account refetch.
        WechatManager.getInstance().setStateIdle();
        api.sendReq(req);
    }

}
