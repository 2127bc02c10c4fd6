/*
 * Launches SplashActivity under Robolectric and checks that it asks for microphone recording only
 * when that permission is missing. In both cases it then starts SPL. The first test also checks
 * that the splash finishes and reports no payment for removing ads.
 */
package pl.weldevo.vibrometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void asksForRecordAudioThenOpensTheMeterAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Without a grant, RECORD_AUDIO is the only permission requested.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SPL.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.isNoAdsPaymentAvailable());
    }

    @Test
    public void asksNothingWhenRecordAudioIsGranted() {
        // Granting the permission before launch means the splash requests nothing but still moves
        // on to SPL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(SPL.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
