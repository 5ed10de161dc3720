package com.obdazo.eyepp;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter with one row layout. Rows are inflated once and reused through a ListViewHolder
 * kept in the row's tag; subclasses fill a row in bindView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context context;
    private int layoutId;
    private List<T> items;

    public CommonListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Replaces the list without notifying; callers call notifyDataSetChanged themselves. null
     * empties the list.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    protected abstract void bindView(ListViewHolder holder, int position);

    /**
     * Caches the row's child views by id, so each findViewById runs once per row.
     */
    public static class ListViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ListViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
