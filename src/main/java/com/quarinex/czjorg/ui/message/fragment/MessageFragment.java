/*
 * Shows one tab's paged list of messages, filtered by the type string passed through newInstance.
 * The base RecyclerCommonNoTitleFragment drives loading: requestPage fetches 10 items starting
 * from 0 on refresh, or from the adapter's count when loading more. The results go back to the
 * base class through onData or onEmpty. Responses that require logging in again go to the login
 * flow, other server errors show a toast, and transport failures end quietly with onEmpty.
 */
package com.quarinex.czjorg.ui.message.fragment;

import android.os.Bundle;

import app.util2.ToastUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.base.RecyclerCommonNoTitleFragment;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.MessageApi;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.framework.exception.KidException;

import model.message.Message;

import ui.message.MessageAdapter;

import java.util.List;

public class MessageFragment extends RecyclerCommonNoTitleFragment<Message> {

    private String type;
    private MessageApi presenter;
    private MessageAdapter adapter;

    /**
     * The type is kept in the arguments Bundle, so it survives the fragment being recreated.
     */
    public static MessageFragment newInstance(String type) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getArguments() is non-null only for instances made through newInstance. The presenter is
        // created here, so requestPage depends on initView having run first.
        type = getArguments().getString("type");
        presenter = new MessageApi();
    }

    @Override
    public void requestPage(final boolean refresh) {

        // The offset is the adapter's count when loading more. For example, if the adapter reports
        // 20, the next request asks for 10 items from offset 20. This needs the adapter set in
        // getRecyclerAdapter.
        presenter.getMessageList(type, refresh ? getFirstPageIndex() : adapter
                .getCounts(), 10, new SimpleRequestCallback<DataResponse<List<Message>>>() {
            @Override
            public void onSuccess(DataResponse<List<Message>> data) {
                List<Message> list = data.getData();
                if (data.isSuccess()) {
                    // A null or empty list is passed as onData(null), so the base class gets a
                    // single empty signal for both cases.
                    if (list == null || list.isEmpty()) {
                        onData(null);
                    } else {
                        onData(list);
                    }
                } else {
                    if (data.isReloginRequired()) {
                        // A -1 is passed with the host id when a response says the session must be
                        // renewed. The list is then marked empty so its loading state ends.
                        gotoLogin(getHostId(), -1);
                        onEmpty();
                    } else {
                        ToastUtil.show(data.getErrmsg());
                        onEmpty();
                    }
                }
            }

            @Override
            public void onFailure(KidException e) {
                // Transport failures show no toast; the list only goes to its empty state.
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
        // The state argument is ignored: every empty state shows the same image and text.
        mEmptyViewLayout.setEmptyImageRes(R.drawable.icon_nodata_message);
        mEmptyViewLayout.setEmptyText(getResources().getString(
                R.string.no_data_message));
    }

    @Override
    public int getFirstPageIndex() {
        // Offsets start at 0, which matches the count-based offset used when loading more.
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
    public FooterRecyclerAdapter<Message> getRecyclerAdapter() {

        // The adapter is kept in a field because requestPage reads its count as the next offset.
        adapter = new MessageAdapter(context, this);

        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Pending requests are cancelled so their callbacks do not reach a destroyed fragment.
            // Nulling presenter means markAsRead must be called only before onDestroy.
            presenter.cancel();
            presenter = null;
        }
    }

    public void markAsRead(String messageId) {
        // The detail request for this message id is sent with a null callback, so nothing here
        // handles the response.
        presenter.getMessageDetail(messageId, null);
    }
}
