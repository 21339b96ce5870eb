/*
 * Fetches the task list through a ShareApi built for the configured base URL and applies
 * RxSchedulers.applySchedulers(), so TaskPresenterImpl can subscribe to the result directly.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;

import io.reactivex.Observable;

/**
 * Red-packet tasks with their progress.
 */
public class TaskModel implements BaseModel {

    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<TaskInfoBean>> getTaskList() {
        return api().getTaskList().compose(RxSchedulers.<HttpResult<TaskInfoBean>>applySchedulers());
    }
}
