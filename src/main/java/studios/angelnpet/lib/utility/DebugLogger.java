/*
 * Extends ReleaseLogger so debug, verbose and info messages also reach android.util.Log; errors
 * and warnings stay inherited.
 */
package studios.angelnpet.lib.utility;

import android.util.Log;

class DebugLogger extends ReleaseLogger {

    @Override
    void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    @Override
    void v(String TAG, String msg) {
        Log.v(TAG, msg);
    }

    @Override
    void i(String TAG, String msg) {
        Log.i(TAG, msg);
    }
}
