/*
 * Callbacks MinePresenter uses; onLoadFailed is shared by the user-info, menu and picture
 * requests, so it can fire more than once per load.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.MenuShowBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;

/**
 * The mine tab as its presenter sees it.
 */
public interface MineView extends BaseFragmentView {

    void showUserInfo(UserInfoBean userInfoBean);

    void showMenu(MenuShowBean menuShowBean);

    void showPictures(PictureBean pictureBean);

    void onLoadFailed();
}
