/*
 * Runs friend and disciple searches for the view. Each search shows a loading message and
 * subscribes through the model. It ends with hideLoading followed by either the result or, through
 * onError, a toast and the no-data view. Subscriptions go into the base disposables.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;

import io.reactivex.functions.Consumer;

public class SearchPresenter extends BaseSearchPresenter {

    public static SearchPresenter newInstance() {
        return new SearchPresenter();
    }

    @Override
    public ISearchModel createModel() {
        return new SearchModel();
    }

    /**
     * Both searches share this handler; ErrorHandler.getMessage turns the failure, including an
     * ApiException from a non-200 code, into the toast text.
     */
    public final Consumer<Throwable> onError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.showToast(ErrorHandler.getMessage(throwable));
                view.showNoDataView();
            }
        };
    }

    @Override
    public void searchFriend(String keyword) {
        // With no view attached nothing is started, so no loading indicator is left showing.
        if (view == null) {
            return;
        }
        view.showLoading("搜索中...");
        disposables.add(model.searchFriend(keyword).subscribe(new Consumer<HttpResult<SearchBean>>() {
            @Override
            public void accept(HttpResult<SearchBean> result) {
                // The view can be detached while the request runs, so it is checked again before
                // use.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.showSearchResult(result.getData());
            }
        }, onError()));
    }

    @Override
    public void searchDisciple(String keyword) {
        if (view == null) {
            return;
        }
        view.showLoading("搜索中...");
        disposables.add(model.searchDisciple(keyword).subscribe(new Consumer<HttpResult<SearchDiscipleBean>>() {
            @Override
            public void accept(HttpResult<SearchDiscipleBean> result) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.showDiscipleResult(result.getData());
            }
        }, onError()));
    }
}
