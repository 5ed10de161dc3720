/*
 * Shows a dialog listing the permission items that `GuideManager`'s guide still reports as
 * pending, and closes itself once that list comes back null or empty. The list is refreshed on
 * every `onResume`, so a return from the settings screen opened by the Settings button re-checks
 * what is still pending. Every dismissal goes through `dismissAllowingStateLoss`, which does
 * nothing while the host activity is absent or finishing. `onStart` sizes the window to 80% of the
 * screen width, and `onDestroy` clears the adapter and drops the view references.
 */
package com.obdazo.eyepp.dialog;

import app.permission.GuideManager;
import app.permission.PermissionItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obdazo.eyepp.AppActions;
import com.obdazo.eyepp.PermissionAdapter;
import com.obdazo.eyes.R;
import com.frame.AppContext;

import java.util.List;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tipText;
    private ListView listView;
    private PermissionAdapter adapter;

    /**
     * Binds the list and tip text, routes both buttons to this fragment's `onClick`, and builds
     * the adapter on the application context from `AppContext`; `onCreateView` ignores the
     * returned view.
     */
    private View initViews(View view) {
        listView = view.findViewById(R.id.listView);
        tipText = view.findViewById(R.id.tipText);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.settingsBtn).setOnClickListener(this);

        tipText.setText("权限加固");

        adapter = new PermissionAdapter(AppContext.getInstance());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void dismiss() {
        // Redirected so that a plain `dismiss()` also uses the state-loss variant and the activity
        // guard below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // With no activity, or one that is finishing, the call returns and the dialog is left as
        // it is.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismissAllowingStateLoss();
                break;
            case R.id.settingsBtn:
               // The dialog stays open here; the next `onResume` reloads the pending items and
               // closes it if none remain.
               AppActions.openSettings();
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure in these window calls, such as `getDialog()` returning null, is only
        // printed, and the view is still inflated and returned.
        try {
            // Runs before the view is returned, because the no-title feature must be requested
            // before content is set. A transparent window background lets the layout's own
            // background show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.layout_permission_setting, container);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's data is cleared before the reference is dropped; any later use of these
        // fields would hit null.
        adapter.setData(null);
        listView = null;
        adapter = null;
        tipText = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("permission", "onResume: ");
        try {
            // A throw anywhere in this chain is caught by the outer handler, which leaves the
            // adapter showing its previous data.
            List<PermissionItem> data = GuideManager
                    .getInstance(AppContext.getInstance()).getGuide().getPendingItems();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            // Null and empty are treated alike: nothing is pending, so the dialog closes.
            if (data == null || data.isEmpty()) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("permission", "onStart: ");
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // For example, a display 1080 px wide gives a dialog width of 864 px, with the
                // height wrapping the content.
                int width = (int) (displaymetrics.widthPixels * 0.8);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Exceptions from `show`, such as committing after the activity saved its state, are
            // printed rather than thrown to the caller.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
