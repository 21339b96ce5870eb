/*
 * Model contract for TeamListPresenter: getTeamList(page) returns one page of TeamListBean,
 * starting at 1.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import io.reactivex.Observable;

/**
 * Source of the partner's subordinate list, a page at a time.
 */
public interface TeamApi extends BaseModel {

    Observable<HttpResult<TeamListBean>> getTeamList(int page);
}
