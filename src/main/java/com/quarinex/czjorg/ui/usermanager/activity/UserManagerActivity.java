/*
 * Shows a paginated, pull-to-refresh list of customers that can be filtered by a status picked in
 * a full-screen popup radio group and by a date range picked in a time picker dialog. Each filter
 * writes into fields (filterStatus, startTime, endTime) that requestPage reads, then calls
 * onRefresh and shows the refresh spinner. Tapping a row's status or remark opens an editor
 * activity. The tapped customer and its adapter position are kept so that a returned status
 * (through onActivityResult) or remark (through a RemarkEvent on the event bus) can be written
 * into that item and only its row redrawn. Registering on the event bus in initView2 is paired
 * with unregistering in onDestroy, which also cancels the API object.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.content.Intent;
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

import model.customer.Customer;

import app.util2.ToastUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.RecyclerCommonActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.event.RemarkEvent;
import com.quarinex.czjorg.ui.dialog.TimePickerDialog;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.SortPopupWindow;
import com.quarinex.framework.exception.KidException;
import api.UserManagerApi;
import ui.usermanager.UserManagerAdapter;

import java.util.List;

public class UserManagerActivity extends RecyclerCommonActivity<Customer> implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult; only REQUEST_STATUS is checked in
     * onActivityResult, because remark changes come back as a RemarkEvent instead.
     */
    public static final int REQUEST_STATUS = 273;
    public static final int REQUEST_REMARK = 274;

    private TextView statusText, timeText;
    private ImageView statusIcon;
    /**
     * Empty until a radio button is picked, then holds that button's tag, which is sent as the
     * status filter to getUserList.
     */
    private String filterStatus = "";
    private UserManagerAdapter adapter;
    private View statusSortView, timeSortView;

    private TimePickerDialog timePicker;
    /**
     * Null until the picker is first used; afterwards either the chosen range's millisecond bounds
     * as text, or empty strings after onNoLimitSelected.
     */
    private String startTime;
    private String endTime;
    private RadioGroup sortRadioGroup;
    private SortPopupWindow sortPopup;

    /**
     * The row last handed to an editor; results from either editor are applied to this customer at
     * this adapter position.
     */
    private int selectedPosition;
    private Customer selectedItem;
    /**
     * Fallback for onActivityResult when the returned extras carry no "user_status" value, so the
     * item keeps the status it had when opened.
     */
    private String originalStatus;

    private UserManagerApi userManagerApi;

    private void initSortPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.sort_layout, null);
        sortRadioGroup = ((RadioGroup) popupView.findViewById(R.id.radioGroup));
        // The popup is sized MATCH_PARENT, so its root view covers the screen; tapping that root
        // closes the popup.
        popupView.findViewById(R.id.popupmain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
            }
        });
        // Checked before the change listener is attached at the bottom of this method, so this
        // initial selection does not trigger a reload.
        RadioButton all = sortRadioGroup.findViewById(R.id.all);
        all.setChecked(true);
        sortPopup = new SortPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        sortPopup.setBackgroundDrawable(dw);
        sortPopup.setOutsideTouchable(true);
        // Runs however the popup closes (root tap, outside touch or after a selection), so the
        // header arrow is always reset to its closed look.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setSortArrow(false);
            }
        });
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                statusText.setText(radioButton.getText());
                // Every radio button in sort_layout needs a tag, or toString here throws; the
                // label shown in the header is the button's text, while the value sent to the
                // server is the tag.
                filterStatus = radioButton.getTag().toString();
                onRefresh();
                // The refresh is started from code rather than by a swipe, so the spinner is
                // turned on by hand.
                swipeRefreshLayout.setRefreshing(true);
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
            }
        });
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // Lets onEventMainThread receive RemarkEvent posts; the matching unregister is in
        // onDestroy.
        EventBusHelper.register(this);
        userManagerApi = new UserManagerApi();
        titleBar.setTitle(this, R.string.user_manager_title);
        statusSortView = findViewById(R.id.status_sort);
        timeSortView = findViewById(R.id.time_sort);
        findViewById(R.id.order_layout).setVisibility(View.GONE);
        statusText = findViewById(R.id.status_txt);
        timeText = findViewById(R.id.time_txt);
        statusIcon = findViewById(R.id.status_icon);

        statusSortView.setOnClickListener(this);
        timeSortView.setOnClickListener(this);
        timePicker = new TimePickerDialog();
        timePicker.setDateSelectListener(new TimePickerDialog.DateSelectListener() {
            @Override
            public void onDateRangeSelected(String start, String end, long startmills, long endmills) {
                // Shows the range as "start-end", while the request uses the millisecond values.
                timeText.setText(start + "-" + end);
                startTime = String.valueOf(startmills);
                endTime = String.valueOf(endmills);
                onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onNoLimitSelected() {
                timeText.setText(getString(R.string.time));
                startTime = "";
                endTime = "";
                onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        initSortPopup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_user_manager;
    }

    @Override
    public void requestPage(boolean isRefresh) {
        // A refresh passes getFirstPageIndex() (0) and a load-more passes adapter.getCounts() as
        // the position, always with a page size of 10; the current filter fields are sent as they
        // stand, even null times before the picker is used.
        userManagerApi.getUserList(filterStatus, startTime, endTime, isRefresh ? getFirstPageIndex() : adapter.getCounts(),10,
                new SimpleRequestCallback<DataResponse<List<Customer>>>() {
                    @Override
                    public void onSuccess(DataResponse<List<Customer>> response) {
                        List<Customer> data = response.getData();
                        // A failed response ends in the empty state; when a relogin is required it
                        // first calls onRequestResult with getHostId() and -1, otherwise it shows
                        // the server's error message as a toast.
                        if (!response.isSuccess()) {
                            if (response.isReloginRequired()) {
                                onRequestResult(getHostId(), -1);
                                onEmpty();
                            } else {
                                ToastUtil.showToast(response.getErrmsg());
                                onEmpty();
                            }
                        } else if (data != null && !data.isEmpty()) {
                            onData(data);
                        } else {
                            // A successful response whose list is missing or empty is handed on as
                            // null, not as an empty list.
                            onData(null);
                        }
                    }
                    @Override
                    public void onFailure(KidException e) {
                        onEmpty();
                    }
                });
    }

    @Override
    public void loadMore() {
        // Continues the list from adapter.getCounts() under the current filters.
        requestPage(false);
    }

    @Override
    public boolean isEnableFooterFinish() {
        return true;
    }

    @Override
    public void setEmptyState(EmptyViewLayout emptyView, int state) {
        emptyView.setEmptyImageRes(R.drawable.icon_nodata_order);
        emptyView.setEmptyText(getResources().getString(R.string.no_data_default));
    }

    @Override
    public boolean isRefreshEnable() {
        return true;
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
    public int getFirstPageIndex() {
        return 0;
    }

    @Override
    public FooterRecyclerAdapter<Customer> getRecyclerAdapter() {
        return adapter = new UserManagerAdapter(UserManagerActivity.this);
    }

    /**
     * Remembers the customer, its position and its current status before opening
     * ModifyStatusActivity; onActivityResult relies on all three.
     */
    public void onStatusClick(Customer customer, int position){
        selectedPosition = position;
        selectedItem = customer;
        originalStatus = selectedItem.getStatus();
        Intent intent = new Intent(context, ModifyStatusActivity.class);
        intent.putExtras(ModifyStatusActivity.buildArguments(customer.getStatus(), customer.getId()));
        startActivityForResult(intent, REQUEST_STATUS);
    }

    /**
     * Records the selection like onStatusClick, but the new remark is applied in onEventMainThread
     * rather than in onActivityResult.
     */
    public void onRemarkClick(Customer customer, int position){
        selectedPosition = position;
        selectedItem = customer;
        Intent intent = new Intent(context, RemarkActivity.class);
        intent.putExtras(RemarkActivity.buildArguments(customer.getId(), ""));
        startActivityForResult(intent, REQUEST_REMARK);
    }

    /**
     * Writes the event's remark into the last selected customer and redraws only that row; before
     * any row has been tapped the event is ignored.
     */
    public void onEventMainThread(RemarkEvent event){
        if(selectedItem != null){
            selectedItem.setRemark(event.getRemark());
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == REQUEST_STATUS && data.getExtras() != null){
            // Reads the new status from the "user_status" extra, falling back to originalStatus
            // when it is absent.
            String status = data.getExtras().getString("user_status", originalStatus);
            if(selectedItem != null){
                selectedItem.setStatus(status);
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the status popup below the sort_below_line view only when it is not already
        // showing, and flips the arrow to its open look.
        if (view == statusSortView) {
            if (sortPopup != null && !sortPopup.isShowing()) {
                sortPopup.showAsDropDown(findViewById(R.id.sort_below_line));
                setSortArrow(true);
            }
        } else if (view == timeSortView) {
            // Shows the time picker dialog fragment with an empty tag; its listener set in
            // initView2 performs the reload.
            timePicker.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Closed: grey text_color_2 and a down icon; open: main_green text and an up icon.
     */
    private void setSortArrow(boolean isUp) {
        if (!isUp) {
            statusText.setTextColor(getResources().getColor(R.color.text_color_2));
            statusIcon.setImageResource(R.drawable.icon_down);
        } else {
            statusText.setTextColor(getResources().getColor(R.color.main_green));
            statusIcon.setImageResource(R.drawable.icon_up);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the API object and drops it, then stops event delivery to this activity.
        if(userManagerApi != null){
            userManagerApi.cancel();
            userManagerApi = null;
        }
        EventBusHelper.unregister(this);
    }
}
