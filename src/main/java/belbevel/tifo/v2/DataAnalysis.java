/*
 * Static helpers that send screen views and events through the EasyTracker instance for the given
 * context. logView sets the screen-name field "&cd" on the tracker before sending an app-view hit,
 * so later hits from that tracker carry the same name. The constants are category and action
 * strings meant for callers of logEvent.
 */
package belbevel.tifo.v2;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class DataAnalysis {

    public static final String CATEGORY_STRISCIONI = "Striscioni";
    public static final String ACTION_CREA_STRISCIONE = "Crea striscione";
    public static final String ACTION_SALVA = "Salva";
    public static final String CATEGORY_CONDIVISIONE = "Condivisione";

    public static EasyTracker getTracker(Context context) {
        return EasyTracker.getInstance(context);
    }

    public static void logView(Context context, String name) {
        EasyTracker tracker = getTracker(context);
        tracker.set("&cd", name);
        tracker.send(MapBuilder.createAppView().build());
    }

    public static void logEvent(Context context,String category,String action,String label) {
        EasyTracker tracker = getTracker(context);
        tracker.send(MapBuilder.createEvent(category, action, label, null).build());
    }

    /**
     * Same as the four-argument form, but sends no label and no value.
     */
    public static void logEvent(Context context,String category,String action) {
        EasyTracker tracker = getTracker(context);
        tracker.send(MapBuilder.createEvent(category, action, null, null).build());
    }
}
