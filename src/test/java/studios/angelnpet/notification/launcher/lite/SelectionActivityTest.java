/*
 * Drives the picker screen, where up to two apps are chosen for the two slots. open() starts the
 * activity visible and advances the main looper by a second so the grid in R.id.pager and the
 * ticks of earlier picks exist. item finds an app by its label in that grid, ticked reads the tick
 * beside it, and slot reads a slot's text. The tests cover picking, the two-pick limit, unpicking
 * by tapping the item or its slot, and saving to Settings with its notification. They also cover
 * unsaved picks kept across recreate, apps removed while the screen is open, and apps without a
 * bitmap icon.
 */
package studios.angelnpet.notification.launcher.lite;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectionActivityTest extends AppsOnPhone {

    private static ActivityController<SelectionActivity> open(ActivityController<SelectionActivity> controller) {
        // the grid is built on the first layout; the ticks of earlier picks come a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private static ActivityController<SelectionActivity> open() {
        // visible() attaches the window so that layout runs and findText's isShown check can
        // match.
        return open(Robolectric.buildActivity(SelectionActivity.class).setup().visible());
    }

    private static TextView item(SelectionActivity activity, String label) {
        return findText(activity.findViewById(R.id.pager), label);
    }

    private static boolean ticked(TextView item) {
        // Climbs two parents from the label to the item's cell and reads that cell's child at
        // index 1 as the tick, so this depends on that nesting in the item layout.
        return ((ViewGroup) item.getParent().getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static String slot(SelectionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksTwoAppsAndSaves() {
        String alpha = install("com.example.alpha", "Alpha", true);
        String beta = install("com.example.beta", "Beta", true);
        SelectionActivity activity = open().get();

        item(activity, "Alpha").performClick();
        item(activity, "Beta").performClick();
        assertTrue(ticked(item(activity, "Alpha")));
        // Picks fill the slots in tap order: Alpha goes to slot1 and Beta to slot2.
        assertEquals("Alpha", slot(activity, R.id.slot1));
        assertEquals("Beta", slot(activity, R.id.slot2));
        activity.findViewById(R.id.btnSave).performClick();

        // Saving stores each slot's activity name, as returned by install, under setting indexes 0
        // and 1, posts one notification and finishes the activity.
        assertEquals(alpha, Settings.loadSetting(app, 0));
        assertEquals(beta, Settings.loadSetting(app, 1));
        assertEquals(1, notifications().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPickIsRefusedAndSecondTapEmptiesItsSlot() {
        install("com.example.alpha", "Alpha", true);
        install("com.example.beta", "Beta", true);
        install("com.example.gamma", "Gamma", true);
        SelectionActivity activity = open().get();
        item(activity, "Alpha").performClick();
        item(activity, "Beta").performClick();

        // With both slots full, a third pick is refused: Gamma gets no tick and both slots keep
        // their apps.
        item(activity, "Gamma").performClick();
        assertFalse(ticked(item(activity, "Gamma")));
        assertEquals("Alpha", slot(activity, R.id.slot1));
        assertEquals("Beta", slot(activity, R.id.slot2));

        // Tapping a picked item again unticks it, and its slot falls back to the empty_slot text.
        item(activity, "Alpha").performClick();
        assertFalse(ticked(item(activity, "Alpha")));
        assertEquals(app.getString(R.string.empty_slot), slot(activity, R.id.slot1));
    }

    @Test
    public void tapOnFilledSlotEmptiesItAndOnEmptySlotDoesNothing() {
        install("com.example.alpha", "Alpha", true);
        SelectionActivity activity = open().get();
        item(activity, "Alpha").performClick();

        // slot2 is still empty here, so the tap changes nothing; the later tap on the filled slot1
        // empties it and unticks Alpha.
        activity.findViewById(R.id.slot2).performClick();
        assertEquals("Alpha", slot(activity, R.id.slot1));
        assertTrue(ticked(item(activity, "Alpha")));

        activity.findViewById(R.id.slot1).performClick();
        assertEquals(app.getString(R.string.empty_slot), slot(activity, R.id.slot1));
        assertFalse(ticked(item(activity, "Alpha")));
    }

    @Test
    public void unsavedPicksSurviveRecreate() {
        install("com.example.alpha", "Alpha", true);
        ActivityController<SelectionActivity> controller = open();
        item(controller.get(), "Alpha").performClick();

        // recreate() makes a new activity instance, which needs open() to idle again for its grid;
        // the pick comes back although nothing was saved, as setting 0 stays null.
        SelectionActivity activity = open(controller.recreate()).get();
        assertEquals("Alpha", slot(activity, R.id.slot1));
        assertTrue(ticked(item(activity, "Alpha")));
        assertNull(Settings.loadSetting(app, 0));
    }

    @Test
    public void saveWithNothingPickedRemovesNotification() {
        // SetNotification posts the notification for the saved slot, so the test can see that
        // saving with no pick left removes it.
        Settings.saveSetting(app, 0, install("com.example.alpha", "Alpha", true));
        Settings.SetNotification(app);
        SelectionActivity activity = open().get();
        assertEquals("Alpha", slot(activity, R.id.slot1));
        assertTrue(ticked(item(activity, "Alpha")));

        activity.findViewById(R.id.slot1).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        assertNull(Settings.loadSetting(app, 0));
        assertEquals(0, notifications().size());
    }

    @Test
    public void pickOfAppRemovedMeanwhileLeavesNoTick() {
        install("com.example.alpha", "Alpha", true);
        install("com.example.beta", "Beta", true);
        SelectionActivity activity = open().get();

        // Alpha is removed after the grid was built, so its item is still shown; the tap must find
        // the app gone, leaving no tick and slot1 empty.
        uninstall("com.example.alpha");
        item(activity, "Alpha").performClick();
        assertFalse(ticked(item(activity, "Alpha")));
        assertEquals(app.getString(R.string.empty_slot), slot(activity, R.id.slot1));
    }

    @Test
    public void appWhoseIconIsNotABitmapShowsItsIconInTheSlot() {
        // With no bitmap icon, the slot's top drawable must still come out at launcherIconSize
        // pixels wide.
        install("com.example.alpha", "Alpha", false);
        SelectionActivity activity = open().get();
        item(activity, "Alpha").performClick();

        Drawable icon = ((TextView) activity.findViewById(R.id.slot1)).getCompoundDrawables()[1];
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.launcherIconSize), icon.getIntrinsicWidth());
        assertEquals("Alpha", slot(activity, R.id.slot1));
    }
}
