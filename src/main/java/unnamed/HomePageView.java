/*
 * Callbacks the home page presenter drives: loading start and finish, the empty, error and status
 * views, the customer-service flag, and the loaded channels and module pictures.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import java.util.List;

/**
 * What the home page offers its presenter.
 */
public interface HomePageView extends BaseFragmentView {

    void onLoadError();

    void loadData();

    void onLoadEmpty();

    void onLoadStart();

    void onLoadFinish();

    void showErrorView();

    void hideStatusView();

    /**
     * Takes the flag as the server sends it, as an int rather than a boolean.
     */
    void setCustomerServiceVisible(int isOpen);

    void onChannelDataLoaded(List<TagBean.ListBean> dataBean, boolean success);

    void onPictureDataLoaded(PictureBean dataBean, int module);
}
