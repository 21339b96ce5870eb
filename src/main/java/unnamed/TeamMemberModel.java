/*
 * Fetches one page of a member's subordinates from ShareApi.getTeamMemberList. It asks
 * ApiClient.create for the client on every call and applies RxSchedulers.applySchedulers() before
 * TeamMemberPresenter subscribes.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;

import io.reactivex.Observable;

/**
 * The subordinates of one team member, a page at a time.
 */
public class TeamMemberModel implements BaseModel {

    public Observable<HttpResult<TeamMemberInfo>> getTeamMemberList(String id, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getTeamMemberList(id, page)
                .compose(RxSchedulers.<HttpResult<TeamMemberInfo>>applySchedulers());
    }
}
