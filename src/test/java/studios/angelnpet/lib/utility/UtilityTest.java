/*
 * Checks two helpers under Robolectric. The build string must be the app's build time, formatted
 * yyMMdd-HHmmss, followed by "-000000001". Display metrics must convert to dp values and to a
 * physical diagonal size in inches.
 */
package studios.angelnpet.lib.utility;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void buildStringIsBuildTimeAndPaddedVersionCode() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String time = new SimpleDateFormat("yyMMdd-HHmmss").format(SystemUtils.getAppBuildTime(context));
        assertEquals(time + "-000000001", SystemUtils.getAppBuildVerString(context));
    }

    @Test
    public void displaySizes() {
        DisplayMetrics dm = new DisplayMetrics();
        dm.widthPixels = 1080;
        dm.heightPixels = 1920;
        dm.xdpi = dm.ydpi = 432;
        dm.density = 3;
        // Worked numbers: 1080/432 gives 2.5 in and 1920/432 gives about 4.44 in, and the diagonal
        // sqrt(6.25 + 19.75) = sqrt(26) is about 5.1 in. The dp values are pixels over density:
        // 1080/3 = 360 and 1920/3 = 640.
        assertEquals(5.1, DisplayMetricsHelper.getPhysicalScreenSize(dm), 0.01);
        assertEquals(360, DisplayMetricsHelper.getWidthDp(dm), 0);
        assertEquals(640, DisplayMetricsHelper.getHeightDp(dm), 0);
    }
}
