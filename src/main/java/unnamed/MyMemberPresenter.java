/*
 * Pages a member list of one type for MyMemberView, with the paging state in two fields that
 * refresh and loadMore share. Each request is a subscription in disposables, and callbacks drop
 * their result once the view is gone.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the members of one type: refresh(type) starts at page 1, loadMore(type) asks for the next one.
 */
public class MyMemberPresenter extends BasePresenter<MyMemberView, MyMemberModel> {

    /**
     * Next page to request; refresh sets it to 2, and loadMore sets it to the fetched page plus
     * one.
     */
    public int page = 1;
    /**
     * Last page the server reported; once page exceeds it, loadMore stops without a request.
     */
    public int lastPage = 1;

    @Override
    public MyMemberModel createModel() {
        return new MyMemberModel();
    }

    public void refresh(String type) {
        // The view is used before the null checks the callbacks make, so refresh expects an
        // attached view.
        view.hideAbnormalViews();
        disposables.add(model.getMyMemberList(type, 1).subscribe(new Consumer<HttpResult<MyMemberBean>>() {
            @Override
            public void accept(HttpResult<MyMemberBean> result) {
                if (view == null) return;
                MyMemberBean bean = result.getData();
                List<MyMemberBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                view.clearData();
                // An empty first page leaves page and lastPage as they were and turns load-more
                // off.
                if (list == null || list.isEmpty()) {
                    view.showEmpty();
                    view.setLoadMoreEnabled(false);
                    return;
                }
                // Example: a first page with mLastPage 3 gives page 2 and lastPage 3; two loadMore
                // calls fetch pages 2 and 3, then 4 > 3 ends paging.
                page = 2;
                lastPage = bean.mList.mLastPage;
                view.showData(list, true, bean.mTotalValidVisit, bean.mMemberCount);
                view.setLoadMoreEnabled(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showNetworkError();
            }
        }));
    }

    public void loadMore(String type) {
        view.hideAbnormalViews();
        if (page > lastPage) {
            view.showNoMoreData();
            return;
        }
        // Captured so the handler advances from the page actually requested, even if page changes
        // in the meantime.
        final int current = page;
        disposables.add(model.getMyMemberList(type, current).subscribe(new Consumer<HttpResult<MyMemberBean>>() {
            @Override
            public void accept(HttpResult<MyMemberBean> result) {
                if (view == null) return;
                MyMemberBean bean = result.getData();
                List<MyMemberBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                if (list == null || list.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                page = current + 1;
                lastPage = bean.mList.mLastPage;
                view.showData(list, false, bean.mTotalValidVisit, bean.mMemberCount);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showLoadMoreError();
            }
        }));
    }
}
