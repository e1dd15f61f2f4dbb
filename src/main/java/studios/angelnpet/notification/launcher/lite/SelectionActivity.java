/*
 * Lets the user fill a fixed row of NUM_SLOTS slots with apps picked from a paged grid, then saves
 * the slot names to preferences and refreshes the launcher notification. Each grid page is a
 * SelectionFragment, and item taps go through m_fragmentListener, which fills or clears entries in
 * m_slotInfoName. That array is shared by the slots, the pages, the saved instance state and the
 * preferences. Tapping a slot empties it and removes its tick on every created page. Pages are
 * built only once the pager's first layout reports a size.
 */
package studios.angelnpet.notification.launcher.lite;

import android.annotation.TargetApi;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import studios.angelnpet.lib.apps.AppsManager;
import studios.angelnpet.lib.utility.Logger;
import studios.angelnpet.notification.launcher.lite.SelectionFragment.Listener;

public class SelectionActivity extends FragmentActivity {
	private final static String TAG = "SelectionActivity";
	/**
	 * Prefix of the instance-state keys; slot i is stored under "Selection" followed by i, e.g.
	 * "Selection0".
	 */
	private final static String PARAM_SELECTION = "Selection";
	
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Pages created so far, indexed by page position, so slot clicks can reach every page; filled
	 * lazily by MyAdapter.getItem.
	 */
	private ArrayList<SelectionFragment> mPageFragments = new ArrayList<SelectionFragment>();
	/**
	 * Page count returned by MyAdapter.getCount; it stays 0 until initPageFragments runs, so the
	 * pager shows nothing before the first layout.
	 */
	private int mNumFragments = 0;
	private int mMaxItemPerFragments = 0;
	private int mNumRows = 0;
	private int mNumColumns = 0;
	private TextView m_slot[];
	/**
	 * Name of the app in each slot, or null for an empty slot.
	 */
	private String m_slotInfoName[];
	private int mIdOffset = 0;
	private Button m_btnSave;
	private CirclePageIndicator mIndicator = null;
	private Listener m_fragmentListener = null;
	private OnClickListener mOnClickListener = null;
	private AppsManager m_appsManager = null;
	/**
	 * Set when slot names came from the saved instance state, so onResume redraws them instead of
	 * reloading preferences.
	 */
	private boolean m_loadFromBundle = false;
	private AdView mAdview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null)  {
			// Dropping the support library's saved fragment state stops the FragmentManager from
			// restoring pages, so they are rebuilt through MyAdapter, where init and setListener
			// are called.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		Logger.v(TAG, "onCreate()");

		setContentView(R.layout.activity_selection);
		m_appsManager = AppsManager.GetInstance(this.getApplicationContext());
		m_slot = new TextView[AppConstants.NUM_SLOTS];
		m_slotInfoName = new String[AppConstants.NUM_SLOTS];
		// Slot views are found by arithmetic on ids, which requires slot ids evenly spaced from
		// slot1; with a spacing of 1, slot i has id slot1 + i.
		mIdOffset = (R.id.slot2 - R.id.slot1);
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inverse of the id arithmetic below: a view with id slot1 + 2 * mIdOffset gives
				// index 2.
				int idx = (v.getId() - R.id.slot1) / mIdOffset;
				if (m_slotInfoName[idx] != null) {
					// Only pages already created are in the list, and both bounds keep the loop
					// within the pages the adapter reports.
					for (int i = 0; ((i < mNumFragments) && (i < mPageFragments.size())); i++) {
						mPageFragments.get(i).clearItemSelection(m_slotInfoName[idx]);
					}
    				clearSlot(idx);
				}
			}
		};
		for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
			m_slot[i] = (TextView)findViewById(R.id.slot1 + i * mIdOffset);
			m_slot[i].setOnClickListener(mOnClickListener);
    		// Every slot starts with the empty look; onResume then fills it from preferences or
    		// the bundle.
    		clearSlot(i);
    		m_slotInfoName[i] = null;
		}
    	
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		m_btnSave = (Button)findViewById(R.id.btnSave);
		m_btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving writes every slot, empty ones included, and then updates the notification
				// from the stored values.
				saveSelection();
				finish();
			}
		});
    
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		m_fragmentListener = new Listener() {
			@Override
			public boolean OnItemSelected(String name) {
				boolean selected = false;
				int finalEmptySlot = -1;
				Logger.v(TAG, "m_fragmentListener - OnItemSelected:" + name);
				for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
					if (name.equals(m_slotInfoName[i])) {
						clearSlot(i);
						return false;
					} else if ((finalEmptySlot == -1) && (m_slotInfoName[i] == null)) {
						finalEmptySlot = i;
					}
				}
				// did not found a dup so we put name in the first empty slot.
				if (finalEmptySlot != -1) {
					ResolveInfo app = m_appsManager.GetAppUsingName(name);
					// If the name no longer resolves to an app, the slot stays empty and false is
					// returned, so the item shows no tick.
					if (app != null) {
						Settings.updateSlotView(m_slot[finalEmptySlot].getContext(), app, m_slot[finalEmptySlot]);
						m_slotInfoName[finalEmptySlot] = name;
						selected = true;
					}
				}
				return selected;
			}

			@Override
			public void LayoutDone(SelectionFragment frag) {
				// Each page calls this after its delayed callback, so pages created after the
				// selection was loaded still tick the names already in slots.
				frag.initSelected(m_slotInfoName);
			}
		};

		final ViewTreeObserver vtObserver = mPager.getViewTreeObserver();
		vtObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Layout can report a zero width at first; only the first pass with a positive
				// width sizes the grid, and the listener is removed so pages are set up once.
				int displayWidth = mPager.getWidth();
				int displayHeight = mPager.getHeight();
				if (displayWidth > 0) {
					Logger.i(TAG, "onGlobalLayout - Pager width:" + displayWidth);
					Logger.i(TAG, "onGlobalLayout - Pager height:" + displayHeight);
					// removeOnGlobalLayoutListener exists only from API 16; older versions use the
					// earlier name of the same method.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						stopListeningGlobalLayoutAPI16(mPager.getViewTreeObserver(), this);
					} else {
						stopListeningGlobalLayout(mPager.getViewTreeObserver(), this);
					}
					initPageFragments(displayWidth, displayHeight);
				}
			}
			
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			private void stopListeningGlobalLayoutAPI16(ViewTreeObserver viewTree, OnGlobalLayoutListener victim) {
				viewTree.removeOnGlobalLayoutListener(victim);
			}
			
			private void stopListeningGlobalLayout(ViewTreeObserver viewTree, OnGlobalLayoutListener victim) {
				viewTree.removeGlobalOnLayoutListener(victim);
			}
			
		});

		// Restored names replace the nulls set above; their views are redrawn in onResume through
		// refreshSlots.
		if (savedInstanceState != null) {
			for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
				m_slotInfoName[i] = savedInstanceState.getString(PARAM_SELECTION + Integer.toString(i));
			}
			m_loadFromBundle = true;
		}
		mAdview = (AdView)findViewById(R.id.adView);
		AppConstants.initAdView(mAdview);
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
		Logger.v(TAG, "onResume()");
		// Preferences are read only without saved instance state, so an in-progress selection
		// survives recreation of the activity.
		if (!m_loadFromBundle) {
			loadSelection();
		} else {
			refreshSlots();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.v(TAG, "onDestroy()");
		if (mAdview != null) {
			mAdview.removeAllViews();
			mAdview.destroy();
		}
	}

	private void initPageFragments(int displayWidth, int displayHeight) {
		Logger.v(TAG, "initPageFragments() - width:" + displayWidth + " height:" + displayHeight);
		ArrayList<ResolveInfo> appPackage = m_appsManager.GetApps(true);

		// Rows and columns count whole grid cells, truncated: a pager 800 px high and 480 px wide
		// with 150 x 120 px cells gives 5 rows and 4 columns, so 20 items per page.
		mNumRows = (int)(displayHeight / getResources().getDimension(R.dimen.launcherGridHeight));
		// getDimension takes display density into consideration.
		mNumColumns = (int)(displayWidth / getResources().getDimension(R.dimen.launcherGridWidth));
		mMaxItemPerFragments = mNumRows * mNumColumns;
		// The count rounds up so the remainder gets its own page: 45 apps at 20 per page give
		// ceil(2.25) = 3 pages, and no apps give 0 pages.
		mNumFragments = (int)Math.ceil((float)appPackage.size() / (float)mMaxItemPerFragments);
		// Tells the pager that getCount changed from 0, so it requests pages from getItem.
		mAdapter.notifyDataSetChanged();
		// The dot indicator is hidden when there is one page or none.
		if (mNumFragments < 2) {
			mIndicator.setVisibility(View.GONE);
		}
		// Pages created before the size was known receive the computed grid and the listener
		// again.
		for (int i = 0; i < mPageFragments.size(); i++) {
			SelectionFragment frag = mPageFragments.get(i);
			frag.init(mNumRows, mNumColumns, mMaxItemPerFragments, i, m_appsManager);
			frag.setListener(m_fragmentListener);
		}
	}
	
    /**
     * Adapter over mNumFragments pages that creates each SelectionFragment on first request and
     * keeps it in mPageFragments.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mNumFragments;
        }

        @Override
        public Fragment getItem(int position) {
        	Logger.v(TAG, "getItem() - position:" + position);
        	// Create fragments until the requested position exists.
        	while (mPageFragments.size() <= position) {
        		SelectionFragment frag = new SelectionFragment();
        		// A page is configured before it is returned, since its onCreateView uses the
        		// values that init stores.
        		frag.init(mNumRows, mNumColumns, mMaxItemPerFragments, position, m_appsManager);
        		frag.setListener(m_fragmentListener);
        		mPageFragments.add(frag);
        	}
        	return mPageFragments.get(position);
        }
    }

    /**
     * Shows the empty-slot look and forgets the name, so OnItemSelected treats the slot as free.
     */
    private void clearSlot(int idx) {
    	Settings.setEmptySlotLook(this, m_slot[idx]);
		m_slotInfoName[idx] = null;
    }
    
    /**
     * Fills slots from preferences; a stored name that no longer resolves to an app leaves its
     * slot empty, so the next save drops it.
     */
    private void loadSelection() {
		for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
			String name = Settings.loadSetting(this, i);
			if (name != null) {
				ResolveInfo app = m_appsManager.GetAppUsingName(name);
				if (app != null) {
					Settings.updateSlotView(this, app, m_slot[i]);
					m_slotInfoName[i] = name;
				}
			}
		}
    }
    
    /**
     * Redraws the view of each restored name; the names themselves are not changed here.
     */
    private void refreshSlots() {
		for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
			if (m_slotInfoName[i] != null) {
				ResolveInfo app = m_appsManager.GetAppUsingName(m_slotInfoName[i]);
				if (app != null) {
					Settings.updateSlotView(this, app, m_slot[i]);
				}
			}
		}
    }
    
    /**
     * Empty slots are written as null, which SharedPreferences treats as removing the key, so
     * loadSetting then returns null for them.
     */
    private void saveSelection() {
    	for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
    		Settings.saveSetting(this, i, m_slotInfoName[i]);
    	}
		Settings.SetNotification(this);
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Slot names go into the bundle before the superclass saves its state; onCreate reads them
    	// back under the same keys.
    	for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
    		outState.putString(PARAM_SELECTION + Integer.toString(i), m_slotInfoName[i]);
    	}
      	super.onSaveInstanceState(outState);
    }
}
