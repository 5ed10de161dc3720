/*
 * Shows a non-cancelable dialog with a success animation and, 2 seconds after it is built, runs
 * itself as a main-thread task. That task first launches the app's own package through
 * `AppLauncher`, but only on Android 8.0 or later and only on ROMs that `RomUtils` reports as
 * neither Oppo nor Vivo. It then advances `AppFlow` and cancels the dialog. A failure in that task
 * is reported through `MobclickAgent` instead of being thrown.
 */
package com.obdazo.eyepp.dialog;

import app.permission.RomUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.obdazo.eyepp.AppFlow;
import com.obdazo.eyes.R;
import com.obdazo.widget.SuccessAnimView;
import com.frame.AppContext;
import com.frame.AppLauncher;
import com.frame.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements `Runnable` so the dialog itself can be posted as the delayed task.
 */
public class SuccessDialog extends Dialog implements Runnable {

    public SuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void run() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    !RomUtils.isOppo() && !RomUtils.isVivo() ) {
                AppLauncher.prepare();
                AppLauncher.launchPackage("com.obdazo.eyes");
            }
            AppFlow.proceed();
            // If the launch or `AppFlow.proceed` throws, `cancel` is not reached and the dialog
            // stays open.
            cancel();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
    }

    public static class Builder {
        private View contentView;

        /**
         * The context argument is ignored; `create` builds on `AppContext`'s current activity.
         */
        public Builder(Context context) {
        }

        public SuccessDialog create() {
            SuccessDialog dialog = new SuccessDialog(AppContext.getInstance().getCurrentActivity(),
                    R.style.AppDialog);
            try {
                dialog.setCancelable(false);
                contentView = View.inflate(AppContext.getInstance(), R.layout.view_success, null);
                dialog.setContentView(contentView);
                SuccessAnimView animView = contentView.findViewById(R.id.successAnimView);
                animView.reset();
                // The 2-second delay starts at `create`, not at `show`; if any earlier step
                // throws, nothing is posted and `run` never fires.
                ThreadUtil.postToMainDelayed(dialog, 2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }
}
