/*
 * Shows the remarks saved for one user and order as a refreshable list without paging, and offers
 * an action to add a remark. It reads user_id and vorder_id from the intent and loads the whole
 * list through UserManagerApi.getRemarks in requestPage. Results go to the list base class through
 * onData or onEmpty. This activity registers with EventBusHelper in initView2 and unregisters in
 * onDestroy, so the RemarkEvent that AddRemarkActivity posts after a save triggers a reload here.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ui.usermanager.RemarkAdapter;

import model.customer.Remark;

import api.UserManagerApi;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.base.RecyclerCommonActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.RemarkEvent;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

import java.util.List;

public class RemarkActivity extends RecyclerCommonActivity<Remark> {
    private String userId;
    private UserManagerApi remarkService;
    private String vorderId;

    /**
     * Uses the same keys as AddRemarkActivity.buildArguments, so both screens read the same
     * extras.
     */
    public static android.os.Bundle buildArguments(String userId, String vorderId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("vorder_id", vorderId);
        return args;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // super.initView2 runs first because titleBar, emptyView and swipeRefreshLayout, used
        // below, come from the base class.
        super.initView2(savedInstanceState);
        EventBusHelper.register(this);
        userId = getIntent().getStringExtra("user_id");
        vorderId = getIntent().getStringExtra("vorder_id");
        remarkService = new UserManagerApi();
        titleBar.setupTitle(this, R.string.remark_txt);

        titleBar.setActionTextColor(getResources().getColor(R.color.main_green));
        titleBar.addAction(new TitleBarLayout.TextAction(getString(R.string.add_remark)) {
            @Override
            public void onClick(View v) {
                // While the empty view reports STATE_LOADING, the add action does nothing.
                if (emptyView.getCurrentState() == EmptyViewLayout.STATE_LOADING) {
                    return;
                } else {
                    Intent intent = new Intent(context, AddRemarkActivity.class);
                    // Passes this screen's user and order ids on unchanged, so the new remark
                    // lands in the list shown here.
                    intent.putExtras(AddRemarkActivity.buildArguments(userId,vorderId));
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * Any RemarkEvent triggers a full reload and shows the refresh spinner, whatever host id or
     * text it carries.
     */
    public void onEventMainThread(RemarkEvent event) {
        requestPage(true);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Left empty because isLoadMoreEnable returns false.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public void requestPage(boolean isRefresh) {
        // isRefresh is not used; each call fetches the full list for the same user and order.
        remarkService.getRemarks(userId,vorderId, new SimpleRequestCallback<DataResponse<List<Remark>>>() {
            @Override
            public void onFailure(KidException e) {
                onEmpty();

            }

            @Override
            public void onSuccess(DataResponse<List<Remark>> resp) {
                if (resp.isSuccess()) {
                    List<Remark> data = resp.getData();
                    if (data != null && !data.isEmpty()) {
                        onData(data);
                    } else {
                        // An empty list reaches onData as null, the same as a missing one.
                        onData(null);
                    }
                } else {
                    if (resp.isReloginRequired()) {
                        // A relogin response hands control to onRequestResult with code -1 and
                        // also shows the empty state.
                        onRequestResult(getHostId(), -1);
                        onEmpty();
                    } else {
                        onEmpty();
                    }

                }
            }
        });
    }

    @Override
    public void setEmptyState(EmptyViewLayout emptyView, int state) {
        // The state argument is ignored, so every state gets the same image and no-data text.
        emptyView.setEmptyImageRes(R.drawable.icon_nodata_default);
        emptyView.setEmptyText(getResources().getString(R.string.no_data_remark));
    }

    @Override
    public FooterRecyclerAdapter<Remark> getRecyclerAdapter() {
        return new RemarkAdapter(context);
    }

    @Override
    public boolean isRefreshEnable() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(remarkService != null) {
            remarkService.cancel();
            remarkService = null;
        }
        EventBusHelper.unregister(this);
    }
}
