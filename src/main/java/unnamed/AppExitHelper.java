/*
 * Tracks activities in a list owned by a lazily created singleton and finishes all of them, all
 * but one class, or every activity of one class. Each finish loop walks a copy of the list, so
 * removals during the loop don't disturb the iteration.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were opened, so they can be finished together.
 */
public class AppExitHelper {

    public static AppExitHelper instance;

    public List<Activity> activities = new ArrayList<>();

    /**
     * synchronized guards only the creation of the instance, not the list.
     */
    public static synchronized AppExitHelper getInstance() {
        if (instance == null) {
            instance = new AppExitHelper();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // Walks a copy, so a removeActivity call on the live list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares exact classes, so a subclass of cls is finished as well.
            if (activity.getClass() != cls) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * True while the app has an open screen and a signed-in user.
     */
    public boolean isLogin() {
        // Any non-empty value stored under "xpqod" counts.
        return !activities.isEmpty()
                && !TextUtils.isEmpty(SpUtils.getString(MyApplication.getContext(), "xpqod"));
    }
}
