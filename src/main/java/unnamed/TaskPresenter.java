/*
 * Abstract presenter contract that adds loadTasks, which TaskPresenterImpl implements.
 */
package unnamed;

/**
 * Presenter type of the task screen.
 */
public abstract class TaskPresenter extends BasePresenter<TaskView, TaskModel> {

    public abstract void loadTasks();
}
