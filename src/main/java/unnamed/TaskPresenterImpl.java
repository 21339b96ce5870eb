/*
 * Implements loadTasks by subscribing to TaskModel.getTaskList and routing the outcome to
 * TaskView. The subscription is added to the disposables held by BasePresenter.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;

import io.reactivex.functions.Consumer;

/**
 * Loads the red-packet tasks: a list shows them, no task shows the empty view, a failure the
 * network error view.
 */
public class TaskPresenterImpl extends TaskPresenter {

    @NonNull
    public static TaskPresenterImpl newInstance() {
        return new TaskPresenterImpl();
    }

    @Override
    public TaskModel createModel() {
        return new TaskModel();
    }

    @Override
    public void loadTasks() {
        // With no view or model set, no request is made at all.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getTaskList().subscribe(new Consumer<HttpResult<TaskInfoBean>>() {
            @Override
            public void accept(HttpResult<TaskInfoBean> result) {
                // The view may have gone by the time the answer arrives, so nothing is shown then.
                if (view == null) {
                    return;
                }
                TaskInfoBean data = result.getData();
                // Missing data and an empty list both count as empty, so true selects the empty
                // view rather than the error view.
                if (data == null || data.mList == null || data.mList.isEmpty()) {
                    view.showEmptyOrError(true);
                } else {
                    view.showTaskList(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                // false selects the network error view, and the throwable is then passed on to
                // ErrorHandler.
                view.showEmptyOrError(false);
                ErrorHandler.handle(throwable);
            }
        }));
    }
}
