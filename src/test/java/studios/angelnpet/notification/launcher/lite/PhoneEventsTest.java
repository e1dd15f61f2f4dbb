/*
 * Checks the app's reactions to system broadcasts. After boot completes with a saved slot, exactly
 * one notification must be posted. Package added and removed broadcasts must rebuild the
 * AppsManager list, which must never hold this app's own package. apps() reduces that list to
 * package names so membership is easy to test.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import studios.angelnpet.lib.apps.AppsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneEventsTest extends AppsOnPhone {

    private List<String> apps() {
        List<String> packages = new ArrayList<String>();
        for (ResolveInfo info : AppsManager.GetInstance(app).GetApps(true)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    @Test
    public void bootPostsNotificationWhenSlotIsSaved() {
        // The saved activity name was never installed; the test only needs a saved slot to be
        // present when boot is handled.
        Settings.saveSetting(app, 0, "com.example.alpha.Main");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void packageBroadcastsRebuildAppListWithoutThisApp() {
        assertFalse(apps().contains(app.getPackageName()));

        install("com.example.gamma", "Gamma", true);
        assertTrue(apps().contains("com.example.gamma"));
        uninstall("com.example.gamma");
        assertFalse(apps().contains("com.example.gamma"));
        assertFalse(apps().contains(app.getPackageName()));
    }
}
