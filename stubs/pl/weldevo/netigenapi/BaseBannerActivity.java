/*
 * Stand-in for the banner screen of the maker's ad and consent library, which can't be had here.
 * No ad network and no full-screen ads: on create it sets the content view getContentViewID() and
 * puts a plain placeholder with the word "Ad" into getBannerRelativeLayout().
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseBannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        TextView banner = new TextView(this);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        getBannerRelativeLayout().addView(banner, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public abstract RelativeLayout getBannerRelativeLayout();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract int getContentViewID();

    public abstract String getFullScreenId();

    public abstract boolean isMultiFullScreenApp();
}
