/*
 * Shows a score summary in a collapsible header above four tabbed pages of comments. initView2
 * reads the starting tab and styles the title bars. loadData fetches the summary, and bindSummary
 * fills the header, then attaches the pager and tabs and selects the start tab. On failure the
 * plain title bar and the empty state show with the tabs hidden. onOffsetChanged restyles the
 * title bar as the app bar collapses and expands.
 */
package com.quarinex.czjorg.ui.comment.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.comment.model.CommentScore;

import app.comment.api.CommentApi;

import app.util2.ToastUtil;
import app.util2.ScreenUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.BaseHeaderViewPagerActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.ui.comment.fragment.CommentFragment;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

/**
 * Description: 评价
 */

public class CommentListActivity extends BaseHeaderViewPagerActivity implements AppBarLayout.OnOffsetChangedListener {

    private CommentApi commentService;
    /**
     * Set in createHeaderView to 0.696 times the screen width: 1080 px gives 751. Public and
     * static, so other classes can read it.
     */
    public static int headerHeight = 0;
    private TitleBarLayout plainTitleBar;

    private TextView courseScoreText;
    private TextView teacherScoreText;
    private TextView environmentScoreText;
    private TextView scoreText;
    private TextView baseScoreText;
    private View topLayout;
    private CommentPagerAdapter pagerAdapter;

    /**
     * Order matches the pager position passed to CommentFragment, 0 to 3.
     */
    private String[] tabTitles = new String[]{"全部评价", "好评", "中评", "差评"};
    private int initialIndex = 0;
    /**
     * -1 before any collapse, 0 once collapsed, 1 after the expanded style is restored; the
     * restyle runs only on a 0 to 1 change.
     */
    private int toolbarState = -1;

    @Override
    protected boolean isAppBarEnabled() {
        return true;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        commentService = new CommentApi();
        // A route opened from a URL carries "index" as a string.
        String indexText = getIntent().getStringExtra("index");
        // A string extra wins over the int extra; a non-numeric string makes parseInt throw
        // NumberFormatException.
        initialIndex = indexText != null ? Integer.parseInt(indexText) : getIntent().getIntExtra("index", 0);
        initTitleBar();
    }

    private void initTitleBar() {
        appBarLayout.addOnOffsetChangedListener(this);
        plainTitleBar = (TitleBarLayout) findViewById(R.id.title);
        plainTitleBar.setTitle(this, R.string.comment_manger);
        // Both bars get the same title; the plain one is shown only when the summary fails.
        titleBar.setTitle(this, R.string.comment_manger);

        initToolbarStyle();
        // A limit of 3 keeps all four pages alive next to the current one.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager());
    }

    private void initToolbarStyle() {
        titleBar.setLayoutBackgroundColor(0xff20cf76);                                 //设置背景色
        titleBar.setTitleColor(Color.WHITE);                                          //设置标题颜色
        titleBar.setLeftImageResource(R.drawable.icon_default_white_back);            //设置左边返回按钮
        titleBar.setDividerHeight(0);                                                 //设置导航条底部分割线的高度
    }

    @Override
    public void loadData(boolean refresh) {
        // Any failure or unsuccessful response hides the tabs and shows the empty state; only a
        // non-relogin error shows the server message.
        commentService.loadScores(new SimpleRequestCallback<DataResponse<CommentScore>>() {

            @Override
            public void onSuccess(DataResponse<CommentScore> response) {
                if (response.isSuccess()) {
                    bindSummary(response);
                } else {
                    if (response.isReloginRequired()) {
                        onRequestResult(getHostId(), -1);
                        plainTitleBar.setVisibility(View.VISIBLE);
                        showEmptyState();
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showToast(response.getErrmsg());
                        plainTitleBar.setVisibility(View.VISIBLE);
                        showEmptyState();
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(KidException error) {
                showEmptyState();
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    private void bindSummary(DataResponse<CommentScore> response) {
        CommentScore score = response.getData();
        if (score != null) {
            plainTitleBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            courseScoreText.setText(getString(R.string.score, String.valueOf(score.getCourse_score())));
            teacherScoreText.setText(getString(R.string.score, String.valueOf(score.getTeacher_score())));
            environmentScoreText.setText(getString(R.string.score, String.valueOf(score.getClimate_score())));
            scoreText.setText(String.valueOf(score.getScore()));
            baseScoreText.setText(getString(R.string.base_score, String.valueOf(score.getTotal_comments())));
            // The adapter is attached only after a summary arrives, so no comment page is created
            // otherwise. setCurrentItem comes after setupWithViewPager so the selected tab
            // follows.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(initialIndex);
            showContent();
        } else {
            tabLayout.setVisibility(View.GONE);
            showEmptyState();
        }
    }

    @Override
    protected View createHeaderView() {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_header, null, false);
        courseScoreText = (TextView) view.findViewById(R.id.course_text);
        teacherScoreText = (TextView) view.findViewById(R.id.teacher_text);
        environmentScoreText = (TextView) view.findViewById(R.id.envirment_text);
        scoreText = (TextView) view.findViewById(R.id.score);
        baseScoreText = (TextView) view.findViewById(R.id.base_score);
        topLayout = view.findViewById(R.id.top_layout);
        topLayout.getLayoutParams().width = ScreenUtil.getScreenWidth();
        // Its height scales with the screen width so the header keeps a fixed aspect ratio.
        headerHeight = (int) (0.696f * ScreenUtil.getScreenWidth());
        topLayout.getLayoutParams().height = headerHeight;
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentService != null) {
            commentService.cancel();
            commentService = null;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // Within 20 px of the full range counts as collapsed: with a range of 500, an offset of
        // -480 qualifies.
        if (Math.abs(verticalOffset) >= scrollRange - 20) { // toolbar完全显示
            titleBar.setTitle(this, R.string.comment_manger);
            titleBar.setDividerHeight(1);
            toolbarState = 0;
        } else { // toolbar由完全显示变成隐藏
            // Restores the expanded style once per collapse instead of on every offset change.
            if (toolbarState == 0) {
                initToolbarStyle();
                toolbarState = 1;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so offset changes are handled only while the
        // screen is in front.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }


    /**
     * Each position gets a new CommentFragment with its position as a string; the count of 4
     * matches tabTitles.
     */
    public class CommentPagerAdapter extends FragmentPagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CommentFragment.newInstance(String.valueOf(position));
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


}
