/*
 * Shows one of two loading outcomes: a task list, or showEmptyOrError, where true means empty and
 * false means failure.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;

/**
 * Task screen as its presenter sees it.
 */
public interface TaskView extends BaseView {

    void showTaskList(TaskInfoBean taskInfoBean);

    void showEmptyOrError(boolean isEmpty);
}
