/*
 * What the details presenter drives: the loaded member on success, or an error text on failure.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.UserDetailsBean;

public interface UserDetailsView extends BaseView {

    void showUserDetails(UserDetailsBean userDetailsBean);

    void showError(String desc);
}
