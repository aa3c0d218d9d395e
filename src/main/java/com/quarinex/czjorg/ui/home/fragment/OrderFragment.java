/*
 * Lists orders page by page in a pull-to-refresh list, narrowed by a status popup, a filter popup
 * and a date-range picker. Each control stores its choice in statusFilter, filterValue or
 * startDate and endDate, then calls onRefresh and shows the refresh spinner. requestPage sends all
 * four values with an offset and a page size of 10. It passes the returned orders to onData, shows
 * the total count, or falls back to onEmpty, and a relogin response also sends the user to login.
 * When opened with the fromshop argument, it keeps the back button and leaves the status bar
 * alone.
 */
package com.quarinex.czjorg.ui.home.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import api.business.BusinessApi;
import util.StatusBarUtil;
import data.model.OrderItem;
import data.model.OrderList;
import ui.adapter.OrderListAdapter;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.RecyclerCommonFragment;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.dialog.TimePickerDialog;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.SortPopupWindow;
import com.quarinex.framework.exception.KidException;

import java.util.List;

/**
 * @name：OrderFragment
 * @description: 订单
 */
public class OrderFragment extends RecyclerCommonFragment<OrderItem> implements View.OnClickListener {

	private OrderListAdapter orderAdapter;
	/**
	 * Empty until a status radio button is chosen, then that button's tag string.
	 */
	private String statusFilter = "";
	/**
	 * Starts as "0" and is replaced by the tag of the chosen filter radio button.
	 */
	private String filterValue = "0";
	/**
	 * Null before any date choice, empty strings after the no-limit choice, otherwise the picker's
	 * long values written as decimal strings.
	 */
	private String startDate, endDate;

	private BusinessApi orderRequest;

	private View statusSortView;
	private View timeSortView;
	private TextView timeText;
	private TextView statusText;
	private ImageView statusIcon;

	private View filterSortView;
	private ImageView filterIcon;
	private TextView filterText;

	private SortPopupWindow statusPopup;
	private RadioGroup statusGroup;
	private TimePickerDialog timePicker;
	private TextView totalText;

	private SortPopupWindow filterPopup;
	private RadioGroup filterGroup;

