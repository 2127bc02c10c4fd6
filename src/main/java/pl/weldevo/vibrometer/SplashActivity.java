/*
 * Asks for the RECORD_AUDIO permission in onInit and names SPL as the activity to launch. It
 * passes the base class the same ad ids from Const and turns off the no-ads payment, the loader
 * class and multi full-screen mode.
 */
package pl.weldevo.vibrometer;

import android.content.Intent;

import pl.weldevo.netigenapi.BaseSplashActivity;
import pl.weldevo.netigenapi.Utils;

public class SplashActivity extends BaseSplashActivity {
	
	@Override
	protected void onInit()
	{
		Utils.checkAndAskAndroidPermission(this, "android.permission.RECORD_AUDIO");
	}

	@Override
	public Intent getIntentToLaunch() {
		return new Intent(SplashActivity.this, SPL.class);
	}

	@Override
	public boolean isNoAdsPaymentAvailable() {
		return false;
	}

	@Override
	public boolean setUpLoaderClass() {
		return false;
	}

	@Override
	public boolean isMultiFullScreenApp() {
		return false;
	}
	
	@Override
	public String getAdmobAppID()
	{
		return Const.ADMOB_APP_ID;
	}

	@Override
	public String getBannerId()
	{
		return Const.BANNER_ID;
	}

	@Override
	public String getFullScreenId()
	{
		return Const.FULL_SCREEN_ID;
	}


	@Override
	public void clickPay() {

	}
}
