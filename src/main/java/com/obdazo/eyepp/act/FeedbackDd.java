/*
 * Lists earlier feedback fetched from a remote API and lets the user send new feedback.
 * submitFeedback adds the entry to the list at once, clears the input, hides the keyboard and
 * shows a dialog. It then posts the text on an AsyncTask and calls loadFeedbacks, which fetches
 * the first page and replaces the list through FeedbackListAdapter. Other buttons open a help
 * dialog, a group link or a permission dialog. Activity and permission results are forwarded to
 * the WallpaperGuard created in onCreate, which getRequest also exposes to RequestProvider
 * callers.
 */
package com.obdazo.eyepp.act;

import app.helper.JsonMapper;
import app.helper.WallpaperGuard;
import app.permission.GuideManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdazo.eyepp.AppActions;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.obdazo.model.Feedback;
import com.frame.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDd extends BaseActivity implements View.OnClickListener, RequestProvider {
    /**
     * Set in onCreate; the adapter scrolls it whenever its data changes, so it must be assigned
     * before any adapter update.
     */
    private ListView feedbackList;
    /**
     * Built with the activity, while feedbackList is still null, and attached to the list in
     * onCreate.
     */
    FeedbackListAdapter feedbackAdapter = new FeedbackListAdapter();
    private EditText inputView;
    /**
     * Null until onCreate, so the forwarding methods and getRequest see null before then.
     */
    WallpaperGuard activityHelper;

    /**
     * As an inner class it reads the activity's feedbackList and application context; items stays
     * null until it is loaded or added to.
     */
    class FeedbackListAdapter extends BaseAdapter {
        private ArrayList<Feedback> items;

        FeedbackListAdapter() {
            new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        /**
         * Replaces the whole list and scrolls to its end. items must be non-null because its size
         * is read.
         */
        public void setItems(ArrayList<Feedback> items) {
            this.items = items;
            notifyDataSetChanged();
            feedbackList.smoothScrollToPosition(items.size());
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so reply views shown for one
            // item never carry over to another row.
            View view = View.inflate(getApplicationContext(), R.layout.ddd_list_item_feedback, null);
            TextView contentView = (TextView) view.findViewById(R.id.tv_content);
            TextView deviceView = (TextView) view.findViewById(R.id.tv_device);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            TextView replyIndicatorView = (TextView) view.findViewById(R.id.tv_reply);
            TextView replyView = (TextView) view.findViewById(R.id.reply);
            Feedback feedback = getItem(position);
            try {
                contentView.setText(feedback.content);
                // Shows this device's manufacturer in every row, not the device stored with the
                // feedback.
                deviceView.setText(Build.MANUFACTURER);
                timeView.setText(feedback.insertTime);
                // The reply text and its label are made visible only for a non-empty reply.
                if (!TextUtils.isEmpty(feedback.reply)) {
                    replyView.setVisibility(View.VISIBLE);
                    replyIndicatorView.setVisibility(View.VISIBLE);
                    replyView.setText(feedback.reply);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public Feedback getItem(int position) {
            // Only called for positions below getCount, which is 0 while items is null.
            return items.get(position);
        }

        public void addItem(Feedback item) {
            // Created lazily, so a submit before the first load still has a list to add to.
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
            notifyDataSetChanged();
            feedbackList.smoothScrollToPosition(items.size());
        }

        public long getItemId(int position) {
            return position;
        }
    }

    public void loadFeedbacks() {
        new AsyncTask<Void, Void, ArrayList<Feedback>>() {
            @Override
            protected ArrayList<Feedback> doInBackground(Void... params) {
                // Requests page 0 with 10 entries as a form POST.
                ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("page", "0"));
                pairs.add(new BasicNameValuePair("size", "10"));
                String res = ApiClient.getInstance().postForm("https://mgr.example/api_v1/getFeedback", pairs);
                Log.e("acme", res);
                try {
                    // The "content" array of the response becomes the list; a JSONException yields
                    // null.
                    return JsonMapper.listFromJson(Feedback.class, new JSONObject(res).optJSONArray("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Feedback> feedbacks) {
                super.onPostExecute(feedbacks);
                // A null result leaves the current list in place, including any entry added by
                // submitFeedback.
                if (feedbacks != null) {
                    feedbackAdapter.setItems(feedbacks);
                }
            }
        }.execute();
    }

    public void submitFeedback() {
        String content = inputView.getText().toString();
        // Empty input does nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final Feedback item = new Feedback();
        item.content = content;
        item.productName = getString(R.string.app_name);
        // device is set on the local entry only; the POST below sends content, pName and
        // romVersion.
        item.device = Build.MANUFACTURER + "   " + Build.MODEL;
        // Added before the network call so it appears immediately; it has no insertTime, so its
        // time field shows blank.
        feedbackAdapter.addItem(item);
        // The text is already copied into item, so clearing the field does not change what is
        // sent.
        inputView.setText(null);
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("我们记录您的反馈信息，如需及时反馈可进入我们的反馈群里");
            builder.setIcon(R.drawable.app_wtf);
            builder.setPositiveButton("进入QQ群", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppActions.joinQqGroup();
                }
            });
            builder.setNegativeButton("不用了", null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("content", item.content));
                pairs.add(new BasicNameValuePair("pName", item.productName));
                try {
                    // If no guide is available or getRomVersion throws, the romVersion pair is
                    // simply left out.
                    pairs.add(new BasicNameValuePair("romVersion", String.valueOf(GuideManager.getInstance(getApplicationContext()).getGuide().getRomVersion(getApplication()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String res = ApiClient.getInstance().postForm("https://mgr.example/api_v1/feedback", pairs);
                Log.e("acme", res);
                // Called after the post so the list is fetched again from the server.
                loadFeedbacks();
                return null;
            }
        }.execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (activityHelper != null) {
                // Results go to the helper; any failure is logged and reported to MobclickAgent
                // instead of being thrown.
                activityHelper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                return;
            case R.id.btn_submit:
                submitFeedback();
                return;
            // Both ids show the same help dialog; its buttons have no listeners, so each one just
            // closes it.
            case R.id.tv_submit_feedback:
            case R.id.wx_link:
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setPositiveButton(R.string.feedback_wx_btn, null);
                builder.setNegativeButton("取消", null);
                builder.setTitle("悬浮窗权限");
                builder.setIcon(R.drawable.app_wtf);
                builder.setMessage("如果是手机字体变了，请查看系统设置页面中的无障碍设置，里面的高对比度文字是不是被你误操作打开了；如果是系统颜色变成黑白，请查看系统设置页面中的无障碍设置，里面的高对颜色反转是不是被你误操作打开了。");
                builder.create().show();
                return;
            case R.id.qq_link:
                AppActions.joinQqGroup();
                return;
            case R.id.zhudong_permission:
                // Opens the permission dialog provided by GuideManager.
                GuideManager.getInstance(getApplicationContext()).showPermissionDialog(this);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd_act_submit_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        feedbackList = (ListView) findViewById(R.id.feedback_list);
        feedbackList.setAdapter(feedbackAdapter);
        inputView = (EditText) findViewById(R.id.feedback_input);
        // feedbackList is assigned above, before this load, because setItems scrolls it.
        loadFeedbacks();

        findViewById(R.id.wx_link).setOnClickListener(this);
        findViewById(R.id.zhudong_permission).setOnClickListener(this);
        findViewById(R.id.tv_submit_feedback).setOnClickListener(this);
        findViewById(R.id.qq_link).setOnClickListener(this);
        activityHelper = new WallpaperGuard();


    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (activityHelper != null) {
                // Permission results reuse the helper's onActivityResult with resultCode 0 and no
                // data.
                activityHelper.onActivityResult(requestCode, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public WallpaperGuard getRequest() {
        return activityHelper;
    }
}
