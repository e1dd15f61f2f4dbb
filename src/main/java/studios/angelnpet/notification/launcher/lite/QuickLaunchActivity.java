/*
 * Screen that shows up to NUM_SLOTS quick-launch slots and starts the app saved for a tapped slot.
 * onCreate binds the slot views, one shared click listener and the ad view. onResume reloads each
 * slot's saved name from Settings, resolves it through the AppsManager singleton and shows or
 * hides the slot, and onPause removes the listeners again. launchApp repeats the same lookup at
 * tap time and starts the matched component.
 */
package studios.angelnpet.notification.launcher.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import studios.angelnpet.lib.apps.AppsManager;
import studios.angelnpet.lib.utility.Logger;

public class QuickLaunchActivity extends Activity {
    private static final String TAG = "QuickLaunchActivity";
    private AppsManager m_appsManager = null;
    private TextView[] m_slot;
    private View.OnClickListener mSlotClickListener;
    private AdView mAdview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "onCreate");
        setContentView(R.layout.activity_quick_launch);

        // get apps manager instance
        m_appsManager = AppsManager.GetInstance(getApplicationContext());

        // create view references
        m_slot = new TextView[AppConstants.NUM_SLOTS];
        m_slot[0] = (TextView) findViewById(R.id.selection1);
        // Only two views are assigned, so NUM_SLOTS must stay at 2 or every loop over m_slot would
        // reach a null entry.
        m_slot[1] = (TextView) findViewById(R.id.selection2);

        // define a slot click handler
        mSlotClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int idx = 0; idx < AppConstants.NUM_SLOTS; idx++) {
                    // Comparing the tapped view with each slot view gives the slot index to
                    // launch.
                    if (v.equals(m_slot[idx])) {
                        // launch to selected app
                        launchApp(idx);
                    }
                }
            }
        };

        // clean up slot look (set to default text)
        for (int idx = 0; idx < AppConstants.NUM_SLOTS; idx++) {
            Settings.setEmptySlotLook(this, m_slot[idx]);
        }

        // admob
        mAdview = (AdView) findViewById(R.id.adView);
        AppConstants.initAdView(mAdview);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Analytics start and stop are paired with onStart and onStop, so each visible session is
        // tracked.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(TAG, "onResume");

        // refresh top slot
        for (int idx = 0; idx < AppConstants.NUM_SLOTS; idx++) {
            // Slots are reloaded on every resume, so choices saved elsewhere appear on return; a
            // slot with no saved name is collapsed with GONE.
            String appName = Settings.loadSetting(this, idx);
            if (appName != null)
            {
                ResolveInfo info = m_appsManager.GetAppUsingName(appName);
                Settings.updateSlotView(this, info, m_slot[idx]);
                m_slot[idx].setVisibility(View.VISIBLE);
            }
            else
            {
                Settings.setEmptySlotLook(this, m_slot[idx]);
                m_slot[idx].setVisibility(View.GONE);
            }

            // register click listener
            m_slot[idx].setOnClickListener(mSlotClickListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.v(TAG, "onPause");

        // unregister click listener
        for (int idx = 0; idx < AppConstants.NUM_SLOTS; idx++) {
            m_slot[idx].setOnClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "onDestroy");

        // cleanup admob
        if (mAdview != null) {
            mAdview.removeAllViews();
            mAdview.destroy();
        }
    }

    void launchApp(int slot) {
        // Reads the saved name again at tap time rather than relying on what onResume showed.
        String appName = Settings.loadSetting(this, slot);

        if (appName != null)
        {
            ResolveInfo info = m_appsManager.GetAppUsingName(appName);
            // the saved app may have been uninstalled
            if (info == null)
                return;

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A match without activityInfo falls back to the service component's package and class
            // name.
            if (info.activityInfo != null)
                mainIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            else
                mainIntent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            // NEW_TASK starts the target in its own task; the other two flags bring an already
            // running target forward instead of stacking a new copy.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mainIntent);
        }
    }
}
