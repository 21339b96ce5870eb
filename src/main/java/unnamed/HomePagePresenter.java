/*
 * Presenter of the home page: it loads the channel tabs and the pictures of each module and
 * reports every result to the view. Requests are kept in the inherited disposables. A call made
 * with no view attached does nothing, and every callback returns early once the view is gone.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import io.reactivex.functions.Consumer;

public class HomePagePresenter extends AbstractHomePagePresenter {

    public static HomePagePresenter newInstance() {
        return new HomePagePresenter();
    }

    @Override
    public HomePageModel createModel() {
        return new HomePageModel();
    }

    /**
     * The view shows its loading state before this is called (loadData); the answer replaces it
     * with the tabs, or with the error view and its retry button.
     */
    @Override
    public void requestChannelList(String type) {
        if (view == null) {
            return;
        }
        // Every channel request ends with onLoadFinish and hideStatusView, on success and on
        // failure alike, so the loading state started here never stays on screen.
        view.onLoadStart();
        disposables.add(model.getChannelList(type).subscribe(new Consumer<HttpResult<TagBean>>() {
            @Override
            public void accept(HttpResult<TagBean> result) {
                if (view == null) {
                    return;
                }
                view.onLoadFinish();
                view.hideStatusView();
                TagBean tagBean = result.getData();
                // No body, no list or an empty list all count as empty. The view then shows its
                // empty state, and neither the tabs nor the customer-service entry are touched.
                if (tagBean == null || tagBean.mList == null || tagBean.mList.isEmpty()) {
                    view.onLoadEmpty();
                    return;
                }
                // The int flag for the customer-service entry is set before the tabs are built.
                view.setCustomerServiceVisible(tagBean.mCustomerService);
                view.onChannelDataLoaded(tagBean.mList, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.onLoadFinish();
                view.hideStatusView();
                // On failure the view is told the load failed and shows its error view, then a
                // toast with ErrorHandler's text, such as the timeout text for a
                // SocketTimeoutException.
                view.onLoadError();
                view.showErrorView();
                view.showToast(ErrorHandler.getMessage(throwable));
            }
        }));
    }

    /**
     * A failed request hands the view null, which hides what the module would show.
     */
    @Override
    public void requestPicture(final int module) {
        if (view == null) {
            return;
        }
        // No loading state is shown for pictures. The module number captured by the callbacks is
        // sent back so the view knows which module the answer belongs to.
        disposables.add(model.getPicture(module).subscribe(new Consumer<HttpResult<PictureBean>>() {
            @Override
            public void accept(HttpResult<PictureBean> result) {
                if (view != null) {
                    // getData() may itself be null, which reaches the view just as a failure
                    // would.
                    view.onPictureDataLoaded(result.getData(), module);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    view.onPictureDataLoaded(null, module);
                }
            }
        }));
    }
}
