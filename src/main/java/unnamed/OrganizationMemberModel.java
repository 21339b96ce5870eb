/*
 * Fetches one page of the subordinate list through a ShareApi client built per call, composed with
 * the shared RxSchedulers transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import io.reactivex.Observable;

/**
 * The user's subordinates; type "1" direct, "2" second level.
 */
public class OrganizationMemberModel implements BaseModel {

    /**
     * page counts from 1, as OrganizationMemberPresenter sends it.
     */
    public Observable<HttpResult<TeamListBean>> getTeamList(String type, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getTeamList(type, page)
                .compose(RxSchedulers.<HttpResult<TeamListBean>>applySchedulers());
    }
}
