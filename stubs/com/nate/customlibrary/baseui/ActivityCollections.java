// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created. BaseActivity adds each one in
 * onCreate and removes it in onDestroy.
 */
public class ActivityCollections {

    private static final ActivityCollections INSTANCE = new ActivityCollections();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityCollections() {
    }

    public static ActivityCollections getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity except the most recently created one that is not already finishing.
     */
    public void clearToTop() {
        Activity top = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                top = activities.get(i);
                break;
            }
        }
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != top && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
