/*
 * Stand-in for the splash screen of the maker's ad and consent library, which can't be had here.
 * No ads are loaded, nothing is bought and nothing reports paid: on create it runs onInit(), then
 * starts getIntentToLaunch() and finishes.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        startActivity(getIntentToLaunch());
        finish();
    }

    protected abstract void onInit();

    public abstract Intent getIntentToLaunch();

    public abstract boolean isNoAdsPaymentAvailable();

    public abstract boolean setUpLoaderClass();

    public abstract boolean isMultiFullScreenApp();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract String getFullScreenId();

    public abstract void clickPay();
}
