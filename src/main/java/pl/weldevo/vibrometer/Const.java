/*
 * Holds the ad identifiers that SPL and SplashActivity return from their ad-setting overrides.
 */
package pl.weldevo.vibrometer;

public class Const {

    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String FULL_SCREEN_ID = "ca-app-pub-0000000000000000/0000000001";
}
