package com.obdazo.eyepp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdazo.eyes.R;

import java.util.List;

import app.permission.PermissionItem;

/**
 * One row per permission item: title, summary and its state. An item whose state is unknown
 * (checked null) shows no check box. Tapping a row runs the item's clickListener.
 */
public class PermissionAdapter extends CommonListAdapter<PermissionItem> {

    public PermissionAdapter(Context context) {
        super(context, R.layout.item_permission);
    }

    public void setData(List<PermissionItem> data) {
        setItems(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(getItem(position).clickListener);
        return view;
    }

    @Override
    protected void bindView(ListViewHolder holder, int position) {
        PermissionItem item = getItem(position);
        ((TextView) holder.getView(R.id.tv_title)).setText(item.titleRes);
        ((TextView) holder.getView(R.id.tv_desc)).setText(item.summaryRes);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.check);
        if (item.checked == null) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.checked);
        }
    }
}
