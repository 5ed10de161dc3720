package app.ui.list.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdazo.eyes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.recycler.quick.list.core.QuickViewHolder;

/** The load-more footer, driven as RankingFragment drives it: pages arrive until the last one. */
@RunWith(RobolectricTestRunner.class)
public class QuickAdapterTest {
    private int loads;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int footerState(RecyclerView list, int position) {
        View footer = list.findViewHolderForAdapterPosition(position).itemView;
        int[] ids = {R.id.load_more_loading_view, R.id.load_more_load_fail_view, R.id.load_more_load_end_view};
        int shown = 0;
        for (int i = 0; i < ids.length; i++) {
            if (footer.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown = shown * 10 + i + 1;
            }
        }
        return shown;
    }

    @Test
    public void footerLoadsOncePerPageAndGoesAtTheLastPage() {
        List<String> data = new ArrayList<>();
        QuickAdapter<String> adapter = new QuickAdapter<String>(R.layout.ddd_listitem_totalrank, data) {
            @Override
            protected void convert(QuickViewHolder holder, String item) {
                holder.setText(R.id.tv_user_name, item);
            }
        };
        adapter.setLoadMoreEnabled(true);
        adapter.setOnLoadMoreListener(() -> loads++);
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        // No rows yet: no footer, no load.
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, loads);

        // The first page: the footer comes into view, shows the loading view and asks once.
        adapter.loadMoreComplete();
        data.addAll(Arrays.asList("a", "b", "c"));
        adapter.notifyDataSetChanged();
        adapter.setLoadMoreEnabled(true);
        idle();
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, footerState(list, 3));
        assertEquals(1, loads);
        // Bound again while that load runs: no second request.
        adapter.notifyItemChanged(3);
        idle();
        assertEquals(1, loads);

        // The next page arrives: the footer, still in view, asks for the one after.
        adapter.loadMoreComplete();
        data.add("d");
        adapter.notifyDataSetChanged();
        adapter.setLoadMoreEnabled(true);
        idle();
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, footerState(list, 4));
        assertEquals(2, loads);

        // The last page: the footer is removed and nothing more is asked.
        adapter.loadMoreComplete();
        data.add("e");
        adapter.notifyDataSetChanged();
        adapter.setLoadMoreEnabled(false);
        idle();
        assertEquals(5, adapter.getItemCount());
        assertEquals("e", ((android.widget.TextView) list.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(2, loads);
    }
}
