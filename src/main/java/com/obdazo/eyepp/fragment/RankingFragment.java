/*
 * Shows a ranking of either sleep times or wake-up times; the "type" argument picks the pair of
 * endpoints used for the list and for the user's own rank. The list is paged: a swipe refresh
 * resets `page` to zero, and load-more increments it. Each list request remembers its page, so
 * replies that no longer match the current page are dropped. The header shows the signed-in user's
 * nickname, avatar, rank and time, or a sign-in prompt when no user is signed in.
 */
package com.obdazo.eyepp.fragment;

import app.helper.ActivityCallback;
import app.helper.ApiRequest;
import app.helper.DateFormatter;
import app.helper.WechatManager;
import app.ui.list.adapter.base.QuickAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.TotalRankAdapter;
import com.obdazo.eyepp.act.PersonalInfoKK;
import com.obdazo.eyepp.act.WechatLoginKK;
import com.obdazo.model.TotalRankModel;
import com.obdazo.model.WechatModel;
import com.frame.AppContext;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends BaseFragment
        implements QuickAdapter.OnLoadMoreListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView rankView;
    private TextView timeView;

    /**
     * Matched against the "type" argument in `initView`; any other value leaves both endpoint URLs
     * null.
     */
    public static String WAKE_UP_TYPE = "wake_up";

    public static String SLEEP_TYPE = "sleep";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WechatModel user;
    private boolean loggedIn;

    private boolean loaded;
    /**
     * Zero-based page shared by both request kinds; `loadMyRank` also sends the current value.
     */
    private int page = 0;
    private TotalRankAdapter rankAdapter;
    /**
     * The adapter holds this list, so it is changed in place and then announced with
     * `notifyDataSetChanged`.
     */
    List<TotalRankModel.ContentBean> rankList = new ArrayList<>();

    private String rankUrl;
    private String myRankUrl;
    private String startDate;
    private String endDate;

    /**
     * Bound to the back button in `initView`; it opens the login screen when signed out and the
     * personal-info screen when signed in.
     */
    @Override
    public void onClick(View v) {
        if(!loggedIn) {
            startActivity(new Intent(getActivity(), WechatLoginKK.class));
        } else {
            startActivity(new Intent(getActivity(), PersonalInfoKK.class));
        }
    }

    @Override
    public void onRefresh() {
        // Reset before the requests go out, so a load-more reply still in flight no longer matches
        // and is dropped.
        page = 0;
        loadMyRank();
        loadRankList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        user = WechatManager.getInstance().getWechatModel();
        // Signed out: the rank and time are hidden, a prompt is shown with the default avatar, and
        // no rank is requested.
        if(user == null) {
            loggedIn = false;
            rankView.setVisibility(View.INVISIBLE);
            timeView.setVisibility(View.INVISIBLE);
            nicknameView.setText("您还未登录，无法显示当前排名");
            avatarView.setImageResource(R.drawable.avatar_default);
            return;
        }
        // An invisible rank view, as left by the signed-out branch, means the header has no rank
        // yet, so one is fetched now.
        if(rankView.getVisibility() == View.INVISIBLE) {
            loadMyRank();
        }
        rankView.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);

        loggedIn = true;
        nicknameView.setText(user.getNickname());
        if(!TextUtils.isEmpty(user.getHeadimgurl())) {
            RequestManager glide = Glide.with(AppContext.getInstance());
            glide.load(user.getHeadimgurl()).into(avatarView);
        }
    }

    @Override
    public void initView(Bundle arguments) {
        super.initView(arguments);
        // The arguments must be non-null, or this line throws a `NullPointerException`.
        String type = arguments.getString("type");
        if(SLEEP_TYPE.equals(type)) {
            rankUrl = "/getSleepTimeRank";
            myRankUrl = "/getMySleepTimeRank";
        } else if(WAKE_UP_TYPE.equals(type)) {
            rankUrl = "/getGetUpRank";
            myRankUrl = "/getMyGetUpRank";
        }
        // The date range is fixed here and reused by every later request, including refreshes.
        startDate = DateFormatter.getStartDate();
        endDate = DateFormatter.getEndDate();

        avatarView = (ImageView) findView(R.id.avatar);
        rankView = (TextView) findView(R.id.rank);
        nicknameView = (TextView) findView(R.id.nickname);
        timeView = (TextView) findView(R.id.time);

        findView(R.id.backBtn).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new TotalRankAdapter(rankList, getActivity());
        rankAdapter.setLoadMoreEnabled(true);
        rankAdapter.setOnLoadMoreListener(this);
        rankAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(rankAdapter);

        // Only a sleep ranking loads at once; a wake-up ranking waits until `lazyLoad` is called.
        if(SLEEP_TYPE.equals(type)) {
            lazyLoad();
        }
    }

    @Override
    public void lazyLoad() {
        // `loaded` makes repeated calls do nothing after the first one.
        if(loaded) {
            return;
        }
        loadRankList(true);
        loadMyRank();
        loaded = true;
    }

    public void loadMyRank() {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setUrl(myRankUrl);
        builder.addParam("page", "" + page);
        // Asks for 10 items, where the list request asks for 20.
        builder.addParam("fontSize", "" + 10);
        builder.addParam("endDate", endDate);
        builder.addParam("startDate", startDate);
        ApiRequest request = builder.build();
        request.request(TotalRankModel.ContentBean.class, new ApiRequest.ApiCallback<TotalRankModel.ContentBean>() {
            @Override
            public void onSuccess(TotalRankModel.ContentBean response) {
                // The rank arrives as a string, and "-1" is shown as the not-ranked text.
                if("-1".equals(response.getRank())) {
                    rankView.setText("未排名");
                } else {
                    rankView.setText(response.getRank());
                }

                timeView.setText(DateFormatter.format(response.getTime(), "HH点mm分"));

                if(TextUtils.isEmpty(user.getHeadimgurl())) {
                    avatarView.setImageResource(R.drawable.avatar_default);
                } else {
                    Glide.with(AppContext.getInstance())
                            .load(user.getHeadimgurl()).into(avatarView);
                }
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
    }

    public void loadRankList(boolean showProgress) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setUrl(rankUrl);
        builder.addParam("page", "" + page);
        builder.addParam("fontSize", "" + 20);
        builder.addParam("endDate", endDate);
        builder.addParam("startDate", startDate);

        // Only the first load from `lazyLoad` shows a progress indicator; refreshes and load-more
        // do not.
        builder.setShowProgress(showProgress);
        ApiRequest request = builder.build();
        // Captures the page this request is for, so the callbacks can tell whether it is still
        // current.
        final int requestedPage = page;
        request.request(TotalRankModel.class, new ActivityCallback<TotalRankModel>(getActivity()) {
            @Override
            public void onSuccess(TotalRankModel response) {
                // Called before the null check, so the load-more state is reset even when the
                // response is null. A reply for a page other than the current one (a load-more
                // overtaken by a refresh) is dropped.
                rankAdapter.loadMoreComplete();
                if(response == null || requestedPage != page) {
                    return;
                }
                // A first-page reply replaces the list and stops the spinner; later pages are
                // appended.
                if(page == 0) {
                    rankList.clear();
                    refreshLayout.setRefreshing(false);
                }
                rankList.addAll(response.getContent());
                rankAdapter.notifyDataSetChanged();
                // Example: a reply with number 0 and 3 total pages gives 1 < 3, so load-more stays
                // enabled; number 2 gives 3 < 3, which disables it.
                rankAdapter.setLoadMoreEnabled(response.getNumber() + 1 < response.getTotalPages());
            }

            @Override
            public void onError(int error, String msg) {
                // A failed refresh stops the spinner; a failed load-more gives its page back.
                if(requestedPage == page) {
                    refreshLayout.setRefreshing(false);
                    if(page > 0) {
                        page--;
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_common_rank;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. If it fails, `onError` moves `page` back, so a failed
        // page 2 returns it to 1 and the next load-more asks for page 2 again.
        page++;
        loadRankList(false);
    }
}
