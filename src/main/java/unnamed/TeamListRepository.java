/*
 * Fetches one page of the team list. Each call builds a ShareApi client for the configured base
 * URL, requests the page with a fixed first argument of "1", and applies the shared RxSchedulers
 * transform.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import io.reactivex.Observable;

public class TeamListRepository implements TeamApi {

    @NonNull
    public static TeamListRepository newInstance() {
        return new TeamListRepository();
    }

    @Override
    public Observable<HttpResult<TeamListBean>> getTeamList(int page) {
        ShareApi api = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
        return api.getTeamList("1",page)
                .compose(RxSchedulers.applySchedulers());


    }
}
