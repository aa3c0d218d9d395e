/*
 * Builds a screen that holds a title bar, an app bar, a swipe-refresh container, an empty/loading
 * view, a header slot, a tab strip, a view pager and a bottom slot, all taken from
 * activity_header_viewpager. initView2 looks up every view. It then asks the subclass for a header
 * view through the abstract createHeaderView, and for an optional bottom view through
 * getBottomView, and places each one in its slot when it is non-null. The refresh and empty views
 * are handed to ScrollCommonActivity through the getters it reads.
 */
package com.quarinex.czjorg.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.TitleBarLayout;

/**
 * 带头部、tablayout和viewpager的界面
 */
public abstract class BaseHeaderViewPagerActivity extends ScrollCommonActivity {

    protected TitleBarLayout titleBar;
    protected AppBarLayout appBarLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected EmptyViewLayout emptyView;
    protected RelativeLayout headerLayout;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected FrameLayout bottomLayout;

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // setAppBarEnabled runs right after the app bar is found, and before the other lookups. An
        // override can therefore rely only on titleBar and appBarLayout here, because this method
        // has not yet assigned the other fields.
        setAppBarEnabled(isAppBarEnabled());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty_view);
        headerLayout = (RelativeLayout) findViewById(R.id.header_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        View headerView = createHeaderView();
        // A null header leaves headerLayout empty and does not fail.
        if (headerView != null) {
            headerLayout.addView(headerView);
        }
        View bottomView = getBottomView();
        if (bottomView != null) {
            bottomLayout.addView(bottomView);
        }
    }

    protected boolean isAppBarEnabled() {
        return true;
    }

    protected void setAppBarEnabled(boolean enabled) {
    }

    protected abstract View createHeaderView();


    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return emptyView;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Pull-to-refresh is off by default for this screen. ScrollCommonActivity.showContent
     * applies this value to the refresh layout.
     */
    @Override
    public boolean isRefreshEnable() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_header_viewpager;
    }

    /**
     * Returns null by default, which leaves bottomLayout empty. Override it to put a view in the
     * bottom slot.
     */
    public View getBottomView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
