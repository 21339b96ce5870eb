/*
 * The list screen that WithdrawRecordPresenter drives. showData gets isRefresh true only from a
 * refresh, setLoadMoreEnabled follows whether pages are left, and hideAbnormalViews is called
 * before each new state.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;

import java.util.List;

/**
 * A paged list as WithdrawRecordPresenter fills it.
 */
public interface WithdrawRecordView extends BaseFragmentView {

    void showData(List<WithdrawRecordListBean.ListBean.DataBean> list, boolean isRefresh);

    void clearData();

    void setLoadMoreEnabled(boolean enable);

    void showEmpty();

    void showNetworkError();

    void showLoadMoreError();

    void showNoMoreData();

    void hideAbnormalViews();
}
