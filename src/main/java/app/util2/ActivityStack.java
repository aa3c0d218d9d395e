package app.util2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, oldest first. Screens attach themselves when created and detach
 * when destroyed.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void detach(Activity activity) {
        activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        attach(activity);
    }

    public void removeActivity(Activity activity) {
        detach(activity);
    }

    /**
     * Finishes every tracked activity except the last attached one, which is the screen that
     * calls this (the login screen after logout).
     */
    public void clear() {
        int size = activities.size();
        if (size == 0) {
            return;
        }
        Activity last = activities.get(size - 1);
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != last) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * Finishes every tracked activity, which leaves the app.
     */
    public void release() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
