package studios.angelnpet.lib.utility;

import android.util.DisplayMetrics;

public class DisplayMetricsHelper {

    // Getting the Physical Screen Size Using The DisplayMetrics Class
    public static double getPhysicalScreenSize(DisplayMetrics dm) {
        // Pixels over dots per inch gives inches per side; e.g. 1080 px at 432 dpi is 2.5 in.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        // Diagonal by Pythagoras: sides 2.5 and 4.44 in give about 5.1 in.
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public static float getWidthDp(DisplayMetrics dm) {
        // Density is the dp scale factor, e.g. 1080 px at density 3.0 is 360 dp.
        return (dm.widthPixels / dm.density); //un-scaled screen width
    }

    public static float getHeightDp(DisplayMetrics dm) {
        return (dm.heightPixels / dm.density); //un-scaled screen height
    }
}
