/*
 * Builds an untitled one-field input dialog that fills 85% of the screen width. The builder only
 * collects values. Each build() call makes a new Dialog and leaves showing it to the caller. The
 * cancel button and Back both reach InputListener.onCancel through the dialog's cancel listener.
 * Confirm calls onConfirm directly, after dismiss().
 */
package com.obdazo.eyepp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.obdazo.eyes.R;

/**
 * 单行输入对话框: one text field with cancel and confirm.
 */
public class InputDialog {

    public interface InputListener {
        void onConfirm(Dialog dialog, String text);

        void onCancel(Dialog dialog);
    }

    /**
     * Both buttons close the dialog before the listener hears of it; Back counts as cancel.
     */
    public static class InputDialogBuilder {
        private final Context context;
        private String content;
        private String hint;
        private InputListener listener;

        public InputDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Text the field starts with.
         */
        public InputDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public InputDialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public InputDialogBuilder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            // Must come before the setContentView call further down, because Android refuses
            // window features once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_input_layout, null);
            final EditText input = root.findViewById(R.id.input);
            input.setText(content);
            input.setHint(hint);
            if (content != null) {
                // Puts the cursor after the preset text. With null content the field starts empty,
                // so this step is skipped.
                input.setSelection(content.length());
            }
            // Uses cancel() rather than dismiss(), so this button and Back both end in the cancel
            // listener set below.
            root.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.cancel());
            root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                // dismiss() does not fire the cancel listener, so confirming never also reports
                // onCancel.
                dialog.dismiss();
                // The lambdas read listener when clicked, so a later setListener on this builder
                // still applies.
                if (listener != null) {
                    listener.onConfirm(dialog, input.getText().toString());
                }
            });
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            dialog.setContentView(root);
            // A 1080 px wide screen gives a 918 px wide dialog.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
