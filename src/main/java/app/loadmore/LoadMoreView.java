/*
 * Abstract footer for load-more lists: it keeps a numeric status and, in convert, shows or hides
 * the loading, fail and end subviews of a QuickViewHolder to match it. Subclasses supply only the
 * layout and the three view ids. A zero end-view id means there is no end view, so its visibility
 * is never touched. Callers set the status first and then call convert to apply it to the holder.
 */
package app.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import app.recycler.quick.list.core.QuickViewHolder;

/**
 * 加载更多的View
 */
public abstract class LoadMoreView {
    /**
     * 1 全部隐藏，2 显示加载中，3 显示加载失败，4 显示加载完毕
     */
    private int loadMoreStatus = 1;

    /**
     * Only read in isLoadEndGone, where it is ORed with the zero-id test.
     */
    private boolean loadEndGone = false;

    /**
     * 加载加载更多的layout
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 加载中显示的View的id
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 加载失败显示的View的id
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * 加载完毕显示的View的id，返回0表示没有
     */
    @IdRes
    protected abstract int getLoadEndViewId();



    /**
     * No range check: a value outside 1–4 makes convert match no case, so the subviews keep
     * whatever visibility they last had.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * True when the subclass declares no end view (id 0) or the flag is set. For example, an id of
     * 0 gives true whatever the flag holds.
     */
    public final boolean isLoadEndGone() {
        return getLoadEndViewId() == 0 || loadEndGone;
    }

    /**
     * For statuses 2–4 exactly one subview ends up visible; status 1 hides all three. Each case
     * sets all three views, so a holder reused from another status is fully reset.
     */
    public void convert(QuickViewHolder holder) {
        switch (loadMoreStatus) {
            case 2:
                updateLoadingView(holder,true);
                updateFailView(holder,false);
                updateLoadEndView(holder,false);
                break;
            case 3:
                updateLoadingView(holder,false);
                updateFailView(holder,true);
                updateLoadEndView(holder,false);
                break;
            case 4:
                updateLoadingView(holder,false);
                updateFailView(holder,false);
                updateLoadEndView(holder,true);
                break;
            case 1:
                updateLoadingView(holder,false);
                updateFailView(holder,false);
                updateLoadEndView(holder,false);
                break;
        }
    }

    private void updateLoadingView(QuickViewHolder holder,boolean visible){
        holder.setViewVisible(getLoadingViewId(),visible);
    }

    private void updateFailView(QuickViewHolder holder,boolean visible){
        int id = getLoadFailViewId();
        holder.setViewVisible(id,visible);
    }

    /**
     * Id 0 means there is no end view, so setViewVisible is never called with it.
     */
    private void updateLoadEndView(QuickViewHolder holder,boolean visible){
        int id = getLoadEndViewId();
        if(id != 0){
            holder.setViewVisible(id,visible);
        }
    }
}
