/*
 * Static logging facade: each call forwards to one shared ReleaseLogger instance, which decides
 * what actually reaches the system log.
 */
package studios.angelnpet.lib.utility;

public class Logger {

    /**
     * As a ReleaseLogger, this instance prints nothing for d, v and i, and only e and w reach the
     * system log; a DebugLogger here would enable all five levels.
     */
    private static ReleaseLogger theLogger = new ReleaseLogger();

    public static void e(String TAG, String msg) {
        theLogger.e(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        theLogger.d(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        theLogger.w(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        theLogger.v(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        theLogger.i(TAG, msg);
    }

    // the wrap methods (dc, ec, etc.) skip null messages; the message strings are still built by the caller
    public static void ec(String TAG, String msg) {
        if (null != msg)
            theLogger.e(TAG, msg);
    }

    public static void dc(String TAG, String msg) {
        if (null != msg)
            theLogger.d(TAG, msg);
    }

    public static void wc(String TAG, String msg) {
        if (null != msg)
            theLogger.w(TAG, msg);
    }

    public static void vc(String TAG, String msg) {
        if (null != msg)
            theLogger.v(TAG, msg);
    }

    public static void ic(String TAG, String msg) {
        if (null != msg)
            theLogger.i(TAG, msg);
    }
}
