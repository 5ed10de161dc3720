package app.ui.list.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.loadmore.LoadMoreView;
import app.loadmore.QuickViewLoadMoreView;
import app.recycler.quick.list.core.QuickViewHolder;

/**
 * A RecyclerView adapter over one row layout and a data list, with a load-more footer after the
 * last row. The footer is shown only while load more is enabled, a listener is set and the list
 * is not empty; binding it starts a load, and loadMoreComplete makes it ready for the next one.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickViewHolder> {
    private static final int TYPE_LOAD_MORE = 0x00000222;

    private final int layoutResId;
    private List<T> data;
    private final LoadMoreView loadMoreView = new QuickViewLoadMoreView();
    private boolean loadMoreEnabled;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(QuickAdapter adapter, View view, int position);
    }

    /**
     * The list is kept, not copied, so changes the caller makes to it show after a notify call.
     */
    public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    protected abstract void convert(QuickViewHolder holder, T item);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Adds or removes the footer when the change shows or hides it.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnabled = enabled;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(data.size());
        } else if (oldCount == 0 && newCount == 1) {
            loadMoreView.setLoadMoreStatus(1);
            notifyItemInserted(data.size());
        }
    }

    /**
     * Ends the current load; the footer goes back to its idle state and starts the next load when
     * it is bound again.
     */
    public void loadMoreComplete() {
        loadMoreView.setLoadMoreStatus(1);
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(data.size());
        }
    }

    private int getLoadMoreViewCount() {
        if (!loadMoreEnabled || onLoadMoreListener == null || data.isEmpty()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadMoreView.getLayoutId(), parent, false);
            return new QuickViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final QuickViewHolder holder = new QuickViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(QuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOAD_MORE) {
            // The listener runs after this bind, since it may change the adapter, which is not
            // allowed while the RecyclerView lays out.
            if (loadMoreView.getLoadMoreStatus() == 1) {
                loadMoreView.setLoadMoreStatus(2);
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
            loadMoreView.convert(holder);
            return;
        }
        convert(holder, data.get(position));
    }
}
