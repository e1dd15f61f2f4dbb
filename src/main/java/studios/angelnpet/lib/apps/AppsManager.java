/*
 * Keeps one cached list of launchable activities for the whole process and refreshes it when
 * packages are installed or removed. GetInstance creates the singleton and registers a package
 * broadcast receiver on the application context. GetApps queries the PackageManager only while the
 * list is empty, so ResetList and SortList make the next call query again. cleanup unregisters the
 * receiver and drops the singleton, so this instance must not be used afterwards.
 */
package studios.angelnpet.lib.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsManager {

    private static final String TAG = "AppsManager";
    private static AppsManager s_theInstance = null;

    private boolean m_filterSelf = true;
    private boolean m_sortList = false;
    private Context m_context = null;
    private ArrayList<ResolveInfo> m_listApps = null;

    /**
     * Rebuilds the list when any package is added or removed, so installs and uninstalls appear
     * without the caller querying again.
     */
    private final BroadcastReceiver m_Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                RebuildList();
            }
        }
    };

    private AppsManager(Context context) {
        // Holding the application context keeps the long-lived singleton from holding on to an
        // activity.
        m_context = context.getApplicationContext();

        // register intent filter for detecting app added/removed
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        m_context.registerReceiver(m_Receiver, filter);
    }

    public static AppsManager GetInstance(Context context) {
        if (s_theInstance == null) {
            s_theInstance = new AppsManager(context);
            s_theInstance.m_listApps = new ArrayList<ResolveInfo>();
        }
        return s_theInstance;
    }

    public void cleanup() {
        ResetList();
        m_context.unregisterReceiver(m_Receiver);
        s_theInstance = null;
        m_context = null;
    }

    public void ResetList() {
        m_listApps.clear();
    }

    public void RebuildList() {
        m_listApps.clear();
        // Reuses the filterSelf value from the last GetApps call.
        GetApps(m_filterSelf);
    }

    public ArrayList<ResolveInfo> GetApps(boolean filterSelf) {
        // The flag is saved even when the cached list is returned unchanged, so a new value only
        // takes effect after the next reset or rebuild.
        m_filterSelf = filterSelf;
        if (m_listApps.isEmpty())
        {
            PackageManager pm = m_context.getPackageManager();

            // get launchable app list from system
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
            if (m_sortList)
                Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));

            if (appList != null) {
                for (ResolveInfo item : appList) {
                    String pkgName = item.activityInfo.packageName;
                    // Keeps only packages that also have a launch intent; a package with several
                    // launcher activities adds one entry per activity.
                    if (pm.getLaunchIntentForPackage(pkgName) != null)
                    {
                        // filter launcher self
                        if (filterSelf && m_context.getApplicationInfo().packageName.equals(pkgName))
                            continue;

                        // show in list
                        m_listApps.add(item);
                    }
                }
            }
        }

        // Returns the internal list itself, so later resets or rebuilds change what the caller
        // holds.
        return m_listApps;
    }

    public ResolveInfo GetApp(int idx) {
        if (m_listApps == null || m_listApps.size() <= idx)
            return null;
        return m_listApps.get(idx);
    }

    public ResolveInfo GetAppUsingName(String name) {
        List<ResolveInfo> list = m_listApps;
        // With an empty cache it queries the system directly; that result is neither cached nor
        // filtered, and matching is on component class name, not label.
        if (m_listApps.isEmpty())
        {
            PackageManager pm = m_context.getPackageManager();

            // get launchable app list from system
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            list = pm.queryIntentActivities(mainIntent, 0);
        }

        if (list != null) {
            for (ResolveInfo item : list) {
                if (item.activityInfo != null) {
                    if (item.activityInfo.name.equals(name))
                        return item;
                } else {
                    if (item.serviceInfo.name.equals(name))
                        return item;
                }
            }
        }
        return null;
    }

    public void SortList(boolean sort) {
        if (m_sortList != sort) {
            m_sortList = sort;
            // Clearing forces the next GetApps call to query again in the new order; passing the
            // current value keeps the cache.
            ResetList();
        }
    }
}
