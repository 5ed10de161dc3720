package com.obdazo.eyepp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdazo.eyes.R;

import java.util.List;

/**
 * The quick-start grid: one cell per stored package name, with the app's icon and label. A
 * package that is no longer installed shows its package name and the default icon.
 */
public class AppListAdapter extends CommonListAdapter<String> {

    public AppListAdapter(Context context) {
        super(context, R.layout.item_game_app);
    }

    public void setApps(List<String> apps) {
        setItems(apps);
    }

    @Override
    protected void bindView(ListViewHolder holder, int position) {
        String packageName = getItem(position);
        ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);
        TextView nameView = (TextView) holder.getView(R.id.tv_name);
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            iconView.setImageDrawable(packageManager.getApplicationIcon(info));
            nameView.setText(packageManager.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            iconView.setImageResource(R.drawable.default_icon);
            nameView.setText(packageName);
        }
    }
}
