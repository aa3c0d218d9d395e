/*
 * Home screen fragment that loads business statistics for the logged-in organization and shows
 * operating figures, comment counts and activity cards. initView looks up the views and attaches
 * listeners. initData sizes the header and title images, then starts the request. A successful
 * response is cached in homeData and drawn by the three render methods. Changing the period radio
 * re-renders the operating figures from that cache without a new request. Scroll position fades
 * the status bar and swaps the toolbar colours, and onPageShown refreshes the unread-message
 * badge. The request callbacks and the scroll touch listener share the loadFailed flag.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util2.NotificationUtils;
import app.util2.DensityUtil;
import app.util2.ImageLoaderUtil;
import app.util2.ScreenUtil;
import util.StatusBarUtil;
import app.util2.ToastUtil;

import account.AccountManager;
import api.business.BusinessApi;
import data.model.HomeData;
import data.model.MessageCount;
import url.UrlInterceptor;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.base.ScrollCommonFragment;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.scrollview.ObservableScrollView;
import com.quarinex.czjorg.widget.scrollview.ScrollCallbacks;
import com.quarinex.czjorg.widget.scrollview.ScrollState;
import com.quarinex.framework.exception.KidException;

import java.util.List;

/**
 * Acts as the click handler for every tappable view here and as the scroll callback of the
 * observable scroll view, so onClick and onScrollChanged tell sources apart by comparing view
 * references.
 */
