package com.obdazo.eyepp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdazo.eyes.R;

import java.util.List;

/**
 * The installed apps to choose from: icon, label, and a check mark when the package is in the
 * selected list. The list is shared with the caller, which adds and removes names on tap.
 */
public class InstalledAppAdapter extends CommonListAdapter<PackageInfo> {
    private List<String> selectedPackages;

    public InstalledAppAdapter(Context context) {
        super(context, R.layout.app_list_item);
    }

    public void setApps(List<PackageInfo> apps) {
        setItems(apps);
    }

    public void setSelectedPackages(List<String> selectedPackages) {
        this.selectedPackages = selectedPackages;
    }

    @Override
    protected void bindView(ListViewHolder holder, int position) {
        PackageInfo info = getItem(position);
        PackageManager packageManager = context.getPackageManager();
        ((ImageView) holder.getView(R.id.iv_icon)).setImageDrawable(info.applicationInfo.loadIcon(packageManager));
        ((TextView) holder.getView(R.id.tv_name)).setText(info.applicationInfo.loadLabel(packageManager));
        ((CheckBox) holder.getView(R.id.check)).setChecked(
                selectedPackages != null && selectedPackages.contains(info.packageName));
    }
}
