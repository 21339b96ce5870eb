/*
 * Fetches one page of invited users of a state for InviteUserPresenter, with RxSchedulers'
 * schedulers applied.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;

import io.reactivex.Observable;

/**
 * Invited users by state (1 with a first withdrawal, 0 without), a page at a time.
 */
public class InviteUserModel implements BaseModel {

    /**
     * A new ShareApi client is built on every call, against the current base URL.
     */
    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<InviteUserBean>> getInviteUserList(int state, int page) {
        return api().getInviteUserList(state, page).compose(RxSchedulers.<HttpResult<InviteUserBean>>applySchedulers());
    }
}
