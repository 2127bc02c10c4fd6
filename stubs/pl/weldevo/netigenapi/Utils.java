/*
 * Stand-in for the helpers of the maker's ad and consent library, which can't be had here: asks
 * for a permission that is not granted, and opens the store page of a package.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

    public static void checkAndAskAndroidPermission(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
    }

    public static void openMarketLink(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
