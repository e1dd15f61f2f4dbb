/*
 * Checks the settings screen and the Settings calls it relies on. Opening the screen shows the
 * saved slots and posts an ongoing notification, or removes it when no slot is saved. The
 * notification's tap intent opens the quick-launch screen, and the sort checkbox is stored in the
 * SettingsPreference file and makes AppsManager order apps by label. The about box must show
 * version and build, and slot indexes past the two slots are neither saved nor loaded.
 */
package studios.angelnpet.notification.launcher.lite;

import android.app.Notification;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import studios.angelnpet.lib.apps.AppsManager;
import studios.angelnpet.lib.utility.SystemUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppsOnPhone {

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> appLabels() {
        List<String> labels = new ArrayList<String>();
        // Labels are collected in list order so that the tests can compare the ordering itself.
        for (ResolveInfo info : AppsManager.GetInstance(app).GetApps(true)) {
            labels.add(info.loadLabel(app.getPackageManager()).toString());
        }
        return labels;
    }

    @Test
    public void showsSavedSlotsAndSetsOrRemovesNotification() {
        Settings.saveSetting(app, 1, install("com.example.alpha", "Alpha", true));
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Only index 1 was saved, so selection1 shows the empty_slot text and selection2 shows
        // Alpha.
        assertEquals(app.getString(R.string.empty_slot), text(activity, R.id.selection1));
        assertEquals("Alpha", text(activity, R.id.selection2));
        Notification notification = notifications().getAllNotifications().get(0);
        // The notification must carry FLAG_ONGOING_EVENT, the flag for a notification that stays
        // in place while its slots are set.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // With the only slot cleared, opening a second settings screen must remove the
        // notification the first one posted.
        Settings.saveSetting(app, 1, null);
        Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(0, notifications().size());
    }

    @Test
    public void notificationTapOpensQuickLaunch() throws Exception {
        Settings.saveSetting(app, 0, install("com.example.alpha", "Alpha", true));
        Robolectric.setupActivity(SettingsActivity.class);

        // send() fires the notification's PendingIntent; the started activity is recorded on the
        // application's shadow, not on the settings activity.
        notifications().getAllNotifications().get(0).contentIntent.send();
        assertEquals(QuickLaunchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortOptionIsStoredAndSortsAppsByLabel() {
        install("com.example.a", "Zulu", true);
        install("com.example.b", "Alpha", true);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Without sorting, the list keeps install order, so Zulu comes before Alpha; after the
        // checkbox is ticked, the same list must read Alpha, Zulu.
        assertEquals(List.of("Zulu", "Alpha"), appLabels());

        activity.findViewById(R.id.checkboxSortApp).performClick();
        // The option is read straight from the SettingsPreference file under PreferenceSortApp,
        // with false as the default when the key is missing.
        assertTrue(app.getSharedPreferences("SettingsPreference", 0).getBoolean("PreferenceSortApp", false));
        assertEquals(List.of("Alpha", "Zulu"), appLabels());
    }

    @Test
    public void aboutBoxShowsVersionAndBuild() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.settingsIcon).performClick();
        // Idling lets the fragment transaction commit, so the dialog can be found by its tag and
        // its views read.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SettingsActivity");
        assertEquals("Version 1.0", ((TextView) about.getDialog().findViewById(R.id.version)).getText().toString());
        assertEquals("Build " + SystemUtils.getAppBuildVerString(app),
                ((TextView) about.getDialog().findViewById(R.id.build)).getText().toString());
    }

    @Test
    public void slotsBeyondTheTwoLoadAndSaveNothing() {
        // Index 2 lies past the two slots: save returns false, no SelectionSlot2 key is written,
        // and load returns null.
        assertFalse(Settings.saveSetting(app, 2, "com.example.alpha.Main"));
        assertFalse(app.getSharedPreferences("SettingsPreference", 0).contains("SelectionSlot2"));
        assertNull(Settings.loadSetting(app, 2));
    }
}
