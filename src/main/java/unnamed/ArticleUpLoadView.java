package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;

import java.util.List;

/**
 * A paged list as ArticleUpLoadPresenter fills it.
 */
public interface ArticleUpLoadView extends BaseFragmentView {

    void showItems(List<ArtivleUpdataBean.ListBean> list, boolean isRefresh);

    void clearItems();

    void setLoadMoreEnabled(boolean enable);

    void showEmpty();

    void showNetworkError();

    void showLoadMoreError();

    void showNoMoreData();

    void hideAbnormal();
}
