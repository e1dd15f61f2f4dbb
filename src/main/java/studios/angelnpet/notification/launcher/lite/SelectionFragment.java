/*
 * Builds one page of the app picker: a grid of app icons with labels, each carrying a hidden tick,
 * covering the slice of the app list that belongs to this page's position. init must run before
 * the view is created, since onCreateView uses the rows, columns, page size and apps manager it
 * stores. Taps are passed to the Listener, whose return value shows or hides the tick. About a
 * second after each view is built, LayoutDone lets the owner tick the names already chosen. Tick
 * lookup depends on the fixed view nesting built in onCreateView.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import studios.angelnpet.lib.apps.AppsManager;
import studios.angelnpet.lib.utility.Logger;

public class SelectionFragment extends Fragment {
	private final static String TAG = "SelectionFragment";
	/**
	 * Grid items get ids from this base, so the item at index i has id 1000 + i and a click maps
	 * back to mNames[i].
	 */
	private final static int ID_GRID_ITEM = 1000;

	private int mPosition = 0;
	private int mMaxItems = 0;
	private int mRows = 0;
	private int mColumns = 0;
	/**
	 * Names of this page's items in grid order, set by onCreateView.
	 */
	private String[] mNames = null;
	private AppsManager m_appsManager = null;
	private OnClickListener m_itemClickListener = null;
	private Listener m_listener = null;
	/**
	 * Root of the page view, held weakly; setItemSelected does nothing if it is unset or
	 * collected.
	 */
	private WeakReference<RelativeLayout> mViewContainer = null;
	private Handler mHandler;
	private Runnable mLayoutReadyThread;
	/**
	 * Lets the delayed runnable reach this fragment without holding it strongly.
	 */
	private WeakReference<SelectionFragment> mSelf;
	
	/**
	 * Implemented by the hosting activity: OnItemSelected decides whether a tapped item ends up
	 * ticked, and LayoutDone is called when the page can take ticks.
	 */
	interface Listener {
		boolean OnItemSelected(String name);
		void LayoutDone(SelectionFragment frag);
	}
	
	public void init(int rows, int columns, int maxItemPerFragments, int position, AppsManager appManager) {
		Logger.v(TAG, "init() - rows:" + rows + " columns:" + columns + " maxItemPerFragments:" + maxItemPerFragments + " position:" + position);
		mRows = rows;
		mColumns = columns;
		mPosition = position;
		mMaxItems = maxItemPerFragments;
		m_appsManager = appManager;
		mSelf = new WeakReference<SelectionFragment>(this);
		// Handler() binds to the calling thread's looper, which is the thread the delayed
		// LayoutDone call runs on.
		mHandler = new Handler();
		mLayoutReadyThread = new Runnable() {
			@Override
			public void run() {
				if (mSelf != null) {
					SelectionFragment parent = mSelf.get();
					if (parent != null) {
						// The listener is read when the runnable runs, so a listener set after
						// init still gets the callback.
						if (m_listener != null) {
							m_listener.LayoutDone(parent);
						}
					}
				}
			}
		};
	}

	public void setListener(Listener listener) {
		m_listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Logger.v(TAG, "onCreateView()");
	    Context applicationContext = this.getActivity().getApplicationContext();
		GridLayout lGridLayout = new GridLayout(applicationContext);
		PackageManager pm = applicationContext.getPackageManager();
		ArrayList<ResolveInfo> appPackage = m_appsManager.GetApps(true);
		// First app index of this page, the position times the page size.
		int baseOffset = mPosition * mMaxItems;
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		m_itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (m_listener != null) {
            		int idx = v.getId() - ID_GRID_ITEM;
            		// True ticks the item; false covers a duplicate that was removed, full slots,
            		// or a name that no longer resolves to an app.
            		if (m_listener.OnItemSelected(mNames[idx])) {
            			setItemSelected(idx, true);
            		} else {
            			setItemSelected(idx, false);
            		}
            	}
            }
        };
        
		// The last page holds only the remainder: with 45 apps at 20 per page, page 2 starts at 40
		// and gets 5 items.
		int numItems = ((mMaxItems > (appPackage.size() - baseOffset)) ? (appPackage.size() - baseOffset) : mMaxItems);
		mNames = new String[numItems];
		for (int i = 0; i < numItems; i++) {
			TextView item = new TextView(applicationContext);
			item.setId(i + ID_GRID_ITEM);
			item.setGravity(android.view.Gravity.CENTER);
			ResolveInfo app = appPackage.get(baseOffset + i);
			// The item's name is the activity's class name, or the service's for a service entry;
			// the activity looks apps up by this same name.
			if (app.activityInfo != null) {
				mNames[i] = app.activityInfo.name;
			} else {	//serviceInfo
				mNames[i] = app.serviceInfo.name;
			}
			// The icon may be of any drawable type; it is drawn into a bitmap of launcherIconSize.
			Drawable d = Settings.getScaledIcon(getActivity(), app.loadIcon(pm));
			item.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			item.setText(app.loadLabel(pm));
			// setTextSize takes sp, so convert the pixel size back using the scaled density.
			item.setTextSize(getResources().getDimensionPixelSize(R.dimen.launcherLabelSize) / metrics.scaledDensity);
			int pad = getResources().getDimensionPixelSize(R.dimen.launcherGridMargin);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(m_itemClickListener);

			// Each cell is a FrameLayout whose child 0 holds the label and child 1 is the tick;
			// setItemSelected relies on this order.
			FrameLayout fFrame = new FrameLayout(applicationContext);
			LinearLayout lLayout = new LinearLayout(applicationContext);
			lLayout.setGravity(Gravity.CENTER_HORIZONTAL);	//Center the text label
			lLayout.addView(item);
			fFrame.addView(lLayout, (int)getResources().getDimension(R.dimen.launcherGridWidth),
					(int)getResources().getDimension(R.dimen.launcherGridHeight));

			ImageView iTick = new ImageView(applicationContext);
			iTick.setBackgroundResource(R.drawable.tick_circle);
			iTick.setVisibility(View.INVISIBLE);
			// Gravity.RIGHT places the tick in the cell's top-right corner.
			FrameLayout.LayoutParams fLayoutParam = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT);
			iTick.setLayoutParams(fLayoutParam);
			fFrame.addView(iTick);

			lGridLayout.addView(fFrame, 	(int)getResources().getDimension(R.dimen.launcherGridWidth),
											(int)getResources().getDimension(R.dimen.launcherGridHeight));
		}
		GridLayout.LayoutParams lGridLayoutParams = new GridLayout.LayoutParams();
		lGridLayoutParams.setGravity(Gravity.CENTER);
		lGridLayout.setLayoutParams(lGridLayoutParams);
		// Horizontal orientation fills each row left to right before the next, which matches the
		// index order of mNames.
		lGridLayout.setOrientation(GridLayout.HORIZONTAL);
		lGridLayout.setRowCount(mRows);
		lGridLayout.setColumnCount(mColumns);

		RelativeLayout rLayout = new RelativeLayout(applicationContext);
		rLayout.addView(lGridLayout);
		RelativeLayout.LayoutParams lRelLayoutParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,
																						LayoutParams.MATCH_PARENT);
		lRelLayoutParams.setMargins((int)(getResources().getDimension(R.dimen.marginLR_activity) / metrics.density),
									(int)(getResources().getDimension(R.dimen.marginTB_activity) / metrics.density),
									(int)(getResources().getDimension(R.dimen.marginLR_activity) / metrics.density),
									(int)(getResources().getDimension(R.dimen.marginTB_activity) / metrics.density));
		rLayout.setBackgroundColor(Color.BLACK);
		rLayout.setGravity(Gravity.CENTER);
		rLayout.setLayoutParams(lRelLayoutParams);
		mHandler.postDelayed(mLayoutReadyThread, 1000);	// Delay slightly to ensure layout is done.
		// Kept weakly so setItemSelected can find the grid as child 0 of this layout.
		mViewContainer = new WeakReference<RelativeLayout>(rLayout);
		return rLayout;
	}

	/**
	 * idx must be a valid index into mNames, since it selects the grid's child directly.
	 */
	public void setItemSelected(int idx, boolean v) {
		if (mViewContainer != null) {
			RelativeLayout parent = mViewContainer.get();
			if (parent != null) {
				GridLayout lGridLayout = (GridLayout)parent.getChildAt(0);
				ImageView t = (ImageView)((FrameLayout)lGridLayout.getChildAt(idx)).getChildAt(1);
				if (v) {
					t.setVisibility(View.VISIBLE);
				} else {
					t.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Unticks only the first item with this name; mNames must already be set by onCreateView.
	 */
	public void clearItemSelection(String name) {
		for (int i = 0; i < mNames.length; i++) {
			if (mNames[i].equals(name)) {
				setItemSelected(i, false);
				break;
			}
		}
	}

	/**
	 * Ticks each name from the slot array; null entries match nothing, because equals(null) is
	 * false.
	 */
	public void initSelected(String[] name) {
		for(String v: name) {
			for (int i = 0; i < mNames.length; i++) {
				if (mNames[i].equals(v)) {
					setItemSelected(i, true);
					break;
				}
			}
		}
	}
}
