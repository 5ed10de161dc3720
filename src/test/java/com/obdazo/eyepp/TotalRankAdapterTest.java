/*
 * Builds five rank items with different sex codes and times, then binds them one at a time into a
 * single view holder created from the adapter. Because one holder is reused, each assertion also
 * checks that a bind resets what the previous bind set, as a recycled row needs. Images are
 * checked by the resource id their drawable was created from.
 */
package com.obdazo.eyepp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdazo.eyes.R;
import com.obdazo.model.TotalRankModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.recycler.quick.list.core.QuickViewHolder;

/** A ranking row: medal or number, sex icon, name, time and avatar, bound into one recycled row. */
@RunWith(RobolectricTestRunner.class)
public class TotalRankAdapterTest {
    private final List<TotalRankModel.ContentBean> rows = new ArrayList<>();
    private TotalRankAdapter adapter;
    /**
     * The only holder in the test; every bind writes into it.
     */
    private QuickViewHolder row;

    @Before
    public void setUp() {
        // Sex codes by position: "1" at 0 and 4, "2" at 1, "0" at 2 and null at 3.
        String[] sexes = {"1", "2", "0", null, "1"};
        for (int i = 0; i < sexes.length; i++) {
            TotalRankModel.ContentBean item = new TotalRankModel.ContentBean();
            item.userName = "user" + i;
            // An empty head URL, so the row shows its default avatar.
            item.userHead = "";
            item.sex = sexes[i];
            // Each item is today at 07:05 plus its index, so item 4 is at 07:09.
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, 7);
            time.set(Calendar.MINUTE, 5 + i);
            item.time = time.getTimeInMillis();
            rows.add(item);
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        adapter = new TotalRankAdapter(rows, activity);
        // The bare FrameLayout serves only as the parent for inflation; the view type is 0.
        row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
    }

    /**
     * Binds the shared holder to that position and returns the view with that id from its item
     * view.
     */
    private View bind(int position, int id) {
        adapter.onBindViewHolder(row, position);
        return row.itemView.findViewById(id);
    }

    /**
     * Throws ClassCastException if the view is not an ImageView.
     */
    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void medalsForTheFirstThreeThenNumbers() {
        int[] medals = {R.drawable.app_rank_1, R.drawable.app_rank_2, R.drawable.app_rank_3};
        for (int i = 0; i < 3; i++) {
            View medal = bind(i, R.id.img_rank);
            assertEquals(View.VISIBLE, medal.getVisibility());
            assertEquals(medals[i], image(medal));
            assertEquals(View.GONE, row.getView(R.id.tv_rank).getVisibility());
        }
        // Position 3 hides the medal as INVISIBLE rather than GONE. The number shows position plus
        // one, "4".
        assertEquals(View.INVISIBLE, bind(3, R.id.img_rank).getVisibility());
        TextView number = (TextView) row.getView(R.id.tv_rank);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("4", number.getText().toString());
        // The same row bound to the first item again shows the medal, not the number.
        assertEquals(View.VISIBLE, bind(0, R.id.img_rank).getVisibility());
        assertEquals(View.GONE, number.getVisibility());
    }

    @Test
    public void sexIconNameTimeAndDefaultAvatar() {
        assertEquals(R.drawable.app_gexing_men, image(bind(0, R.id.img_xb)));
        assertEquals(R.drawable.app_gexing_woman, image(bind(1, R.id.img_xb)));
        // Codes "0" and null both hide the sex icon.
        assertEquals(View.GONE, bind(2, R.id.img_xb).getVisibility());
        assertEquals(View.GONE, bind(3, R.id.img_xb).getVisibility());
        // Binding "1" after a hidden icon must make the icon visible again.
        View sex = bind(4, R.id.img_xb);
        assertEquals(View.VISIBLE, sex.getVisibility());
        assertEquals(R.drawable.app_gexing_men, image(sex));
        assertEquals("user4", ((TextView) row.getView(R.id.tv_user_name)).getText().toString());
        // Hour and minute are zero-padded to two digits, so 7:09 reads as 07 and 09.
        assertEquals("07点09分", ((TextView) row.getView(R.id.tv_time)).getText().toString());
        assertEquals(R.drawable.app_rank_head, image(row.getView(R.id.pk_head)));
        assertEquals(View.GONE, row.getView(R.id.imgSelected).getVisibility());
    }
}
