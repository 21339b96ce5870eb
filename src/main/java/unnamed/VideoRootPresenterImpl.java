/*
 * Requests the channel tabs and turns the answer into one view state: the tabs, the empty view, or
 * the network error view with a toast. Each answer clears the abnormal views first, so only one of
 * these states shows at a time. The subscription is kept in disposables.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import io.reactivex.functions.Consumer;

public class VideoRootPresenterImpl extends VideoRootPresenter {

    public static VideoRootPresenterImpl create() {
        return new VideoRootPresenterImpl();
    }

    @Override
    public VideoRootModel createModel() {
        return new VideoRootModel();
    }

    /**
     * The view shows its loading view before this is called; the answer replaces it with the
     * tabs, the empty view or the network error view.
     */
    @Override
    public void requestTags(String type) {
        // No request is made when no view is attached.
        if (view == null) {
            return;
        }
        disposables.add(model.getChannelList(type).subscribe(new Consumer<HttpResult<TagBean>>() {
            @Override
            public void accept(HttpResult<TagBean> result) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                TagBean tagBean = result.getData();
                // A missing bean, a null list and an empty list all show the empty view and skip
                // the customer-service switch.
                if (tagBean == null || tagBean.mList == null || tagBean.mList.isEmpty()) {
                    view.showEmpty();
                    return;
                }
                // The customer-service switch state is passed to the view before the tabs are
                // shown.
                view.onCustomerServiceSwitch(tagBean.mCustomerService);
                // true marks the tabs as a refresh.
                view.showTags(tagBean.mList, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                view.showNetworkError();
                // The toast carries ErrorHandler.getMessage for the throwable, shown next to the
                // network error view.
                view.showToast(ErrorHandler.getMessage(throwable));
            }
        }));
    }
}
