/*
 * Binds leaderboard entries to rows that show rank, user name, gender icon, formatted time and
 * avatar. The rank comes from the entry's index in the adapter data: the first three get medal
 * images and the rest show a 1-based number. Visibility is set again on every bind, so a reused
 * row does not keep the previous entry's badge or gender icon.
 */
package com.obdazo.eyepp;

import app.recycler.quick.list.core.QuickViewHolder;
import app.ui.list.adapter.base.QuickAdapter;
import app.helper.DateFormatter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obdazo.eyes.R;
import com.obdazo.model.TotalRankModel;
import com.frame.AppContext;

import java.util.List;

public class TotalRankAdapter extends QuickAdapter<TotalRankModel.ContentBean> {
    public TotalRankAdapter(@Nullable List<TotalRankModel.ContentBean> data, Activity activity) {
        super(R.layout.ddd_listitem_totalrank,data);
    }

    @Override
    protected void convert(QuickViewHolder helper, TotalRankModel.ContentBean item) {
        // Defaults to the image badge; the else branch below swaps it for the text rank.
        helper.getView(R.id.img_rank).setVisibility(View.VISIBLE);
        helper.getView(R.id.tv_rank).setVisibility(View.GONE);
        // indexOf finds the first entry equal to item, so the rank follows list order, with
        // indexes 0, 1 and 2 mapped to the three medal images.
        if(getData().indexOf(item) == 0){
            helper.setImageResource(R.id.img_rank, R.drawable.app_rank_1);
        }else if(getData().indexOf(item) == 1){
            helper.setImageResource(R.id.img_rank, R.drawable.app_rank_2);
        }else if(getData().indexOf(item) == 2){
            helper.setImageResource(R.id.img_rank, R.drawable.app_rank_3);
        }else{
            helper.getView(R.id.img_rank).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_rank).setVisibility(View.VISIBLE);
            // Index 3 shows "4" and index 9 shows "10".
            helper.setText(R.id.tv_rank, (getData().indexOf(item) + 1)+"");
        }

        helper.setText(R.id.tv_user_name, item.getUserName());
        helper.getView(R.id.img_xb).setVisibility(View.VISIBLE);
        // "1" and "2" pick the two gender icons; any other value, including null, hides the icon.
        if("1".equals(item.getSex())){
            helper.setImageResource(R.id.img_xb, R.drawable.app_gexing_men);
        }else if("2".equals(item.getSex())){
            helper.setImageResource(R.id.img_xb, R.drawable.app_gexing_woman);
        }else{
            helper.getView(R.id.img_xb).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_time, DateFormatter.format(item.getTime(),"HH点mm分"));
        // A null or empty avatar URL uses the default head image; otherwise Glide loads the URL
        // with the application context.
        if(TextUtils.isEmpty(item.getUserHead())){
            helper.setImageResource(R.id.pk_head, R.drawable.app_rank_head);
        }else{
            Glide.with(AppContext.getInstance()).load(item.getUserHead()).into((ImageView) helper.getView(R.id.pk_head));
        }
        
        helper.setViewVisible(R.id.imgSelected, false);
    }
}
