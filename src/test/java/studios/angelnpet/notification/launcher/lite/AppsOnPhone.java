/*
 * Gives the tests a shared base: the Robolectric application, access to posted notifications, and
 * a search of a view tree for shown text. install and uninstall add or remove a launchable
 * activity in the shadow package manager, then deliver the matching package broadcast and run it
 * on the main looper. Subclasses install apps before starting the activity under test so the app
 * list already holds them. After each test the AppsManager obtained from GetInstance(app) is
 * cleaned up so its state does not carry into the next test.
 */
package studios.angelnpet.notification.launcher.lite;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import studios.angelnpet.lib.apps.AppsManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the application, launchable apps installed on and removed from Robolectric's
 * package manager, and the texts on a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppsOnPhone {
    /**
     * Resource id under which install registers the bitmap drawable; info.icon must hold the same
     * id for the package manager to resolve that icon for the package.
     */
    private static final int ICON = 0x7f7f0001;

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endAppsManager() {
        AppsManager.GetInstance(app).cleanup();
    }

    protected ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Installs a launchable app with a bitmap icon, or none; returns its activity's name. */
    protected String install(String pkg, String label, boolean bitmapIcon) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Without a bitmap icon, info.icon keeps its default, so the app has no icon resource of
        // its own.
        if (bitmapIcon) {
            info.icon = ICON;
            pm.addDrawableResolution(pkg, ICON, new BitmapDrawable(app.getResources(),
                    Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
        }
        pm.addOrUpdateActivity(info);
        // Only activities with a MAIN/LAUNCHER filter count as launchable, so the filter is
        // registered on the exact component the activity was added under.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
        // The returned activity name is what the tests save as a slot setting, and later compare
        // against what was saved.
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
        return info.name;
    }

    protected void uninstall(String pkg) {
        // Rebuilds the same component name that install used (pkg + ".Main"); the intent filter,
        // the activity and the package are removed before the removal broadcast goes out.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.clearIntentFilterForActivity(activity);
        pm.removeActivity(activity);
        pm.removePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
    }

    private void broadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // helper returns, so a test sees the updated state at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView under view with the given text, or null. */
    protected static TextView findText(View view, CharSequence text) {
        // Only shown views match, so views that are GONE or sit under hidden parents are skipped;
        // the search is depth-first and returns the first match in child order.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
