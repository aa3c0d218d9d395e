/*
 * Shows the shop home screen: a top image and a grid of fixed menu entries, with the status bar
 * and title fading in as the page scrolls. initView binds the views and puts the empty view in its
 * content state. initData sizes the top image from the screen width, derives the scroll threshold
 * from that height and fills the grid from buildMenuItems. A grid tap opens the entry's activity
 * class when it has one, otherwise it acts on the entry's link. statusBarAlpha holds the current
 * fade so onPageHidden can apply it again.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import com.quarinex.czjorg.app.AppServices;
import app.util2.DensityUtil;
import app.util2.NotificationUtils;
import app.util2.ScreenUtil;
import util.StatusBarUtil;
import app.util2.ToastUtil;
import data.model.BannerItem;
import ui.adapter.ShopItemAdapter;
import url.UrlInterceptor;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.ScrollCommonFragment;
import com.quarinex.czjorg.base.common.CheckPermissionsActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.home.activity.FeedBackActivity;
import com.quarinex.czjorg.ui.message.activity.MessageActivity;
import com.quarinex.czjorg.ui.order.activity.OrderActivity;
import com.quarinex.czjorg.ui.order.activity.OrderAutoUseActivity;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.scrollview.ObservableScrollView;
import com.quarinex.czjorg.widget.scrollview.ScrollState;
import com.quarinex.czjorg.widget.scrollview.ScrollViewCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * @name：ShopFragment
 * @description: 店铺
 */
public class ShopFragment extends ScrollCommonFragment implements View.OnClickListener, ScrollViewCallbacks {

	private ObservableScrollView scrollView;
	private GridView gridView;
	private ShopItemAdapter menuAdapter;
	private ImageView topImage;
	private TextView titleText;
	private View whiteBg;
	/**
	 * Current status bar alpha, from 0 (transparent) to 255, updated by onScrollChanged.
	 */
	int statusBarAlpha = 0;
	/**
	 * The scroll distance at which the fade is complete: the top image height minus 48dp.
	 */
	private int scrollThreshold;
	private View offsetView;

	@Override
	public void initView(Bundle savedInstanceState) {

		swipeRefreshLayout = findView(R.id.refresh);
		emptyViewLayout = findView(R.id.empty_view);
		offsetView = findView(R.id.view_need_offset);
		whiteBg = findView(R.id.white_bg);
		scrollView = findView(R.id.observablescrollView);
		scrollView.setScrollViewCallbacks(this);
		topImage = findView(R.id.shop_top_img);
		titleText = findView(R.id.title);
		gridView = findView(R.id.gridview);

		StatusBarUtil.setStatusBarAlpha((Activity) context, statusBarAlpha, offsetView);
		super.initView(savedInstanceState);

		// onScrollChanged only reacts while the empty view is in the state set here (STATE_CONTENT).
		emptyViewLayout.setState(EmptyViewLayout.STATE_CONTENT);

	}

