/*
 * Derives build information from the installed package. The build time is the modification time of
 * the classes.dex entry inside the installed APK, and the version code comes from PackageInfo.
 * Both lookups return 0 on failure, and the two string methods format those values.
 */
package studios.angelnpet.lib.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemUtils {

    private static final String TAG = "System";

    public static long getAppBuildTime(Context context) {
        long apkBuildTimeInMillis = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            try {
                // Any failure, including an APK without this entry, ends in the catch and leaves
                // the result at 0.
                ZipEntry ze = zf.getEntry("classes.dex");
                apkBuildTimeInMillis = ze.getTime();
            } finally {
                zf.close();
            }
        } catch (Exception e) {
        }

        return apkBuildTimeInMillis;
    }

    public static int getAppVerCode(Context context) {
        int verCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return verCode;
    }

    public static String getAppBuildVerString(Context context) {
        SimpleDateFormat dt = new SimpleDateFormat("yyMMdd-HHmmss");
        dt.setLenient(false);
        String strDate = dt.format(getAppBuildTime(context));
        // The version code is zero-padded to nine digits: code 42 gives the suffix -000000042
        // after the yyMMdd-HHmmss timestamp.
        strDate = String.format("%s-%09d", strDate, getAppVerCode(context));

        return strDate;
    }

    public static String getAppBuildTimeString(Context context) {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dt.setLenient(false);
        return dt.format(getAppBuildTime(context));
    }
}
