/*
 * Shows a scrollable list of comments of one type, fetched ten at a time from CommentApi and shown
 * through CommentAdapter inside the base recycler fragment. The type arrives as a fragment
 * argument set by newInstance and read in initView, which also creates the request object and
 * registers for events that onDestroy later unregisters and cancels. Tapping a row or its reply
 * button goes through onCommentAction, which remembers that comment and its position and opens the
 * detail screen. A later ReplyEvent for the same comment updates that row in place.
 */
package com.quarinex.czjorg.ui.comment.fragment;

import android.content.Intent;
import android.os.Bundle;

import app.comment.adapter.CommentAdapter;
import app.comment.api.CommentApi;
import app.comment.model.CommentDetail;
import app.util2.DensityUtil;
import app.util2.ScreenUtil;
import app.util2.ToastUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.base.RecyclerCommonNoTitleFragment;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.ReplyEvent;
import com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity;
import com.quarinex.czjorg.ui.comment.activity.CommentListActivity;
import com.quarinex.czjorg.ui.comment.widget.CommentItemView;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.framework.exception.KidException;

import java.util.List;

public class CommentFragment extends RecyclerCommonNoTitleFragment<CommentDetail> implements
        CommentItemView.CommentActionListener {

    /**
     * Created in initView; onDestroy cancels pending requests and sets it to null.
     */
    private CommentApi presenter;
    private CommentAdapter adapter;
    private String type;
    /**
     * Set together with comment by onCommentAction and read by onEventMainThread, so only the row
     * opened most recently can be updated by a reply event; each new action overwrites both.
     */
    private int position;
    private CommentDetail comment;

    /**
     * The type is stored under the key "type", which initView reads back; a fragment created
     * without this factory has no arguments to read.
     */
    public static CommentFragment newInstance(String type) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The empty view fills the space below the list header: screen height minus the header
        // height kept by CommentListActivity minus 100dp.
        emptyView.getLayoutParams().height = ScreenUtil.getScreenHeight() - CommentListActivity.headerHeight -
                DensityUtil.dp2px(context, 100.0F);
        // Paired with the unregister in onDestroy so the fragment stops receiving ReplyEvent once
        // destroyed.
        EventBusHelper.register(this);
        type = getArguments().getString("type");
        presenter = new CommentApi();
    }

    @Override
    public void requestPage(boolean refresh) {
        // The offset is an item count, not a page number: a refresh starts at 0, and loading more
        // starts at the number of items already held, so after 20 items the next request asks for
        // items 20 to 29.
        presenter.loadComments(type, refresh ? getFirstPageIndex() : adapter.getCounts(), 10, new SimpleRequestCallback<DataResponse<List<CommentDetail>>>() {
            @Override
            public void onSuccess(DataResponse<List<CommentDetail>> response) {

                List<CommentDetail> commentDetails = response.getData();
                if (response.isSuccess()) {
                    // A successful but empty or missing list is passed on as null, so both cases
                    // reach onData the same way.
                    if (commentDetails == null || commentDetails.isEmpty()) {
                        onData(null);
                    } else {
                        onData(commentDetails);
                    }
                } else if (response.isReloginRequired()) {
                    // When the server asks for a new login, the login screen opens and the list is
                    // shown as empty.
                    gotoLogin(getHostId(), -1);
                    onEmpty();
                } else {
                    ToastUtil.showToast(response.getErrmsg());
                    onEmpty();
                }
            }

            @Override
            public void onFailure(KidException e) {
                // Any request failure shows the empty state, which getEmptyCanRefresh lets the
                // user retry.
                onEmpty();
            }
        });
    }

    @Override
    public void loadMore() {
        requestPage(false);
    }

    @Override
    public void setEmptyState(EmptyViewLayout mEmptyViewLayout, int state) {

        // The state argument is ignored, so every empty state shows the same image and text.
        mEmptyViewLayout.setEmptyImageRes(R.drawable.icon_nodata_comment);
        mEmptyViewLayout.setEmptyText(getResources().getString(R.string.no_data_comment));

    }

    @Override
    public int getFirstPageIndex() {
        return 0;
    }

    @Override
    public boolean isEnableFooterFinish() {
        return true;
    }

    @Override
    public boolean getEmptyCanRefresh() {
        return true;
    }

    @Override
    public FooterRecyclerAdapter<CommentDetail> getRecyclerAdapter() {
        // The adapter is kept so requestPage can read its item count and onEventMainThread can
        // refresh one row.
        adapter = new CommentAdapter(context, this);
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // The null check keeps a repeated destroy from calling cancel on a cleared field.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
    }

    /**
     * Updates only the comment last opened through onCommentAction, at the position saved then,
     * when the reply is to that comment. The event is ignored otherwise. The reply time is the
     * local clock in milliseconds.
     */
    public void onEventMainThread(ReplyEvent event) {
        if (comment != null && comment.getId() != null && comment.getId().equals(event.getCommentId())) {
            comment.setHave_revert(true);
            comment.setRever_content(event.getContent());
            comment.setRever_time(System.currentTimeMillis());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCommentAction(CommentDetail comment, boolean isReply, int position) {
        // Saved so a ReplyEvent arriving after the detail screen closes can find and update this
        // row.
        this.comment = comment;
        this.position = position;
        Intent intent = new Intent(getContext(), CommentDetailActivity.class);
        intent.putExtras(CommentDetailActivity.createArguments(comment.getId(), isReply));
        getContext().startActivity(intent);
    }
}
