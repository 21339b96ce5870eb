/*
 * Callbacks the income detail presenter drives: rows to show or append, clearing, the load-more
 * switch, and the empty, error and load-more states.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;

import java.util.List;

/**
 * A paged list as IncomeDetailPresenter fills it.
 */
public interface IncomeDetailView extends BaseView {

    void showData(List<IncomeDetailBean.ListBean.DataBean> list, boolean isRefresh);

    void clearData();

    void setLoadMoreEnabled(boolean enable);

    void showEmpty();

    void showError();

    void showLoadMoreFailure();

    void showLoadMoreEmpty();

    void hideAbnormalViews();
}
