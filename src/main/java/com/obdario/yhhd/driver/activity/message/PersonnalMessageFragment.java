/*
 * Private-message variant of MessageFragment, using view type 1 rows with a divider decoration and
 * loading through loadUserMessages. Tapping an unhandled message of type 5 opens an
 * InviteDialogFragment. The answer calls agreeInvite or refuseInvite with the sender id, updates
 * the message's local status and redraws that row. Pages arrive through showUserMessages, which
 * mirrors showNotices except that it takes hasNext instead of noMore.
 */
package com.obdario.yhhd.driver.activity.message;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.obdario.entp.xrecyclerview.DividerItemDecoration;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.InviteDialogFragment;

import java.util.List;

public class PersonnalMessageFragment extends MessageFragment {

    /**
     * These two only delegate, so refresh and load more still end in this class's loadData.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void initAdapter() {
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        adapter = new MessageAdapter<>(1);
        adapter.setOnItemClickListener(personalItemClickListener);
    }

    private AdapterView.OnItemClickListener personalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One is subtracted from the layout position to get the adapter index, as in the
            // notice list.
            UserMessage message = (UserMessage) adapter.getItem(position - 1);
            // Only type 5 with status 0 opens the dialog; any other type or status does nothing.
            if (message.getType() == 5) {
                if (message.getDealStatus() == 0) {
                    showInviteDialog(message, position);
                }
            }
        }
    };

    private void showInviteDialog(final UserMessage message, final int position) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        final InviteDialogFragment fragment = InviteDialogFragment.newInstance(message);
        fragment.setConfirmClickListener(new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 1 ("同意") agrees and marks status 1, and which 0 ("拒绝") refuses and
                // marks status 2. The local status changes at once without waiting for the server,
                // so the redrawn row loses its red dot and no longer opens the dialog.
                if (which == 1) {
                    presenter.agreeInvite(message.getSenderId());
                    message.setDealStatus((byte) 1);
                    adapter.notifyItemChanged(position);
                } else if (which == 0) {
                    presenter.refuseInvite(message.getSenderId());
                    message.setDealStatus((byte) 2);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after state is saved, and
        // executePendingTransactions runs the add at once.
        transaction.add(fragment, "InviteDialogFragment").commitAllowingStateLoss();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void loadData(boolean refresh) {
        // Both refresh and load more ask for user messages, with refresh telling the presenter
        // whether to start over.
        presenter.loadUserMessages(refresh);
    }

    @Override
    public void showUserMessages(List<UserMessage> data, int page, boolean hasNext) {
        if (page == 1) {
            recyclerView.refreshComplete();
            adapter.setItems(data);
            if (data == null || data.isEmpty()) {
                stateLayout.showEmpty("暂无私信消息", "点击刷新");
                return;
            }
        } else {
            recyclerView.loadMoreComplete();
            adapter.appendItems(data);
        }
        // hasNext is inverted for setNoMore, so a page with hasNext false stops further load more.
        recyclerView.setNoMore(!hasNext);
    }
}
