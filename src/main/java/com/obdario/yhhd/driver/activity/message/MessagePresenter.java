/*
 * Loads paged notice and user-message lists from the server and answers team invitations, pushing
 * every outcome into a MessageView. Both list loads share the single pageNum field: a refresh
 * resets it to zero, each request asks for pageNum + 1, and it moves only when a page with items
 * arrives. Every request is tagged with the presenter, so detach cancels whatever is still
 * running. The two invite methods wrap a PUT in a loading dialog and do not read the response
 * body.
 */
package com.obdario.yhhd.driver.activity.message;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessagePresenter extends BasePresenter<MessageView> {
    /**
     * Last page number that arrived with items, shared by notices and user messages; 0 means
     * nothing is loaded yet, so the next request asks for page 1.
     */
    private int pageNum = 0;

    public MessagePresenter(Context context, MessageView view) {
        super(context, view);
    }

    /**
     * Fetches the next notice page, five items per page, or page 1 when isRefresh is true.
     * Example: after pages 1 and 2 have loaded, pageNum is 2 and a load-more requests page 3.
     */
    public void loadNotices(boolean isRefresh) {
        if (isRefresh) {
            this.pageNum = 0;
        }
        OkGo.<BaseResult<PageList<NoticeBean>>>get(ApiUrls.NOTICE_LIST_URL)
                .params("clientType", 1)
                .params("pageNum", this.pageNum + 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageSize", 5).tag(this).execute(new JsonCallback<BaseResult<PageList<NoticeBean>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading text goes to the view through its onFailure callback before the
                // request is sent.
                MessagePresenter.this.getView().onFailure("正在加载");
            }


            @Override
            public void onSuccess(BaseResult<PageList<NoticeBean>> baseResult, Call call, Response response) {
                // A server-side failure shows a network error toast, and onAfter then also reports
                // an empty page for the same response.
                if (baseResult.isSuccess()) {
                    MessagePresenter.this.showNotices(baseResult.getResponse());
                }
                else {
                    MessagePresenter.this.showToastRes(R.string.network_err);
                }
            }

            // onAfter runs on both success and error, so the view's loading state is always
            // closed. A failed page ends the refresh or load-more as an empty page that leaves
            // more to load.
            @Override
            public void onAfter(BaseResult<PageList<NoticeBean>> pageListBaseResult, Exception e) {
                super.onAfter(pageListBaseResult, e);
                if (pageListBaseResult == null || !pageListBaseResult.isSuccess()) {
                    MessagePresenter.this.getView().showNotices(null, MessagePresenter.this.pageNum + 1, false);
                }
                MessagePresenter.this.getView().onComplete();
            }
        });
    }

    /**
     * Turns a successful response into one view call. A null page or an empty list passes hasMore
     * true and leaves pageNum unchanged, so a later load-more asks for the same page again. When
     * there are items, pageNum takes the server's page number, and the flag is true only when that
     * page equals the total page count. For example, page 3 of 3 passes true and page 2 of 3
     * passes false.
     */
    private void showNotices(PageList<NoticeBean> noticeBeanPageList) {
        if (noticeBeanPageList == null) {
            getView().showNotices(null, this.pageNum + 1, true);
            return;
        }
        List<NoticeBean> noticeBeans = noticeBeanPageList.getTarget();
        if (noticeBeans == null || noticeBeans.isEmpty()) {
            getView().showNotices(noticeBeans, noticeBeanPageList.getPageNum(), true);
            return;
        }
        this.pageNum = noticeBeanPageList.getPageNum();
        if (noticeBeanPageList.getPageNum() == noticeBeanPageList.getPages()) {
            getView().showNotices(noticeBeans, noticeBeanPageList.getPageNum(), true);
        } else {
            getView().showNotices(noticeBeans, noticeBeanPageList.getPageNum(), false);
        }
    }

    /**
     * Uses the same paging as loadNotices, but for the current user's messages at ten items per
     * page. Because both loads use one pageNum field, switching lists without a refresh continues
     * from the other list's page number.
     */
    public void loadUserMessages(boolean isRefresh) {
        if (isRefresh) {
            this.pageNum = 0;
        }
        OkGo.<BaseResult<PageList<UserMessage>>>get(ApiUrls.MESSAGE_LIST_ALT_URL + "/page")
                .params("clientType", 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("pageNum", this.pageNum + 1)
                .params("pageSize", 10).tag(this).execute(new JsonCallback<BaseResult<PageList<UserMessage>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                MessagePresenter.this.getView().onFailure("正在加载");
            }


            @Override
            public void onSuccess(BaseResult<PageList<UserMessage>> baseResult, Call call, Response response) {
                if (baseResult.isSuccess()) {
                    MessagePresenter.this.showUserMessages(baseResult.getResponse());
                }
                else {
                    MessagePresenter.this.showToastRes(R.string.network_err);
                }
            }

            @Override
            public void onAfter(BaseResult<PageList<UserMessage>> pageListBaseResult, Exception e) {
                // On failure this path reports an empty page with the flag true, the opposite
                // value from the notice failure path, before onComplete closes the loading state.
                super.onAfter(pageListBaseResult, e);
                if (pageListBaseResult == null || !pageListBaseResult.isSuccess()) {
                    MessagePresenter.this.getView().showUserMessages(null, MessagePresenter.this.pageNum + 1, true);
                }
                MessagePresenter.this.getView().onComplete();
            }
        });
    }

    /**
     * Mirrors showNotices with every flag reversed. A null or empty page passes false, page 3 of 3
     * passes false and page 2 of 3 passes true.
     */
    private void showUserMessages(PageList<UserMessage> messagePageList) {
        if (messagePageList == null) {
            getView().showUserMessages(null, this.pageNum + 1, false);
            return;
        }
        List<UserMessage> userMessages = messagePageList.getTarget();
        if (userMessages == null || userMessages.isEmpty()) {
            getView().showUserMessages(userMessages, messagePageList.getPageNum(), false);
            return;
        }
        this.pageNum = messagePageList.getPageNum();
        if (messagePageList.getPageNum() == messagePageList.getPages()) {
            getView().showUserMessages(userMessages, messagePageList.getPageNum(), false);
        } else {
            getView().showUserMessages(userMessages, messagePageList.getPageNum(), true);
        }
    }

    /**
     * Refuses the sender's team invitation: sends the user id, sender id and token as a PUT.
     * onSuccess ignores the result, so the only feedback is the loading dialog shown and hidden
     * around the call.
     */
    public void refuseInvite(String senderId) {
        OkGo.put(ApiUrls.MEMBER_INVITE_DISAGREE_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("senderId", senderId)
                .params("token", HhdApplication.getHApplication().getToken()).tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                MessagePresenter.this.showLoading("正在处理");
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
            }

            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                super.onAfter(baseResult, e);
                MessagePresenter.this.hideLoading();
            }
        });
    }

    /**
     * Accepts the sender's team invitation: same shape as refuseInvite but against the agree
     * URL, and the result body is likewise ignored.
     */
    public void agreeInvite(String senderId) {
        OkGo.put(ApiUrls.MEMBER_INVITE_AGREE_URL).params("userId", HhdApplication.getHApplication().getCurrentUserId()).params("senderId", senderId).params("token", HhdApplication.getHApplication().getToken()).tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                MessagePresenter.this.showLoading("正在处理");
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
            }

            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                super.onAfter(baseResult, e);
                MessagePresenter.this.hideLoading();
            }
        });
    }

    /**
     * Cancelling by tag before the base class detaches keeps pending list and invite callbacks
     * from reaching the view afterwards.
     */
    @Override
    public void detach() {
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
