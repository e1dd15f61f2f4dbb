/*
 * Broadcast receiver that, once the device finishes booting, calls Settings.SetNotification, the
 * same call SettingsActivity makes on create; every other action is only logged.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import studios.angelnpet.lib.utility.Logger;

public class StartupReceiver extends BroadcastReceiver 
{
	private static final String TAG = "StartupReceiver";

	@Override
    public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
        Logger.v(TAG, "onReceive:" + action);

        // Constant-first equals also handles a null action without throwing.
        if(Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            handleBootComplete(context);
        }
    }

    public StartupReceiver() 
    {
        Logger.v(TAG, "create StartupReceiver");
    }
    
    private void handleBootComplete(Context context)
    {
    	Logger.v(TAG, "handleBootComplete");
    	Settings.SetNotification(context);
    }        
        
}
