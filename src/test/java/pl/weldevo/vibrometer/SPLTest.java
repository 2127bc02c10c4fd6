/*
 * Drives the SPL meter screen under Robolectric. A fake accelerometer feeds readings, the main
 * looper clock is advanced to run the measuring timer, and the settings menu and its popups are
 * clicked through. Each test starts from SplashActivity and opens SPL with the intent the splash
 * started, so the meter follows the same launch path as on a device. Calibration is read back from
 * the "settings" preferences under the key "calib". The locale is forced to US so numbers format
 * with a dot and the EEA-only menu entry stays hidden unless a test changes it.
 */
package pl.weldevo.vibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SPLTest {

    /** Magnitude 10.80665 is the worked example of SPL.getAccelerometer: raw 13.82, shown as 3.45. */
    private static final float EXAMPLE = 10.80665f;

    private final Locale locale = Locale.getDefault();
    private SensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<SPL> controller;
    private SPL spl;

    @Before
    public void launch() {
        Locale.setDefault(Locale.US);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built, so SPL finds an accelerometer when it
        // registers its listener.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // A static flag keeps its value across tests, so it is reset here before the activity runs
        // its device check.
        GraphView.isSamsung = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = Robolectric.buildActivity(SPL.class, shadowOf(splash).getNextStartedActivity()).setup();
        spl = controller.get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void shake(float z) {
        // Only z is nonzero, so the vector magnitude SPL reads equals z.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, z}).build());
    }

    private void tick(int millis) {
        // Advances the main looper's clock and runs every task that falls due; this is how the
        // measuring timer gets its ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View menu(int id) {
        spl.findViewById(R.id.but_settings).performClick();
        // The popup's content is looked up after the click, because the popup and its field pw
        // exist only once it is shown.
        return spl.pw.getContentView().findViewById(id);
    }

    @Test
    public void meterScreenOpensStoppedWithItsViewsAndListener() {
        assertEquals("0.00", spl.tv.getText().toString());
        assertEquals("font.ttf", shadowOf(spl.tv.getTypeface()).getFontDescription().getFamilyName());
        assertSame(spl.togle_off.getConstantState(), spl.pow_togle.getDrawable().getConstantState());
        RelativeLayout ads = spl.findViewById(R.id.adsLayout);
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
        assertTrue(shadowOf(sensors).hasListener(spl));

        // Pausing removes the listener, so readings stop reaching SPL while the screen is away.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(spl));
    }

    @Test
    public void savedCalibrationIsReloadedOnResume() {
        // commit writes synchronously, so the value is in place before resume reads it.
        spl.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("calib", 150).commit();
        // The calibration is read on resume, not only on create.
        controller.pause().resume();
        assertEquals(150, spl.CALIBRATE);
    }

    @Test
    public void deviceCheckMatchesSamsungByItsCapitalizedFirstWord() {
        assertFalse(GraphView.isSamsung);
        ShadowBuild.setManufacturer("SAMSUNG");
        ShadowBuild.setModel("SM-G991B");
        // Calling create alone runs the device check. An all-caps manufacturer leaves the flag
        // false, while lower-case "samsung" sets it.
        Robolectric.buildActivity(SPL.class).create();
        assertFalse(GraphView.isSamsung);
        ShadowBuild.setManufacturer("samsung");
        Robolectric.buildActivity(SPL.class).create();
        assertTrue(GraphView.isSamsung);
    }

    @Test
    public void powerMeasuresEveryTickAndCaptionsEveryEleventh() {
        spl.pow_togle.performClick();
        assertSame(spl.togle_on, spl.pow_togle.getDrawable());
        shake(EXAMPLE);
        // 100 ms of ticks adds 5 points to the graph and sets the readout. The caption stays empty
        // until more ticks pass.
        tick(100);
        assertEquals("3.45", spl.tv.getText().toString());
        GraphView graph = spl.findViewById(R.id.graph_view);
        assertEquals(5, graph.data.size());
        // The graph stores 40 minus the raw reading, not the shown 3.45.
        assertEquals(40f - spl.currentValue, graph.data.lastElement(), 0f);
        assertEquals("", spl.ekranik.getText().toString());

        // After 1500 ms more the caption is filled in. Every tick saw the same reading, so the
        // average and the maximum both equal 3.45, which falls in the sc35 band with its green
        // background.
        tick(10 * 150);
        assertEquals(spl.getString(R.string.sc35) + "\n\n avg: 3.45\t max: 3.45", spl.ekranik.getText().toString());
        assertEquals(Color.argb(150, 83, 255, 124), ((ColorDrawable) spl.ekranik.getBackground()).getColor());

        // Turning power off resets the readout to 0.00, the maximum to 0 and the average to 1. A
        // further second of ticks leaves the readout at 0.00, so the timer no longer runs.
        spl.pow_togle.performClick();
        assertEquals("0.00", spl.tv.getText().toString());
        assertEquals(0f, spl.maxValue, 0f);
        assertEquals(1f, spl.avgValue, 0f);
        tick(1000);
        assertEquals("0.00", spl.tv.getText().toString());
    }

    @Test
    public void measuringStopsWhileThePausedScreenIsAwayAndGoesOnAfterResume() {
        spl.pow_togle.performClick();
        tick(100);
        GraphView graph = spl.findViewById(R.id.graph_view);
        // After pause and stop, a full second adds no points. Start and resume restart measuring
        // without pressing power again, and 100 ms then adds 3 points.
        controller.pause().stop();
        int size = graph.data.size();
        tick(1000);
        assertEquals(size, graph.data.size());
        controller.start().resume();
        tick(100);
        assertEquals(size + 3, graph.data.size());
    }

    @Test
    public void bandsAndAverageFollowTheShownValue() {
        // The values 6 and 2 average to 4.
        spl.countValues(6f);
        spl.countValues(2f);
        assertEquals(4f, spl.avgValue, 0f);
        // Each edge is the top of its band: 2 still gives sc12, 9 still gives sc89, and 9.01 is
        // the first value in sc10. Every band color has alpha 150.
        float[] edges = {2f, 5f, 7f, 9f, 9.01f};
        int[] names = {R.string.sc12, R.string.sc35, R.string.sc67, R.string.sc89, R.string.sc10};
        int[] colors = {Color.argb(150, 108, 221, 255), Color.argb(150, 83, 255, 124),
                Color.argb(150, 255, 254, 110), Color.argb(150, 255, 175, 51), Color.argb(150, 255, 25, 50)};
        for (int i = 0; i < edges.length; i++) {
            spl.caseName(edges[i]);
            assertTrue(spl.ekranik.getText().toString().startsWith(spl.getString(names[i]) + "\n"));
            assertEquals(colors[i], ((ColorDrawable) spl.ekranik.getBackground()).getColor());
        }
    }

    @Test
    public void readingIsLogOfMagnitudeLessGravityScaledByCalibration() {
        // Worked example: 10.80665 less 9.80665 gravity is 1, and times 10 that is 10. Then 5 × ln
        // 10 ≈ 11.51, and times the default calibration of 120 % this gives ≈ 13.82.
        shake(EXAMPLE);
        assertEquals(5 * Math.log(10) * 1.2, spl.currentValue, 1e-3);
        // Below 1 after x10 the log is negative and is folded back to positive.
        shake(SensorManager.GRAVITY_EARTH + 0.05f);
        // Here 0.05 × 10 = 0.5 and ln 0.5 = −ln 2, so the result is 5 × ln 2 × 1.2 ≈ 4.16.
        assertEquals(5 * Math.log(2) * 1.2, spl.currentValue, 1e-3);
        // At 100 % the calibration factor is 1, which leaves 5 × ln 10 ≈ 11.51.
        spl.CALIBRATE = 100;
        shake(EXAMPLE);
        assertEquals(5 * Math.log(10), spl.currentValue, 1e-3);

        // A gyroscope event leaves the reading unchanged, so only accelerometer events update it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).setValues(new float[]{50, 50, 50}).build());
        assertEquals(5 * Math.log(10), spl.currentValue, 1e-3);
    }

    @Test
    public void backAndSettingsOpenTheMenuAndQuitCloses() {
        // Back opens the settings popup instead of closing the screen, and dismissing the popup
        // clears the pw field.
        spl.onBackPressed();
        assertTrue(spl.pw.isShowing());
        spl.pw.dismiss();
        assertNull(spl.pw);

        menu(R.id.quit).performClick();
        assertTrue(spl.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageOfThePackage() {
        menu(R.id.rate).performClick();
        // The store link uses the market scheme with the app's package name.
        Intent intent = shadowOf(spl).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=pl.weldevo.vibrometer", intent.getDataString());
    }

    @Test
    public void linksOpenInABrowser() {
        menu(R.id.facebook).performClick();
        assertEquals(spl.getString(R.string.facebook_url), shadowOf(spl).getNextStartedActivity().getDataString());
        menu(R.id.website).performClick();
        assertEquals(spl.getString(R.string.website_url), shadowOf(spl).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkWithoutBrowserShowsAToast() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which SPL turns into the browser-not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(R.id.website).performClick();
        assertEquals(spl.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensAndOkCloses() {
        menu(R.id.about).performClick();
        assertTrue(spl.apw.isShowing());
        // OK dismisses the about popup and clears apw.
        spl.apw.getContentView().findViewById(R.id.buttonOK).performClick();
        assertNull(spl.apw);
    }

    @Test
    public void calibrateOkStoresTheSliderPlusFifty() {
        menu(R.id.calibrete).performClick();
        View popup = spl.acw.getContentView();
        TextView label = popup.findViewById(R.id.modif);
        // The label shows CALIBRATE. Slider progress 100 gives 150, so the slider runs 50 below
        // the stored percent and the default of 120 sits at 70.
        assertEquals("multiply: 120 %", label.getText().toString());
        ((SeekBar) popup.findViewById(R.id.calib_bar)).setProgress(100);
        assertEquals("multiply: 150 %", label.getText().toString());
        // OK stores the value in CALIBRATE and in the preferences.
        popup.findViewById(R.id.cal_ok).performClick();
        assertEquals(150, spl.CALIBRATE);
        assertEquals(150, spl.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("calib", 0));
    }

    @Test
    public void calibrateCancelKeepsTheOldValue() {
        menu(R.id.calibrete).performClick();
        View popup = spl.acw.getContentView();
        ((SeekBar) popup.findViewById(R.id.calib_bar)).setProgress(10);
        // Cancel drops the slider's 60 %, closes the popup and clears acw. It keeps 120 and writes
        // no "calib" key.
        popup.findViewById(R.id.cal_cancel).performClick();
        assertNull(spl.acw);
        assertEquals(120, spl.CALIBRATE);
        assertFalse(spl.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("calib"));
    }

    @Test
    public void resetAdsRestartsTheSplashInTheEeaAndIsHiddenElsewhere() {
        // With a US locale the reset entry is hidden. The menu is dismissed so it can be reopened
        // after the locale change, and the entry's visibility then follows the new locale.
        assertEquals(View.GONE, menu(R.id.resetAds).getVisibility());
        spl.pw.dismiss();

        Locale.setDefault(new Locale("pl", "PL"));
        View resetAds = menu(R.id.resetAds);
        assertEquals(View.VISIBLE, resetAds.getVisibility());
        // In the EEA the entry restarts SplashActivity and finishes the meter.
        resetAds.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(spl).getNextStartedActivity().getComponent().getClassName());
        assertTrue(spl.isFinishing());
    }
}
