/*
 * Shared constants for preference keys and the number of quick-launch slots, plus a helper that
 * loads a banner ad.
 */
package studios.angelnpet.notification.launcher.lite;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

class AppConstants {

    // preference storage
    public static final String SETTINGS_PREFERENCE = "SettingsPreference";
    public static final String SELECTION_SLOT = "SelectionSlot";
    public static final String PREFERENCE_SORTAPP = "PreferenceSortApp";

    // num of quick launch slots
    public static final int NUM_SLOTS     = 2;

    private static final String S_NEXUS_5 = "B5082A8C91353B1A43E1EA708A3C60C3";

    public static void initAdView(AdView adview) {
        // The request marks the emulator and one hard-coded device id as test devices, so those
        // devices receive test ads.
        AdRequest re = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(S_NEXUS_5).build();
        adview.loadAd(re);
    }
}
