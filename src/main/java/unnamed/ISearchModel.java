/*
 * Declares the two keyword searches of the user's circle; each returns an Observable of the server
 * reply, friends wrapped in SearchBean and disciples in SearchDiscipleBean.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;

import io.reactivex.Observable;

/**
 * Searches among the signed-in user's friends (levels 1 and 2) or disciples (level 3).
 */
public interface ISearchModel extends BaseModel {

    Observable<HttpResult<SearchBean>> searchFriend(String keyword);

    Observable<HttpResult<SearchDiscipleBean>> searchDisciple(String keyword);
}
