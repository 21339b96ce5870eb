/*
 * Callbacks the friend search presenter drives: no match, a friend search result, or a disciple
 * search result.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;

/**
 * What the friend search screen offers its presenter.
 */
public interface ISearchView extends BaseView {

    void showNoDataView();

    void showSearchResult(SearchBean searchBean);

    void showDiscipleResult(SearchDiscipleBean searchDiscipleBean);
}