	@Override
	public void initData() {
		//根据750/380 比例计算
		int height = (int) (ScreenUtil.getScreenWidth() * 0.5066666666666667);
		// For a 1080px-wide screen the height is 547px. At 3px per dp, 48dp is 144px, so the
		// threshold is 403px.
		scrollThreshold = height - DensityUtil.dpToPx(context, 48);
		topImage.getLayoutParams().width = ScreenUtil.getScreenWidth();
		topImage.getLayoutParams().height = height;

		menuAdapter = new ShopItemAdapter(context);
		gridView.setAdapter(menuAdapter);
		List<BannerItem> menuItems = buildMenuItems();
		menuAdapter.addAll(menuItems);
		menuAdapter.notifyDataSetChanged();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BannerItem item = menuAdapter.getItem(position);

				// A class takes priority over a link. An entry with no class and an empty link
				// does nothing when tapped.
				if (item.getclass() != null) {
					openPage(item.getclass());
				} else {
					if (!TextUtils.isEmpty(item.getLink())) {

						// These branches match on the title text, so changing a title in
						// buildMenuItems changes what the tap does.
						if ("店铺预览".equals(item.getTitle()) || "商品预览".equals(item.getTitle())){
							// If the other app is missing, only a toast shows.
							if (NotificationUtils.isAppInstalled("com.quarinex.sp")) {
								Intent mainIntent = new Intent(Intent.ACTION_MAIN);
								mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								ComponentName comp = new ComponentName("com.quarinex.sp", "com.quarinex.sp.base.SPRouterCenterActivity");
								mainIntent.setComponent(comp);
								// The entry's link is passed as the intent data for the other
								// app's router activity.
								mainIntent.setData(Uri.parse(item.getLink()));
								startActivity(mainIntent);
							} else {
								ToastUtil.showToast("请到应用市场下载成长加!");
							}
						}else if ("星卡核销".equals(item.getTitle())) {
							// The home screen asks for the camera first and then opens the star-card scan.
							((CheckPermissionsActivity) context).checkPermissions(CheckPermissionsActivity.cameraPermissions);
						}else {
							// This cast, like the CheckPermissionsActivity one above, needs the
							// host activity to implement that type, or the tap throws
							// ClassCastException.
							AppServices.openUrl((UrlInterceptor.InterceptorContext) context, item.getLink());
						}
					}
				}

			}
		});

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shop;
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Scroll changes are ignored unless the empty view is in its content state.
		if (emptyViewLayout.getCurrentState() == EmptyViewLayout.STATE_CONTENT) {
			// With a 403px threshold, scrollY 200 gives f of about 0.496 and alpha 126. Any scroll
			// of 403px or more is capped at f 1 and alpha 255.
			float f = Math.min(1, (float) scrollY / scrollThreshold);
			// A negative scrollY gives a negative f, so the max keeps the alpha at 0 or above.
			statusBarAlpha = Math.max(0, (int) (255 * f));
			StatusBarUtil.setStatusBarAlpha((Activity) context, statusBarAlpha, offsetView);

			// Past 70% of the threshold (about 282px in the example), the title switches to dark
			// text on a white background.
			if (f > 0.7f) {
				titleText.setTextColor(getResources().getColor(R.color.text_color_1));
				whiteBg.setBackgroundResource(R.color.white);
			} else {
				titleText.setTextColor(getResources().getColor(R.color.white));
				whiteBg.setBackgroundResource(R.color.transparent);
			}
		}

	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public void onTouchUp(ScrollState scrollState) {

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
	public void loadData(boolean refresh) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean isRefreshEnable() {
		return false;
	}

	@Override
	public void onPageHidden() {
		// This reapplies the stored scroll-based alpha instead of forcing 255.
		StatusBarUtil.setStatusBarAlpha((Activity) context, statusBarAlpha, offsetView);
	}

	/**
	 * Entries appear in the grid in list order. The account's qrcode url and bid are read when the
	 * list is built, so they stay fixed until initData runs again.
	 */
	private List<BannerItem> buildMenuItems() {
		List<BannerItem> menus = new ArrayList<>();
		menus.add(new BannerItem("店铺预览", R.drawable.shop_preview_icon, null, AccountManager.getInstance().getAccount().getQrcode_url()));
		// The account's bid fills the object_id parameter in this link.
		menus.add(new BannerItem("商品预览", R.drawable.shop_course, null, String.format("https://agent.example/?cmd=spSchoolCourseList&object_id=%s&skuType=2",AccountManager.getInstance().getAccount().getBid())));
		menus.add(new BannerItem("订单管理", R.drawable.shop_order_icon, OrderActivity.class, ""));
		menus.add(new BannerItem("用户管理", R.drawable.shop_user_icon, UserManagerActivity.class, ""));
		menus.add(new BannerItem("数据分析", R.drawable.shop_data_icon, null, "https://agent.example/chart/"));
		menus.add(new BannerItem("评价管理", R.drawable.shop_comment_icon, CommentListActivity.class, ""));
		menus.add(new BannerItem("订单核销", R.drawable.shop_autouse_icon, OrderAutoUseActivity.class, ""));
		menus.add(new BannerItem("星卡核销", R.drawable.star_card, null, "http://api.example/card/?cmd=orgQRcode&from_star_auto_use=true"));
		menus.add(new BannerItem("商学院", R.drawable.shop_sxy, null, "https://m.example/academy/business?datasource=source2"));
		menus.add(new BannerItem("我要反馈", R.drawable.shop_feedback, FeedBackActivity.class, ""));
		menus.add(new BannerItem("消息", R.drawable.shop_message_icon, MessageActivity.class, ""));
		return menus;
	}


}
