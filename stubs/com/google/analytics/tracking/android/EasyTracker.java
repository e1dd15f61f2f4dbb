// Stand-in for Google Analytics' EasyTracker (analytics service, not served here): it tracks and
// sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker s_instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return s_instance;
    }

    /**
     * Does nothing here; the real EasyTracker starts tracking this activity and sends its view.
     */
    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
