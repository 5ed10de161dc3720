package com.obdazo.eyepp;

import a.b.a.c.a.a;
import a.b.a.c.a.b;
import app.helper.DateFormatter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obdazo.model.TotalRankModel;
import com.frame.AppContext;

import java.util.List;

/**
 * Each row's rank comes from the position of its item in the adapter's data list.
 */
public class TotalRankAdapter extends a<TotalRankModel.ContentBean, b> {
    public TotalRankAdapter(@Nullable List<TotalRankModel.ContentBean> data, Activity activity) {
        super(R.layout.ddd_listitem_totalrank,data);
    }

    @Override
    protected void a(b helper, TotalRankModel.ContentBean item) {
        // Visibility is reset at the start of every bind so a recycled row does not keep the state
        // set for another item.
        helper.c(R.id.img_rank).setVisibility(View.VISIBLE);
        helper.c(R.id.tv_rank).setVisibility(View.GONE);
        // indexOf uses equals and returns the first match, so equal items share a rank. The top
        // three get medal images and later rows show the 1-based number, e.g. index 3 shows "4".
        if(a().indexOf(item) == 0){
            helper.b(R.id.img_rank, R.drawable.app_rank_1);
        }else if(a().indexOf(item) == 1){
            helper.b(R.id.img_rank, R.drawable.app_rank_2);
        }else if(a().indexOf(item) == 2){
            helper.b(R.id.img_rank, R.drawable.app_rank_3);
        }else{
            // INVISIBLE keeps the image's space so numbered rows stay aligned with medal rows.
            helper.c(R.id.img_rank).setVisibility(View.INVISIBLE);
            helper.c(R.id.tv_rank).setVisibility(View.VISIBLE);
            helper.a(R.id.tv_rank, (a().indexOf(item) + 1)+"");
        }

        helper.a(R.id.tv_user_name, item.getUserName());
        helper.c(R.id.img_xb).setVisibility(View.VISIBLE);
        // Only "1" and "2" have icons. Any other value, including null, hides the icon.
        if("1".equals(item.getSex())){
            helper.b(R.id.img_xb, R.drawable.app_gexing_men);
        }else if("2".equals(item.getSex())){
            helper.b(R.id.img_xb, R.drawable.app_gexing_woman);
        }else{
            helper.c(R.id.img_xb).setVisibility(View.GONE);
        }

        helper.a(R.id.tv_time, DateFormatter.format(item.getTime(),"HH点mm分"));
        if(TextUtils.isEmpty(item.getUserHead())){
            helper.b(R.id.pk_head, R.drawable.app_rank_head);
        }else{
            // Glide is tied to the application context, not the activity.
            Glide.with(AppContext.getInstance()).load(item.getUserHead()).into((ImageView) helper.c(R.id.pk_head));
        }
        
        helper.b(R.id.imgSelected, false);
    }
}
