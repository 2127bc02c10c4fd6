/*
 * Stand-in for the consent (GDPR) part of the maker's ad and consent library, which can't be had
 * here: tells whether the device's country is in the European Economic Area, and restarts the
 * splash so that consent would be asked again.
 */
package pl.weldevo.rodo;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConstRodo {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public static boolean isIsInEea() {
        return EEA.contains(Locale.getDefault().getCountry());
    }

    public static void resetRodoSetings(Activity activity, Class<?> splash) {
        activity.startActivity(new Intent(activity, splash));
        activity.finish();
    }
}