public class HomeFragment extends ScrollCommonFragment implements
        View.OnClickListener, ScrollCallbacks {

    private ObservableScrollView scrollView;

    private TextView titleText;
    private TextView messageBadge;
    private RadioButton todayRadioButton;
    private RadioButton yesterdayRadio;
    private RadioButton lastWeekRadio;
    private RadioGroup periodRadioGroup;
    private TextView visitNum;
    private TextView visitTag;
    private TextView visitDv;
    private TextView turnover;
    private TextView turnoverTag;
    private TextView turnoverDv;
    private TextView orderNum;
    private TextView orderTag;
    private TextView orderDv;
    private TextView commentNum;
    private TextView commentTag;
    private TextView commentDv;
    private TextView goodComment; //好评
    private TextView middleComment; //中评
    private TextView badComment; //差评
    private TextView seeDetail; //查看详情
    private TextView seeCommentDetail; //查看详情

    private View goodLayout;
    private View middleLayout;
    private View badLayout;

    private LinearLayout activityInfo;

    private ImageView homeDataTitle;
    private ImageView commentTitle;
    private ImageView activityTitle;

    private ImageView cameraIcon;
    private ImageView messageIcon;

    private View needOffsetView;
    private View topView;

    /**
     * Last status-bar alpha in the range 0–255, written by onScrollChanged and applied again by
     * onPageShown so the bar matches the scroll position after the page returns.
     */
    int scrollAlpha = 0;
    private View homeLayout;

    /**
     * Created in initView and cancelled then set to null in onDestroy; onPageShown checks it for
     * null before requesting message counts.
     */
    private BusinessApi presenter;

    /**
     * Stays null until the first successful statistics response; each render method returns early
     * while it is null.
     */
    private HomeData homeData;

    private View previewView;
    private View autouseView;
    private View starAutouseView;
    private View dataView;

    private View tab1View;
    private View tab2View;
    private View tab3View;
    private View tab4View;

    /**
     * Pixel scroll distance over which the header fades from transparent to opaque, computed once
     * in initData.
     */
    private int headerHeight;
    /**
     * Set true by a failed or unsuccessful response and false by a successful one; the scroll
     * view's touch listener returns it to swallow touches while loading has failed.
     */
    private boolean loadFailed = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter = new BusinessApi();

        previewView = findView(R.id.home_preview);
        autouseView = findView(R.id.home_autouse);
        starAutouseView = findView(R.id.home_star_autouse);
        dataView = findView(R.id.home_data);
        // These two fields are not declared in this class; getSwipeRefreshLayout and
        // getEmptyViewLayout hand them back to the base fragment.
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        emptyViewLayout = (EmptyViewLayout) findView(R.id.empty_view);
        needOffsetView = findView(R.id.view_need_offset);
        topView = findView(R.id.top_view);
        homeLayout = findView(R.id.home_layout);
        scrollView = (ObservableScrollView) findView(R.id.observablescrollView);
        cameraIcon = (ImageView) findView(R.id.camera_icon);
        messageIcon = (ImageView) findView(R.id.message_icon);
        titleText = (TextView) findView(R.id.title);
        messageBadge = (TextView) findView(R.id.message);
        yesterdayRadio = (RadioButton) findView(R.id.yestday_rb);
        lastWeekRadio = (RadioButton) findView(R.id.last_week_rb);
        todayRadioButton = (RadioButton) findView(R.id.today_rb);
        periodRadioGroup = (RadioGroup) findView(R.id.radioGroup);


        visitNum = (TextView) findView(R.id.visit_num);
        turnover = (TextView) findView(R.id.turnover);
        orderNum = (TextView) findView(R.id.order_num);
        commentNum = (TextView) findView(R.id.comment_num);

        visitDv = (TextView) findView(R.id.visit_dv);
        turnoverDv = (TextView) findView(R.id.turnover_dv);
        orderDv = (TextView) findView(R.id.order_dv);
        commentDv = (TextView) findView(R.id.comment_dv);

        visitTag = (TextView) findView(R.id.visit_tag);
        turnoverTag = (TextView) findView(R.id.turnover_tag);
        orderTag = (TextView) findView(R.id.order_tag);
        commentTag = (TextView) findView(R.id.comment_tag);


        goodComment = (TextView) findView(R.id.good_comment);
        badComment = (TextView) findView(R.id.bad_comment);
        middleComment = (TextView) findView(R.id.middle_comment);

        seeDetail = (TextView) findView(R.id.see_detail);
        seeCommentDetail = (TextView) findView(R.id.see_comment_detail);

        activityInfo = (LinearLayout) findView(R.id.activity_info);

        goodLayout = findView(R.id.good_layout);
        middleLayout = findView(R.id.middle_layout);
        badLayout = findView(R.id.bad_layout);

        homeDataTitle = (ImageView) findView(R.id.home_data_title);
        commentTitle = (ImageView) findView(R.id.comment_title);
        activityTitle = (ImageView) findView(R.id.activity_title);


        tab1View = findView(R.id.tab1);
        tab2View = findView(R.id.tab2);
        tab3View = findView(R.id.tab3);
        tab4View = findView(R.id.tab4);

        // The four statistic tabs share onClick: tabs 1 to 3 open the chart page on different tabs
        // and tab 4 opens the comment list.
        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab3View.setOnClickListener(this);
        tab4View.setOnClickListener(this);

        // Listeners are bound only after every lookup above, because bindListeners dereferences
        // these fields.
        bindListeners();
        super.initView(savedInstanceState);
    }

    private void bindListeners() {
        scrollView.setScrollViewCallbacks(this);
        // Returning true consumes the event, so while loadFailed is set the scroll view receives
        // no touches and cannot scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return loadFailed;
            }
        });

        seeDetail.setOnClickListener(this);
        seeCommentDetail.setOnClickListener(this);

        // Any period change re-renders only the operating figures from the cached homeData; no new
        // request is made.
        periodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                renderOperateInfo();
            }
        });

        cameraIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);

        goodLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);

        previewView.setOnClickListener(this);
        autouseView.setOnClickListener(this);
        starAutouseView.setOnClickListener(this);
        dataView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Today is checked before the first load, so the first render takes the today branch. This
        // call also fires the change listener, but homeData is still null on the first call, so
        // renderOperateInfo returns at once.
        todayRadioButton.setChecked(true);
        titleText.setText(AccountManager.getInstance().getAccount().getOrg_name());
        // Base header is 60dp. On API 19+ the status bar height is added, and the content is
        // padded by 48dp plus that height. For example, at density 3 with a 72px status bar,
        // headerHeight = 180 + 72 = 252px.
        headerHeight = DensityUtil.dip2px(context, 60);
        if (Build.VERSION.SDK_INT >= 19) {
            headerHeight += StatusBarUtil.getStatusBarHeight(context);
            homeLayout.setPadding(0, DensityUtil.dip2px(context, 48) + StatusBarUtil.getStatusBarHeight(context), 0, 0);
        }
        // Places the refresh spinner between headerHeight and headerHeight + 150 px, so it appears
        // below the header instead of behind it.
        swipeRefreshLayout.setProgressViewOffset(true, headerHeight, headerHeight + 150);
        // The three section title images keep an 88:750 aspect ratio at full screen width. For
        // example, on a 1080px screen the height is (int)(0.11733 × 1080) = 126px.
        double ratio = 88d / 750d;
        int height = (int) (ratio * ScreenUtil.getScreenWidth());
        homeDataTitle.getLayoutParams().width = ScreenUtil.getScreenWidth();
        homeDataTitle.getLayoutParams().height = height;

        commentTitle.getLayoutParams().width = ScreenUtil.getScreenWidth();
        commentTitle.getLayoutParams().height = height;

        activityTitle.getLayoutParams().width = ScreenUtil.getScreenWidth();
        activityTitle.getLayoutParams().height = height;
        loadData(false);
    }

    @Override
    public void loadData(boolean loadMore) {
        requestHomeData();
    }

    private void requestHomeData() {
        presenter.loadStatistics(new SimpleRequestCallback<DataResponse<HomeData>>() {
            @Override
            public void onSuccess(DataResponse<HomeData> response) {
                // There are three outcomes. Success caches and renders the data. A relogin
                // response sends the user to login without touching loadFailed or the empty view.
                // Any other failure shows the empty state and blocks scrolling.
                if (response.isSuccess()) {
                    loadFailed = false;
                    showContent();
                    homeData = response.getData();
                    renderHomeData();
                } else if (response.isReloginRequired()) {
                    gotoLogin(getHostId(), 0);
                } else {
                    loadFailed = true;
                    showEmpty();
                }
                // The refresh spinner is stopped in every branch of both callbacks, so a
                // pull-to-refresh never stays spinning.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(KidException exception) {
                loadFailed = true;
                showEmpty();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return emptyViewLayout;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The header is faded only while content is shown; over the empty or error view it keeps
        // whatever look it last had.
        if (emptyViewLayout.getCurrentState() == EmptyViewLayout.STATE_CONTENT) {
            float height = headerHeight;
            float raw = scrollY;
            // The fade fraction is capped at 1. For example, with headerHeight 252, scrollY 126
            // gives ratio 0.5 and alpha 127, while scrollY 300 gives ratio 1 and alpha 255.
            float ratio = Math.min(1, raw / height);
            scrollAlpha = (int) (255 * ratio);
            // A negative scrollY, as from overscroll, would give a negative alpha, so it is
            // clamped to 0.
            scrollAlpha = scrollAlpha < 0 ? 0 : scrollAlpha;
            StatusBarUtil.setStatusBarAlpha((Activity) context, scrollAlpha, needOffsetView);
            // Past half the header height the toolbar switches to a white background with dark
            // icons and title. At exactly 0.5 it stays green with white text.
            if (ratio > 0.5f) {
                cameraIcon.setImageResource(R.drawable.balck_camera);
                messageIcon.setImageResource(R.drawable.black_message);
                topView.setBackgroundResource(R.color.white);
                titleText.setTextColor(getResources().getColor(R.color.text_color_1));
            } else {
                topView.setBackgroundResource(R.color.main_green);
                cameraIcon.setImageResource(R.drawable.transparent);
                messageIcon.setImageResource(R.drawable.home_message_notitle);
                titleText.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {

    }

    @Override
    public void onDraggingStopped() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests. Setting the field to null makes onPageShown skip the message
        // request after destroy.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The camera icon and the auto-use card open the same page.
        if (v == cameraIcon || v == autouseView) {
            openPage(OrderAutoUseActivity.class);
        } else if (v == messageIcon) {
            openPage(MessageActivity.class);
        } else if (v == seeCommentDetail) {
            openPage(CommentListActivity.class);
        } else if (v == tab4View) {
            openPage(CommentListActivity.class);
        } else if (v == tab1View) {
            // Tabs 1 to 3 open the same chart URL, with the tab query parameter 0, 1 and 2
            // respectively.
            AppServices.openUrl((UrlInterceptor.InterceptorContext) context, "https://agent.example/chart/?tab=0");
        } else if (v == tab2View) {
            AppServices.openUrl((UrlInterceptor.InterceptorContext) context, "https://agent.example/chart/?tab=1");
        } else if (v == tab3View) {
            AppServices.openUrl((UrlInterceptor.InterceptorContext) context, "https://agent.example/chart/?tab=2");
        } else if (v == goodLayout) {
            Intent intent = new Intent(context, CommentListActivity.class);
            // The good, middle and bad layouts each open the comment list, passing index 1, 2 and
            // 3 respectively.
            intent.putExtra("index", 1);
            startActivity(intent);
        } else if (v == middleLayout) {
            Intent intent = new Intent(context, CommentListActivity.class);
            intent.putExtra("index", 2);
            startActivity(intent);
        } else if (v == badLayout) {
            Intent intent = new Intent(context, CommentListActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
        } else if (v == dataView) {
            openPage(FeedBackActivity.class);
        } else if (v == seeDetail) {
            AppServices.openUrl((UrlInterceptor.InterceptorContext) context, "https://agent.example/chart/");
        } else if (v == previewView) {
            // If the package is installed, an explicit MAIN/LAUNCHER intent targets its router
            // activity and passes the account's QR code URL as data. Otherwise a toast asks the
            // user to install the app.
            if (NotificationUtils.isAppInstalled("com.quarinex.sp")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                ComponentName cn = new ComponentName("com.quarinex.sp", "com.quarinex.sp.base.SPRouterCenterActivity");
                intent.setComponent(cn);
                intent.setData(Uri.parse(AccountManager.getInstance().getAccount().getQrcode_url()));
                startActivity(intent);
            } else {
                ToastUtil.show("请到应用市场下载示例应用!");
            }
        } else if (v == starAutouseView) {
            if (NotificationUtils.isAppInstalled("com.quarinex.sp")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                ComponentName cn = new ComponentName("com.quarinex.sp", "com.quarinex.sp.base.SPRouterCenterActivity");
                intent.setComponent(cn);
                // Same launch as the preview card, but the data URI is a course-list command with
                // the account's bid substituted for %s.
                intent.setData(Uri.parse(String.format("https://agent.example/?cmd=spSchoolCourseList&object_id=%s&skuType=2",
                        AccountManager.getInstance().getAccount().getBid())));
                startActivity(intent);
            } else {
                ToastUtil.show("请到应用市场下载示例应用!");
            }
        }

    }

    /**
     * 渲染首页数据
     */
    private void renderHomeData() {
        renderOperateInfo();
        renderCommentInfo();
        renderActivityInfo();
    }

    /**
     * 渲染运营数据
     */
    private void renderOperateInfo() {
        // This guard also covers period changes made before any data has arrived.
        if (homeData == null || homeData.getOperateinfo() == null) {
            return;
        }
        // Exactly one branch runs, chosen by the checked radio. If none were checked, the figures
        // would keep their previous values.
        if (todayRadioButton.isChecked()) {
            visitNum.setText(homeData.getOperateinfo().getToday_visit_num());
            visitDv.setText(homeData.getOperateinfo().getToday_visit_num_rate());
            turnover.setText(homeData.getOperateinfo().getToday_turnover());
            turnoverDv.setText(homeData.getOperateinfo().getToday_turnover_rate());
            orderNum.setText(homeData.getOperateinfo().getToday_order_num());
            orderDv.setText(homeData.getOperateinfo().getToday_order_num_rate());
            commentNum.setText(homeData.getOperateinfo().getToday_comment_num());
            commentDv.setText(homeData.getOperateinfo().getToday_comment_num_rate());

            // Each period sets all four comparison tags to the same string resource, so tags and
            // figures always switch together.
            visitTag.setText(getResources().getString(R.string.jzt));
            turnoverTag.setText(getResources().getString(R.string.jzt));
            orderTag.setText(getResources().getString(R.string.jzt));
            commentTag.setText(getResources().getString(R.string.jzt));

        } else if (yesterdayRadio.isChecked()) {
            visitNum.setText(homeData.getOperateinfo().getYesterday_visit_num());
            visitDv.setText(homeData.getOperateinfo().getYesterday_visit_num_rate());
            turnover.setText(homeData.getOperateinfo().getYesterday_turnover());
            turnoverDv.setText(homeData.getOperateinfo().getYesterday_turnover_rate());
            orderNum.setText(homeData.getOperateinfo().getYesterday_order_num());
            orderDv.setText(homeData.getOperateinfo().getYesterday_order_num_rate());
            commentNum.setText(homeData.getOperateinfo().getYesterday_comment_num());
            commentDv.setText(homeData.getOperateinfo().getYesterday_comment_num_rate());

            visitTag.setText(getResources().getString(R.string.jqt));
            turnoverTag.setText(getResources().getString(R.string.jqt));
            orderTag.setText(getResources().getString(R.string.jqt));
            commentTag.setText(getResources().getString(R.string.jqt));
        } else if (lastWeekRadio.isChecked()) {
            visitNum.setText(homeData.getOperateinfo().getNearseven_visit_num());
            visitDv.setText(homeData.getOperateinfo().getNearseven_visit_num_rate());
            turnover.setText(homeData.getOperateinfo().getNearseven_turnover());
            turnoverDv.setText(homeData.getOperateinfo().getNearseven_turnover_rate());
            commentNum.setText(homeData.getOperateinfo().getNearseven_comment_num());
            commentDv.setText(homeData.getOperateinfo().getNearseven_comment_num_rate());
            orderNum.setText(homeData.getOperateinfo().getNearseven_order_num());
            orderDv.setText(homeData.getOperateinfo().getNearseven_order_num_rate());


            visitTag.setText(getResources().getString(R.string.j7tq));
            turnoverTag.setText(getResources().getString(R.string.j7tq));
            orderTag.setText(getResources().getString(R.string.j7tq));
            commentTag.setText(getResources().getString(R.string.j7tq));
        }
    }

    /**
     * 渲染评论信息
     */
    private void renderCommentInfo() {
        // If comment data is absent, the three counts keep their previous text instead of being
        // cleared.
        if (homeData == null || homeData.getCommentinfo() == null) {
            return;
        }
        goodComment.setText(homeData.getCommentinfo().getGood());
        middleComment.setText(homeData.getCommentinfo().getMedium());
        badComment.setText(homeData.getCommentinfo().getBad());
    }

    /**
     * 渲染活动信息
     */
    private void renderActivityInfo() {
        // A null or empty activity list hides the whole activity section, so no empty header is
        // left on screen.
        if (homeData == null || homeData.getActivityinfo() == null || homeData.getActivityinfo().isEmpty()) {
            findView(R.id.activity).setVisibility(View.GONE);
            return;
        }
        findView(R.id.activity).setVisibility(View.VISIBLE);
        // Cards span the screen width minus 30dp, with height at a fixed fraction of that width.
        // For example, a 990px width gives (int)(0.4347… × 990) = 430px.
        int width = ScreenUtil.getScreenWidth() - DensityUtil.dip2px(context, 30);
        int height = (int) (0.43478260869565216d * width);
        // Old cards are removed first, so each refresh rebuilds the list instead of appending
        // duplicates.
        activityInfo.removeAllViews();
        List<HomeData.ActivityInfo> activityInfoList = homeData.getActivityinfo();
        int count = activityInfoList.size();
        for (int i = 0; i < count; i++) {
            // Declared final so the click listener below can capture this card's own item.
            final HomeData.ActivityInfo activity = activityInfoList.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.home_activity_item, null);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);
            pic.getLayoutParams().width = width;
            pic.getLayoutParams().height = height;
            TextView title = (TextView) view.findViewById(R.id.activity_title);
            TextView subTitle = (TextView) view.findViewById(R.id.activity_subtitle);
            ImageLoaderUtil.displayImage(pic, activity.getPic(), ImageLoaderUtil.DEFAULT_OPTIONS);
            title.setText(activity.getTitle());
            subTitle.setText(activity.getSubtitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A card whose link is empty or null is still shown but does nothing when
                    // tapped.
                    if (!TextUtils.isEmpty(activity.getLink())) {
                        AppServices.openUrl((UrlInterceptor.InterceptorContext) context, activity.getLink());
                    }
                }
            });
            activityInfo.addView(view);
        }
    }

    @Override
    public void onPageShown() {
        // Applies the stored alpha again, so the status bar matches this page's scroll position
        // each time it is shown.
        StatusBarUtil.setStatusBarAlpha((Activity) context, scrollAlpha, needOffsetView);
        if (presenter != null) {
            presenter.loadMessageStatistics(new SimpleRequestCallback<DataResponse<MessageCount>>() {
                @Override
                public void onSuccess(DataResponse<MessageCount> response) {
                    if (response.isSuccess() && response.getData() != null) {
                        // The badge shows only for a positive unread count. Counts of 10 or more
                        // display "9+", so 12 shows "9+" and 3 shows "3". A failed or unsuccessful
                        // response leaves the badge as it was.
                        if (response.getData().getNoreadmessage() > 0) {
                            messageBadge.setVisibility(View.VISIBLE);
                            int num = response.getData().getNoreadmessage();
                            if (num >= 10) {
                                messageBadge.setText("9+");
                            } else {
                                messageBadge.setText(String.valueOf(num));
                            }
                        } else {
                            messageBadge.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

}
