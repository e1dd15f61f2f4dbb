/*
 * Base logger that sends non-null error and warning messages to android.util.Log; its debug,
 * verbose and info methods do nothing.
 */
package studios.angelnpet.lib.utility;

import android.util.Log;

class ReleaseLogger {
    void e(String TAG, String msg) {
        if (null != msg)
            Log.e(TAG,msg);
    }
    void d(String TAG, String msg) {
    }
    void w(String TAG, String msg) {
        if (null != msg)
            Log.w(TAG,msg);
    }
    void v(String TAG, String msg) {
    }
    void i(String TAG, String msg) {
    }
}
