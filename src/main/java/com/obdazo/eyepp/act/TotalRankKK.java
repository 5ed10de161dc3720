/*
 * Shows a two-page ranking screen. A ViewPager holds two RankingFragment instances, the first for
 * sleep and the second for wake-up. Tab clicks and page swipes both go through selectTab, which
 * highlights the matching tab and moves the pager. A swipe also triggers the fragment's lazyLoad
 * through onPageSelected. The title bar's right button opens the rules screen (RuleDd).
 */
package com.obdazo.eyepp.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obdazo.eyes.R;
import com.obdazo.eyepp.RankPagerAdapter;
import com.obdazo.eyepp.fragment.BaseFragment;
import com.obdazo.eyepp.fragment.RankingFragment;
import com.obdazo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TotalRankKK extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView secondTab, firstTab;
	private ViewPager pager;
	private ArrayList<BaseFragment> fragments;
	private List<TextView> tabViews = new ArrayList<>();

	/**
	 * Expects index 0 or 1, matching the order of both tabViews and fragments. The chosen tab
	 * turns green and the other turns white.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < 2; i++) {
			if (i == index) {
				tabViews.get(i).setTextColor(Color.parseColor("#55CA9B"));
			} else {
				tabViews.get(i).setTextColor(Color.WHITE);
			}
		}
		// Moving to a new page calls back through onPageSelected. A tab click therefore reaches
		// here twice, the second time for a page that is already shown.
		pager.setCurrentItem(index, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn_text:
			startActivity(new Intent(this, RuleDd.class));
			break;
		case R.id.first_tab:
			selectTab(0);
			break;
		case R.id.second_tab:
			selectTab(1);
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setActivity(this);
		TextView title = (TextView) titleBar.findViewById(R.id.showTitle);
		title.setText("全网排名");
		ImageView iconView = (ImageView) titleBar.findViewById(R.id.title_icon);
		iconView.setVisibility(View.GONE);
		titleBar.setRightText("规则");
		titleBar.setOnRightClickListener(this);
		fragments = new ArrayList<>();
		pager = (ViewPager) findViewById(R.id.viewpager);
		secondTab = (TextView) findViewById(R.id.second_tab);
		firstTab = (TextView) findViewById(R.id.first_tab);
		// The order of adds fixes the index mapping: the first tab is index 0 and the second is
		// index 1.
		tabViews.add(firstTab);
		tabViews.add(secondTab);
		secondTab.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		pager.setOffscreenPageLimit(0);
		fragments = new ArrayList<BaseFragment>();
		fragments.add(new RankingFragment());
		fragments.add(new RankingFragment());
		for (int i = 0; i < 2; i++) {
			Bundle args = new Bundle();
			// Each fragment learns its list type from the "type" argument: index 0 gets the sleep
			// type and index 1 gets the wake-up type.
			args.putString("type", i == 0 ? RankingFragment.SLEEP_TYPE : RankingFragment.WAKE_UP_TYPE);
			fragments.get(i).setArguments(args);
		}
		RankPagerAdapter adapter = new RankPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		// Starts on the first tab so its highlight matches the pager's initial page.
		selectTab(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		selectTab(index);
		// Lets the newly shown fragment load its data when it is selected.
		fragments.get(index).lazyLoad();
	}

}
