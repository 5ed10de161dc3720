/*
 * Binds app usage slices into list rows, showing each package's label, icon, formatted use time
 * and a progress bar scaled against a shared total. The row count is capped at three until
 * showAllItems is called. setTotalSize should be called before rows are bound, because every bar
 * divides by totalSize. Labels and icons are looked up through PackageManager on each bind, with
 * fallbacks when a package cannot be found.
 */
package com.obdazo.eyepp;

import com.obdazo.eyes.R;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdazo.widget.UsageBarView;

public class AppCacheAdapter extends CommonListAdapter<UsageBarView.UsageSlice> {
    /**
     * Starts false, so getCount caps the list; only showAllItems changes it, and only to true.
     */
    boolean showAll = false;
    /**
     * Denominator for every progress bar; it stays 0 until setTotalSize is called.
     */
    long totalSize;

    public AppCacheAdapter(Context context) {
        super(context, R.layout.ddd_listitem_appcache);
    }

    public void showAllItems() {
        showAll = true;
        // Refreshes the list so the rows beyond the first three get bound.
        notifyDataSetChanged();
    }

    // Falls back to the package name when the app is not installed
    public String getAppName(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null)
                return (String) packageManager.getApplicationLabel(applicationInfo);
            else return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * With 7 slices this returns 3 before showAllItems and 7 after; with 2 slices it returns 2
     * either way.
     */
    public int getCount() {
        if (showAll) return super.getCount();
        else return super.getCount() > 3 ? 3 : super.getCount();
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    protected void bindView(CommonListAdapter.ListViewHolder holder, int position) {
        UsageBarView.UsageSlice item = getItem(position);
        if (item == null) {
            return;
        }
        ImageView iconView = (ImageView) holder.getView(R.id.cache_icon);
        TextView nameView = (TextView) holder.getView(R.id.tv_app_name);
        TextView durationView = (TextView) holder.getView(R.id.cache_text);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressbar_2);
        nameView.setText(getAppName(item.packageName));
        iconView.setImageDrawable(getAppIcon(item.packageName));
        durationView.setText(AppActions.formatDuration(item.useTime));
        // The share of the total is scaled to 0..800: useTime 30 with totalSize 120 gives 30 / 120
        // * 800 = 200.
        progressBar.setProgress((int) (item.useTime * 1.0f / totalSize * 800.0f));
    }

    /**
     * Returns the installed app's icon, or the bundled default_icon when the package is not found.
     */
    public Drawable getAppIcon(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ContextCompat.getDrawable(context, R.drawable.default_icon);
        }
    }
}