	/**
	 * Read from the "fromshop" argument, and false when the fragment has no arguments.
	 */
	private boolean fromShop = false;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null){
			fromShop = bundle.getBoolean("fromshop");
		}
		titleBar.setTitle((Activity) context,R.string.order_title);
		// The back button is hidden only when the fragment is not shown from the shop screen.
		if(!fromShop){
			titleBar.setLeftVisible(false);
		}
		orderRequest = new BusinessApi();

		filterSortView = findView(R.id.order_layout);
		filterIcon = findView(R.id.order_icon);
		filterText = findView(R.id.order_txt);

		statusSortView = findView(R.id.status_sort);
		timeSortView = findView(R.id.time_sort);
		statusText = findView(R.id.status_txt);
		timeText = findView(R.id.time_txt);
		statusIcon = findView(R.id.status_icon);
		totalText = findView(R.id.total);

		statusSortView.setOnClickListener(this);
		timeSortView.setOnClickListener(this);
		filterSortView.setOnClickListener(this);

		timePicker = new TimePickerDialog();
		timePicker.setDateSelectListener(new TimePickerDialog.DateSelectListener() {

			@Override
			public void onNoLimitSelected() {
				timeText.setText(getString(R.string.time));
				startDate = "";
				endDate = "";
				// Dates are cleared first, so the refresh request goes out without a date range;
				// setRefreshing shows the spinner for the reload.
				OrderFragment.this.onRefresh();
				swipeRefreshLayout.setRefreshing(true);
			}

			@Override
			public void onDateRangeSelected(String startDateStr, String endDateStr, long start, long end) {
				timeText.setText(startDateStr + "-" + endDateStr);
				// The start and end longs are sent as strings; the formatted date strings are only
				// for the label.
				startDate = String.valueOf(start);
				endDate = String.valueOf(end);
				OrderFragment.this.onRefresh();
				swipeRefreshLayout.setRefreshing(true);

			}
		});

		initFilterPopup();
		initStatusPopup();
		if (!fromShop){
			StatusBarUtil.setStatusBarAlpha((Activity) context, 0, titleBar);
		}
	}

	@Override
	public int getFirstPageIndex() {
		return 0;
	}

	@Override
	public boolean getEmptyCanRefresh() {
		return true;
	}

	@Override
	public boolean getEmptyClickable() {
		return false;
	}

	@Override
	public FooterRecyclerAdapter<OrderItem> getRecyclerAdapter() {
		orderAdapter = new OrderListAdapter(context);
		return orderAdapter;
	}

	@Override
	public void setEmptyState(EmptyViewLayout emptyViewLayout,int state) {
		// The total label is hidden whenever the list shows its empty state.
		totalText.setVisibility(View.GONE);
		emptyViewLayout.setEmptyImageRes(R.drawable.icon_nodata_order);
		emptyViewLayout.setEmptyText(getResources().getString(R.string.no_data_order));
	}

	@Override
	public void requestPage(boolean isRefresh) {
		// On refresh the old total is cleared, so a count from an earlier filter does not stay
		// visible. It comes back only when the new response has a count above zero.
		if (isRefresh){
			totalText.setText("");
			totalText.setVisibility(View.GONE);
		}
		// The offset is 0 on refresh and otherwise the adapter's current item count. For example,
		// after two full pages it is 20 and the next 10 orders are requested.
		orderRequest.loadVorderList(statusFilter, startDate, endDate, filterValue, isRefresh ? getFirstPageIndex() : orderAdapter.getCounts(), 10, new SimpleRequestCallback<DataResponse<OrderList>>() {
			@Override
			public void onSuccess(DataResponse<OrderList> response) {

				if (response.isSuccess()) {
					OrderList orderList = response.getData();
					if(orderList!=null) {
						List<OrderItem> orders = orderList.getList();
						// A count of 0 leaves the total label hidden from the refresh step.
						if (orderList.getCount() > 0) {
							totalText.setText(getString(R.string.order_nums, String.valueOf(orderList.getCount())));
							totalText.setVisibility(View.VISIBLE);
						}
						// A null or empty list is passed to onData as null.
						if (orders != null && !orders.isEmpty()) {
							onData(orders);
						} else {
							onData(null);
						}
					}else {
						onData(null);
					}
				} else {
					// A relogin response opens login and also switches the list to its empty
					// state.
					if (response.isReloginRequired()) {
						gotoLogin(getHostId(), -1);
						onEmpty();
					} else {
						onEmpty();
					}
				}
			}

			@Override
			public void onFailure(KidException ex) {
				onEmpty();
			}
		});
	}

	@Override
	public void loadMore() {
		requestPage(false);
	}

	@Override
	public boolean isEnableFooterFinish() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_user_manager;
	}

	@Override
	public boolean isRefreshEnable() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (orderRequest != null) {
			orderRequest.cancel();
			orderRequest = null;
		}
	}

	/**
	 * Builds the status popup from its layout. Tapping the popup's background area closes it.
	 */
	private void initStatusPopup() {
		View popWindow = LayoutInflater.from(context).inflate(R.layout.order_sort_layout,
				null);
		statusGroup = (RadioGroup) popWindow.findViewById(R.id.radioGroup);
		popWindow.findViewById(R.id.popupmain).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (statusPopup != null)
							statusPopup.dismiss();
					}
				});
		// "All" is checked before the change listener is attached, so setup neither changes the
		// label nor starts a request.
		RadioButton rb = (RadioButton) statusGroup.findViewById(R.id.all);
		rb.setChecked(true);
		statusPopup = new SortPopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		statusPopup.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		statusPopup.setBackgroundDrawable(dw);
		statusPopup.setOutsideTouchable(true);
		// However the popup closes, the status label goes back to its default colour and down
		// arrow.
		statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// popup消失后隐藏箭头
				setSortArrow(false, false);
			}
		});

		statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
						RadioButton rb = (RadioButton) group.findViewById(checkedId);
						statusText.setText(rb.getText());
						// Each radio button in the layout needs a tag, because its string becomes
						// the status value sent to the server.
						statusFilter = rb.getTag().toString();
						OrderFragment.this.onRefresh();
						swipeRefreshLayout.setRefreshing(true);

						// Choosing an option closes the popup, which in turn resets the arrow
						// through the dismiss listener.
						if (statusPopup.isShowing())
							statusPopup.dismiss();
					}
				});

	}

	/**
	 * Builds the filter popup the same way as the status popup, but it writes filterValue and the
	 * filter label instead.
	 */
	private void initFilterPopup() {
		View popWindow = LayoutInflater.from(context).inflate(R.layout.order_filter_layout,null);
		filterGroup = (RadioGroup) popWindow.findViewById(R.id.radioGroup);
		popWindow.findViewById(R.id.popupmain).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (filterPopup != null){
							filterPopup.dismiss();
						}

					}
				});
		RadioButton rb = (RadioButton) filterGroup.findViewById(R.id.all);
		// As with the status popup, "all" is checked before the listener exists, so no request is
		// started here.
		rb.setChecked(true);
		filterPopup = new SortPopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		filterPopup.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		filterPopup.setBackgroundDrawable(dw);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 隐藏页面箭头
				setSortArrow(false, true);
			}
		});
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				filterText.setText(rb.getText());
				// The chosen button's tag replaces the starting "0" as the filter value.
				filterValue = rb.getTag().toString();
				OrderFragment.this.onRefresh();
				swipeRefreshLayout.setRefreshing(true);

				if (filterPopup.isShowing())
					filterPopup.dismiss();
			}
		});

	}

	/**
	 * forFilter false targets the status control and true targets the filter control. isUp true means
	 * green text with an up arrow, and false means default text with a down arrow.
	 */
	private void setSortArrow(boolean isUp, boolean forFilter) {
		if (!forFilter) {
			if (!isUp){
				statusText.setTextColor(getResources().getColor(R.color.text_color_2));
				statusIcon.setImageResource(R.drawable.icon_down);
			}else {
				statusText.setTextColor(getResources().getColor(R.color.main_green));
				statusIcon.setImageResource(R.drawable.icon_up);
			}
		} else {
			if (!isUp) {
				filterText.setTextColor(getResources().getColor(R.color.text_color_2));
				filterIcon.setImageResource(R.drawable.icon_down);
			}else {
				filterText.setTextColor(getResources().getColor(R.color.main_green));
				filterIcon.setImageResource(R.drawable.icon_up);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A popup opens only if it is not already showing and then turns its arrow up. The date
		// picker opens on every tap of the time control.
		if (v == statusSortView) {
			if (statusPopup != null && !statusPopup.isShowing()) {
				statusPopup.showAsDropDown(findView(R.id.sort_below_line));
				setSortArrow(true, false);

			}
		} else if (v == filterSortView) {
			if (filterPopup != null && !filterPopup.isShowing()) {
				filterPopup.showAsDropDown(findView(R.id.sort_below_line));
				setSortArrow(true, true);
			}

		} else if (v == timeSortView) {
			timePicker.show(getFragmentManager(), "");
		}
	}

	@Override
	public void onPageHidden() {
		// The opaque status bar is restored only in the case where initView made it transparent.
		if(!fromShop) {
		StatusBarUtil.setStatusBarAlpha((Activity) context, 255, titleBar);
		}
	}
}
