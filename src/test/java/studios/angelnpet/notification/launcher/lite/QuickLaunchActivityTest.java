/*
 * Checks the quick-launch screen built from saved slots. A filled slot shows its app's label with
 * a drawable on top, and a tap starts that app's launcher activity with FLAG_ACTIVITY_NEW_TASK
 * set. An empty slot is GONE, and a slot whose app was uninstalled after the screen opened starts
 * nothing.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickLaunchActivityTest extends AppsOnPhone {

    @Test
    public void tapStartsTheSlotsAppAndEmptySlotIsHidden() {
        // an app without an icon of its own gets the platform's adaptive icon
        Settings.saveSetting(app, 1, install("com.example.beta", "Beta", false));
        QuickLaunchActivity activity = Robolectric.setupActivity(QuickLaunchActivity.class);
        // Slot indexes start at 0, so index 1 is shown in selection2, while selection1 (index 0,
        // never saved) must be hidden.
        TextView slot = (TextView) activity.findViewById(R.id.selection2);
        assertEquals(View.GONE, activity.findViewById(R.id.selection1).getVisibility());
        assertEquals("Beta", slot.getText().toString());
        // Compound drawables come in left, top, right, bottom order, so index 1 is the icon above
        // the label.
        assertNotNull(slot.getCompoundDrawables()[1]);

        slot.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.beta", started.getComponent().getPackageName());
        assertEquals("com.example.beta.Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void slotWhoseAppWasUninstalledStartsNothing() {
        Settings.saveSetting(app, 0, install("com.example.alpha", "Alpha", true));
        QuickLaunchActivity activity = Robolectric.setupActivity(QuickLaunchActivity.class);

        // The app is removed only after the screen is built, so the slot still shows it; the tap
        // itself must notice the app is gone.
        uninstall("com.example.alpha");
        activity.findViewById(R.id.selection1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
