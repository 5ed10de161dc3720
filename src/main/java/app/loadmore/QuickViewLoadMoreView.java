/*
 * Concrete load-more footer that binds LoadMoreView to the quick_view_load_more layout and its
 * loading, fail and end views; a real end-view id is returned, so the end view is toggled like the
 * others.
 */
package app.loadmore;

import com.obdazo.eyes.R;

public final class QuickViewLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
