package app.recycler.quick.list.core;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches a row's child views by id and sets text, images and visibility on them.
 */
public class QuickViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public QuickViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageResource(@IdRes int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    /**
     * false makes the view GONE, so a hidden view takes no space.
     */
    public void setViewVisible(@IdRes int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
