package com.obdazo.eyepp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdazo.eyes.R;

/**
 * 登录提示框: shown when an action needs a signed-in user (none yet, or the login expired).
 */
public class LoginDialog {

    public interface DialogListener {
        void onCancel(Dialog dialog);

        /**
         * content is the dialog's input; this dialog has none, so it is null.
         */
        void onConfirm(Dialog dialog, String content);
    }

    /**
     * Both buttons close the dialog before the listener hears of it; Back counts as cancel.
     */
    public static class LoginDialogBuilder {
        private final Activity activity;
        private DialogListener listener;

        public LoginDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public LoginDialogBuilder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = LayoutInflater.from(activity).inflate(R.layout.dialog_login_layout, null);
            root.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.cancel());
            root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(dialog, null);
                }
            });
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            dialog.setContentView(root);
            dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
