/*
 * About dialog that inflates its layout and fills two text fields. One shows the version name from
 * PackageInfo and the other a build string from SystemUtils.getAppBuildVerString, each inserted
 * into a string-resource template. The dialog closes on back or on a touch outside it.
 */
package studios.angelnpet.notification.launcher.lite;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import studios.angelnpet.lib.utility.SystemUtils;

public class DialogFragmentAbout extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View dialogView = inflater.inflate(R.layout.about_box_dialog, container, false);
        // getDialog() is used inside onCreateView, so this fragment must be shown as a dialog
        // rather than embedded in a layout.
        getDialog().setTitle(R.string.about_title);

        // show version
        try {
            // If this lookup throws, both the version and build fields keep their layout defaults,
            // since both assignments sit in the same try.
            PackageInfo pi = dialogView.getContext().getPackageManager()
                    .getPackageInfo(dialogView.getContext().getPackageName(), 0);
            String versionStr = dialogView.getContext()
                    .getResources().getString(R.string.version, pi.versionName);
            TextView version = (TextView) dialogView.findViewById(R.id.version);
            version.setText(versionStr);

            // show build date
            TextView build = (TextView) dialogView.findViewById(R.id.build);
            String buildNumStr = SystemUtils.getAppBuildVerString(dialogView.getContext());
            String buildStr = dialogView.getContext()
                    .getResources().getString(R.string.build, buildNumStr);
            build.setText(buildStr);
        } catch (PackageManager.NameNotFoundException e) {
        }

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return dialogView;
    }
}
