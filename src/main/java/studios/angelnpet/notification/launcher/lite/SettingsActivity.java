/*
 * Settings screen that shows the chosen app slots, opens the selection screen and the about
 * dialog, and keeps a sort-apps flag in the "SettingsPreference" store. onCreate wires the views,
 * reads the flag and applies it to the shared AppsManager. onResume reloads each slot's saved app
 * name and redraws it, so picks made on the selection screen appear on return. Analytics tracking
 * and the ad view follow the activity's start, stop and destroy.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import studios.angelnpet.lib.apps.AppsManager;

public class SettingsActivity extends FragmentActivity {
	private static final String TAG = "SettingsActivity";
	
	private AppsManager m_appsManager = null;
	private TextView[] m_slot;
	private AdView mAdview;
	
	private ImageButton m_settingButton;
	private Button m_selectionButton;
	
	private boolean m_sortAppList;
	private CheckBox m_cbSortApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		//open the app selection screen
		m_selectionButton = (Button)findViewById(R.id.selectionButton);
		m_selectionButton.setOnClickListener(new View.OnClickListener() {                           
			@Override
			public void onClick(View v) {
				Intent activityIntent = new Intent();
				activityIntent.setClass(v.getContext(), SelectionActivity.class);
				startActivity(activityIntent);
			}
		});
				
		m_settingButton = (ImageButton) findViewById(R.id.settingsIcon);
		m_settingButton.setVisibility(View.VISIBLE);
		m_settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAboutDialog();
			}
		});	
		
		//add sort function
		SharedPreferences settings = getSharedPreferences("SettingsPreference", MODE_PRIVATE);
		// Defaults to unsorted when the key has never been written.
		m_sortAppList = settings.getBoolean("PreferenceSortApp", false);
		m_cbSortApp = (CheckBox)findViewById(R.id.checkboxSortApp);
		// Set before the listener is attached, so restoring the saved state does not fire
		// onCheckedChanged or rewrite the preference.
		m_cbSortApp.setChecked(m_sortAppList);
		m_cbSortApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Skips the write and re-sort when the box already matches the stored flag. The
				// listener only fires on user taps after onCreate returns, by which point
				// m_appsManager has been assigned below.
				if(m_sortAppList != isChecked)
				{
					m_sortAppList = isChecked;
					
					SharedPreferences mySharedPreferences = getSharedPreferences("SettingsPreference", 
							MODE_PRIVATE); 
					SharedPreferences.Editor myEditor = mySharedPreferences.edit(); 
					myEditor.putBoolean("PreferenceSortApp", m_sortAppList); 
					// commit writes synchronously, so the flag is stored before the list is
					// re-sorted.
					myEditor.commit();	
					
					m_appsManager.SortList(m_sortAppList);
				}
			}
		});
		
		m_appsManager = AppsManager.GetInstance(getApplicationContext());
		// Applies the stored order once at start-up so the list matches the checkbox.
		m_appsManager.SortList(m_sortAppList);
		
		// Only two slot views are bound, so both slot loops need NUM_SLOTS to be two; a larger
		// value leaves null entries.
		m_slot = new TextView[AppConstants.NUM_SLOTS];
		m_slot[0] = (TextView)findViewById(R.id.selection1);
		m_slot[1] = (TextView)findViewById(R.id.selection2);
		
		// Starts every slot empty; onResume fills in the saved choices.
		for(int i=0; i<AppConstants.NUM_SLOTS; i++)
		{
			Settings.setEmptySlotLook(this, m_slot[i]);
		}
		
		mAdview = (AdView)findViewById(R.id.adView);
		AppConstants.initAdView(mAdview);
		
		Settings.SetNotification(this);
	}
	
	@Override
	public void onStart() {
	  super.onStart();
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
		for(int i=0;i<AppConstants.NUM_SLOTS; i++)
		{
			// A null name means no app was saved for slot i, so the slot keeps the empty look.
			String str = Settings.loadSetting(this, i);
			if(str != null)
			{
				ResolveInfo info = m_appsManager.GetAppUsingName(str);
				Settings.updateSlotView(this, info, m_slot[i]);
			}
			else
				Settings.setEmptySlotLook(this, m_slot[i]);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against destroy running when no ad view was bound.
		if (mAdview != null) {
			mAdview.removeAllViews();
			mAdview.destroy();
		}
	}			

	private void showAboutDialog()
	{
    	DialogFragmentAbout df = new DialogFragmentAbout();
    	// TAG doubles as the fragment tag for the dialog.
    	df.show(getSupportFragmentManager(), TAG);	
	}
}
