/*
 * Loads one order by vorder id and fills a detail page from it. createArguments stores the id,
 * initView2 binds the views, reads the id and wires the click handlers, and loadData fetches the
 * detail, runs bindOrderData and switches between content and empty states through the
 * ScrollCommonActivity helpers. The order's status string decides between a refund section and an
 * action button, and that button opens OrderAutoUseActivity only when the status is "1". A
 * RemarkEvent from the event bus reloads the page, so remarks added elsewhere appear here.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.vorder.VorderDetail;

import api.vorder.VorderApi;

import model.customer.Remark;

import app.util2.AppConstants;
import app.util2.ImageLoaderUtil;
import app.util2.PhoneDialer;
import app.util2.PriceUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.ScrollCommonActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.RemarkEvent;
import com.quarinex.czjorg.ui.usermanager.activity.AddRemarkActivity;
import com.quarinex.czjorg.ui.usermanager.activity.RemarkActivity;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

import java.util.List;

public class OrderDetailActivity extends ScrollCommonActivity implements View.OnClickListener {
    private NestedScrollView scrollView;
    private TitleBarLayout titleBar;
    private ImageView productImage;
    private TextView titleText;
    private TextView classTypeText;
    private TextView originalPriceText;
    private TextView priceText;
    private TextView couponNameText;
    private TextView couponPriceText;
    private TextView couponCodeText;
    private TextView refundStatusText;
    private TextView refundReasonText;
    private TextView orderNoText;
    private TextView orderTimeText;
    private TextView phoneText;
    private TextView callPhoneText;
    private TextView addressText;
    private TextView classPhoneText;
    private TextView classNameText;
    private LinearLayout remarkLayout;
    private TextView allRemarkText;
    private TextView addRemarkText;
    private TextView addRemarkSecondText;
    private TextView emptyText;
    private TextView sureButton;
    private TextView cardNumText;
    private TextView allNumText;

    /**
     * Read once from the "vorder_id" extra that createArguments writes; every load uses it.
     */
    private String vorderId;
    private LayoutInflater inflater;
    /**
     * Null until the first successful load; onClick reads it for the phone number and vorder id,
     * so the click handlers depend on a loaded order.
     */
    private VorderDetail orderDetail;
    private VorderApi detailApi;

    public static Bundle createArguments(String vorderId) {
        Bundle args = new Bundle();
        args.putString("vorder_id", vorderId);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_order_detail;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy and lets onEventMainThread receive RemarkEvent.
        EventBusHelper.register(this);
        scrollView= (NestedScrollView) findViewById(R.id.scrollview);
        titleBar= (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setup(this,R.string.order_details);
        // swipeRefreshLayout and emptyViewLayout are inherited fields; assigning them here is what
        // the two getters below return.
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh);
        emptyViewLayout= (EmptyViewLayout) findViewById(R.id.empty_view);
        productImage= (ImageView) findViewById(R.id.pic);
        titleText= (TextView) findViewById(R.id.title);
        classTypeText= (TextView) findViewById(R.id.class_type);
        originalPriceText= (TextView) findViewById(R.id.original_price);
        priceText= (TextView) findViewById(R.id.price);
        couponNameText= (TextView) findViewById(R.id.coupon_name);
        couponPriceText= (TextView) findViewById(R.id.coupon_price);
        couponCodeText= (TextView) findViewById(R.id.coupon_code);
        refundStatusText= (TextView) findViewById(R.id.refund_status);
        refundReasonText= (TextView) findViewById(R.id.refund_reason);
        orderNoText= (TextView) findViewById(R.id.order_bh);
        orderTimeText= (TextView) findViewById(R.id.order_time);
        phoneText= (TextView) findViewById(R.id.phone);
        callPhoneText= (TextView) findViewById(R.id.call_phone);
        addressText= (TextView) findViewById(R.id.address);
        classPhoneText= (TextView) findViewById(R.id.class_phone);
        classNameText= (TextView) findViewById(R.id.class_name);
        remarkLayout= (LinearLayout) findViewById(R.id.remark_main);
        allRemarkText= (TextView) findViewById(R.id.all_remark);
        addRemarkText= (TextView) findViewById(R.id.add_remark);
        addRemarkSecondText= (TextView) findViewById(R.id.add_remark1);
        emptyText= (TextView) findViewById(R.id.empty);
        sureButton= (TextView) findViewById(R.id.sure);
        cardNumText=(TextView)findViewById(R.id.card_num);
        allNumText=(TextView)findViewById(R.id.all_num);

        inflater= LayoutInflater.from(context);
        detailApi = new VorderApi();

        vorderId = getIntent().getStringExtra("vorder_id");

        // sureButton is not wired here; bindOrderData adds its listener only when the status is
        // "1".
        callPhoneText.setOnClickListener(this);
        addRemarkText.setOnClickListener(this);
        addRemarkSecondText.setOnClickListener(this);
        allRemarkText.setOnClickListener(this);
    }

    /**
     * refresh is ignored, so every call reloads. Any failure, null data or error response shows
     * the empty state.
     */
    @Override
    public void loadData(boolean refresh) {
        detailApi.loadVorderDetail(vorderId, new SimpleRequestCallback<DataResponse<VorderDetail>>() {
            @Override public void onFailure(KidException error) {
                showEmptyState();
            }

            @Override public void onSuccess(DataResponse<VorderDetail> response) {
                if (response.isSuccess()) {
                    orderDetail = response.getData();
                    if (orderDetail != null) {
                        bindOrderData();
                        showContent();
                    } else {
                        showEmptyState();
                    }
                } else if (response.isReloginRequired()) {
                    onRequestResult(getHostId(), -1);
                    showEmptyState();
                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * Expects orderDetail to be non-null, which loadData checks before calling it.
     */
    private void bindOrderData() {
        ImageLoaderUtil.display(productImage, orderDetail.getThumbnail(),
                ImageLoaderUtil.DEFAULT_OPTIONS);

        titleText.setText(orderDetail.getSku_name());
        // Stays 0 if parsing fails; it is used again below to decide whether to hide the
        // class-info block.
        int classType=0;
        try {
            // A parse failure, including a null type, or an index outside COURSE_TYPE_NAMES lands
            // in the catch and hides the label. If parsing works but indexing fails, classType
            // keeps the parsed number; e.g. "7" with a shorter array hides the label, yet
            // classType is still 7 below.
            classType=Integer.parseInt(orderDetail.getClass_type());
            classTypeText.setText(AppConstants.COURSE_TYPE_NAMES[classType]);
        }catch (Exception e){
            classTypeText.setVisibility(View.GONE);
        }
        // Pay type 1 formats both prices with the integral string; any other value goes through
        // PriceUtil.formatPrice.
        if (orderDetail.getPay_type() == 1) {
            originalPriceText.setText(context.getString(R.string.integral,
                    orderDetail.getTotal_price()));
            priceText.setText(context.getString(R.string.integral, orderDetail.getPay_price()));
        } else {
            originalPriceText.setText(PriceUtil.formatPrice(orderDetail.getTotal_price()));
            priceText.setText(PriceUtil.formatPrice(orderDetail.getPay_price()));
        }
        // Either count being positive shows the card row with both numbers, e.g. surplus 0 and
        // total 10.
        if (orderDetail.getSurplus_num() > 0 || orderDetail.getTotal_num() > 0) {
            findViewById(R.id.card_layout).setVisibility(View.VISIBLE);
            cardNumText.setText(getString(R.string.card_num, String.valueOf(orderDetail.getSurplus_num())));
            allNumText.setText(getString(R.string.card_all_num, String.valueOf(orderDetail.getTotal_num())));
        }
        // An empty coupon name hides the whole coupon block; otherwise the coupon price is shown
        // with a leading minus sign.
        if (TextUtils.isEmpty(orderDetail.getCoupon_name())) {
            findViewById(R.id.coupon_layout).setVisibility(View.GONE);
        } else {
            couponNameText.setText(orderDetail.getCoupon_name());
            couponPriceText.setText("-" + PriceUtil.formatPrice(orderDetail.getCoupon_price()));
            couponCodeText.setText("优惠编码:  " + orderDetail.getCoupon_code());
        }
        try {
            // Same parse-and-index pattern as the class type, with the label hidden on any
            // failure.
            int refundStatus = Integer.parseInt(orderDetail.getStatus());
            refundStatusText.setText(AppConstants.REFUND_STATUS_NAMES[refundStatus]);
        }catch (Exception e){
            refundStatusText.setVisibility(View.GONE);
        }

        orderNoText.setText(orderDetail.getVorder_id());
        orderTimeText.setText(orderDetail.getGen_time());
        phoneText.setText(orderDetail.getPhone());

        // Statuses "3" to "6" keep the refund section, show the refund reason and drop the action
        // button. The scroll padding is zeroed each time the button is hidden.
        if ("3".equals(orderDetail.getStatus())||"4".equals(orderDetail.getStatus())
            ||"5".equals(orderDetail.getStatus())||"6".equals(orderDetail.getStatus())){
            refundReasonText.setText(orderDetail.getRefund_reason());
            sureButton.setVisibility(View.GONE);
            sureButton.setEnabled(false);
            scrollView.setPadding(0,0,0,0);
        }else {
            // Outside "3" to "6" the refund label and refund layout are hidden, even if the label
            // was set above.
            refundStatusText.setVisibility(View.GONE);
            // Only "1" wires the button. "2" shows it disabled with the already-used text, and any
            // other status, null included, hides it.
            if ("1".equals(orderDetail.getStatus())){
                sureButton.setEnabled(true);
                sureButton.setOnClickListener(this);
                sureButton.setText(getString(R.string.go_auto_use));
            } else if("2".equals(orderDetail.getStatus())){
                sureButton.setEnabled(false);
                sureButton.setText(getString(R.string.have_auto_use));
            }else {
                sureButton.setEnabled(false);
                sureButton.setVisibility(View.GONE);
                scrollView.setPadding(0,0,0,0);
            }
            findViewById(R.id.refund_layout).setVisibility(View.GONE);
        }

        addressText.setText(orderDetail.getClass_address());
        classPhoneText.setText(orderDetail.getClass_phone());
        classNameText.setText(orderDetail.getClass_name());
        // Types 2 and 5 hide the class-info block; classType is 0 when parsing failed, so in that
        // case the block stays.
        if(classType==2||classType==5) {
            findViewById(R.id.class_info).setVisibility(View.GONE);
        }
        // Cleared first because every reload runs this again and would otherwise append duplicate
        // rows.
        remarkLayout.removeAllViews();
        List<Remark> recordList=orderDetail.getRemarklist();
        // With no remarks, the second add link and the empty text show in place of the list, the
        // first add link and the see-all link.
        if (recordList==null||recordList.isEmpty()){
            allRemarkText.setVisibility(View.GONE);
            addRemarkSecondText.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }else {
            allRemarkText.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.VISIBLE);
            addRemarkSecondText.setVisibility(View.GONE);
            addRemarkText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            int size=orderDetail.getRemarklist().size();
            // Shows at most the first two remarks; e.g. five remarks give two rows, and the rest
            // are reached through the see-all link.
            for (int i=0;i<size&&i<2;i++){
                // Inflated with a null parent, then added to remarkLayout below.
                View view=inflater.inflate(R.layout.order_remark_item,null);
                Remark record=recordList.get(i);
                TextView time=(TextView)view.findViewById(R.id.time);
                TextView detail=(TextView)view.findViewById(R.id.detail);
                time.setText(record.getCreated_at());
                detail.setText(record.getRemark());
                remarkLayout.addView(view);

            }
        }
    }

    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return emptyViewLayout;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;

    }

    /**
     * Cancels the pending detail request before unregistering from the event bus.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (detailApi != null) {
            detailApi.cancel();
            detailApi = null;
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v==callPhoneText){
            PhoneDialer.call( context, orderDetail.getPhone());
        }else if (v==addRemarkText||v==addRemarkSecondText){
            Intent intent=new Intent(context,AddRemarkActivity.class);
            // Both add-remark links open the same screen with an empty first argument and this
            // order's id.
            intent.putExtras(AddRemarkActivity.buildArguments("", orderDetail.getVorder_id()));
            startActivity(intent);
        }else if (v==allRemarkText){
            Intent intent=new Intent(context,RemarkActivity.class);
            intent.putExtras(RemarkActivity.buildArguments("", orderDetail.getVorder_id()));
            startActivity(intent);
        }else if (v==sureButton){
            // Opens the auto-use screen with no extras, so the code is entered or scanned there.
            startActivity(new Intent(context,OrderAutoUseActivity.class));
        }
    }

    /**
     * loadData ignores its flag, so this is a full reload. The spinner is turned on here because
     * this reload was not started by a swipe.
     */
    public void onEventMainThread(RemarkEvent event) {
        loadData(true);
        swipeRefreshLayout.setRefreshing(true);
    }
}
