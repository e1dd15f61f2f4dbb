/*
 * Static helpers for the picker: reading and writing slot names in the private preferences file
 * "SettingsPreference", drawing a slot view for an app or for an empty slot, and posting or
 * cancelling the launcher notification. SetNotification reads the slots back from preferences, so
 * slot writes must be committed before it is called.
 */
package studios.angelnpet.notification.launcher.lite;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.TextView;

import studios.angelnpet.lib.utility.Logger;

public class Settings {

	private static final String TAG = "Settings";
	/**
	 * Fixed id, so each SetNotification call replaces the same notification and RemoveNotification
	 * cancels it.
	 */
	private static final int NOTIFICATION_ID = 999;

	/**
	 * Returns the name stored for slot idx, or null when none is stored or idx is not below
	 * NUM_SLOTS.
	 */
	public static String loadSetting(Context context, int idx) {
		String selection = null;
	    SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("SettingsPreference", Context.MODE_PRIVATE);
		if (idx < AppConstants.NUM_SLOTS) {
			selection = mySharedPreferences.getString("SelectionSlot" + Integer.toString(idx), null);
			Logger.v(TAG, "Load[" + idx + "]:" + selection);
		}
		return selection;
	}
	/**
	 * Stores name under "SelectionSlot" followed by idx. commit writes synchronously, so a
	 * following loadSetting sees the value. Returns false only when idx is not below NUM_SLOTS.
	 */
	public static boolean saveSetting(Context context, int idx, String name) {
		boolean saved = false;
		if (idx < AppConstants.NUM_SLOTS) {
			SharedPreferences mySharedPreferences = context.getApplicationContext().getSharedPreferences("SettingsPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor myEditor = mySharedPreferences.edit();
			myEditor.putString("SelectionSlot" + Integer.toString(idx), name);
			Logger.v(TAG, "Save[" + idx + "]:" + name);
	    	myEditor.commit();
	    	saved = true;
		}
		return saved;
	}

	public static void updateSlotView(Context context, ResolveInfo app, TextView t) {
		// A null app leaves the view unchanged.
		if (app != null) {
			Drawable d = getScaledIcon(context, app.loadIcon(context.getPackageManager()));
			t.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			t.setText(app.loadLabel(context.getPackageManager()));
			t.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	
	/**
	 * Draws an icon of any drawable type, a bitmap or not, into a bitmap of launcherIconSize.
	 */
	public static Drawable getScaledIcon(Context context, Drawable icon) {
		int iconSize = (int)context.getResources().getDimension(R.dimen.launcherIconSize);
		// ARGB_8888 keeps the icon's transparency; the bitmap is square, iconSize pixels per side.
		Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, iconSize, iconSize);
		icon.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static void setEmptySlotLook(Context context, TextView t) {
		int iconSize = (int)context.getResources().getDimension(R.dimen.launcherIconSize);
		// The cast requires ic_gradient_border to be a bitmap drawable; it is rescaled to the icon
		// size so empty and filled slots line up.
		Drawable iconLauncher = context.getResources().getDrawable(R.drawable.ic_gradient_border);
		Bitmap bitmap = ((BitmapDrawable)iconLauncher).getBitmap();
		Drawable d = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
		t.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		t.setText(R.string.empty_slot);
		t.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public static void SetNotification(Context context) {
		boolean somethingIsSelected = false;
		// One stored name is enough to show the notification.
		for (int i = 0; i < AppConstants.NUM_SLOTS; i++) {
			if (loadSetting(context, i) != null) {
				somethingIsSelected = true;
				break;
			}
		}

		if (somethingIsSelected) {
			Context appContext = context.getApplicationContext();
			// setOngoing keeps the user from swiping the notification away.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Notification Launcher")
					.setContentText("Click to launch Dialog Launcher")
					.setOngoing(true);
			Intent resultIntent = new Intent(appContext, QuickLaunchActivity.class);
			// FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and
			// updates its extras.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			// Sets an ID for the notification so it can be updated
			NotificationManager mNotifyManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		} else {
			// With no slot filled, the notification is cancelled.
			RemoveNotification(context);
		}
	}

	public static void RemoveNotification(Context context) {
		NotificationManager mNotifyManager = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.cancel(NOTIFICATION_ID);
	}
}
