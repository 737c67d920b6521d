package unnamed;

import android.app.Activity;
import android.view.View;

public abstract class ActivityViews {
    /**
     * Helper method used to find a view by id. If the view cannot be found, it will throw an IllegalArgumentException.
     *
     * @param activity The activity in which we want to find the view with the given id.
     * @param id       The id of the view that we want to retrieve.
     * @param <T>      The type of the view to return.
     * @return The view with the given id.
     */
    public static <T extends View> T findRequiredView(final Activity activity, final int id) {
        // requireViewById throws IllegalArgumentException when no view has the id, so this never
        // returns null.
        return activity.requireViewById(id);
    }
}
