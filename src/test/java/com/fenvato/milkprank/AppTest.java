/*
 * Drives the screens with Robolectric on a simulated main looper, where idle() runs the work that
 * AdsApplication has posted. The tests cover ads at the end screen, the round count, the banner,
 * the drinking flow from Fill through ActivityBeer to ActivityEnd, the help text in two locales
 * and the dialog for other apps. Each test starts with a fresh application, so ad state and
 * preferences start over.
 */
package com.fenvato.milkprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs every runnable posted so far. A test needs this after the app starts, to ready the
     * first interstitial, and after an ad closes, to ready the next one.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityHome home() {
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    private static ActivityEnd end() {
        return Robolectric.buildActivity(ActivityEnd.class).setup().get();
    }

    @Test
    public void replayWaitsForTheInterstitialThenFinishesOk() {
        // The first interstitial must be ready before the end screen's placement asks for it.
        idle();
        ActivityEnd end = end();
        // The "end" placement shows the first interstitial; closing it loads the next one.
        ShadowDialog.getLatestDialog().dismiss();
        // Closing the ad queued loadInterstitial, and idling makes it ready, so the replay click
        // has an ad to show.
        idle();
        end.findViewById(R.id.rlReplay).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Replay waits for the ad, and the screen finishes only once the ad's dialog is closed.
        assertFalse(end.isFinishing());
        ad.dismiss();
        idle();
        assertTrue(end.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(end).getResultCode());
    }

    @Test
    public void flavourWithoutInterstitialRestartsHome() {
        idle();
        // The "end" placement takes the one loaded interstitial.
        ActivityEnd end = end();
        // No interstitial is ready, so the flavour button takes the path without an ad.
        assertFalse(((AdsApplication) end.getApplication()).isInterstitialReady());
        end.findViewById(R.id.rlFlavour).performClick();
        Intent intent = shadowOf(end).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), intent.getComponent().getClassName());
        assertEquals("END", intent.getStringExtra("FROM"));
        assertFalse(intent.getBooleanExtra("IsFromInterstitial", true));
        // The flags are compared for equality, so no flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void endScreensCountRounds() {
        end();
        end();
        // From a fresh store, each end screen raises the count by one, from 0 to 1 to 2. The
        // second screen therefore reads a count the first one has already applied.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("rounds", 0));
    }

    @Test
    public void homeShowsBannerAndBackLeaves() {
        ActivityHome home = home();
        // The banner is built on a posted runnable, so it is in adLayout only after the looper
        // runs.
        idle();
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.adLayout)).getChildCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void fillDrinksTheMilkAndOpensTheEnd() {
        ActivityHome home = home();
        home.findViewById(R.id.btnFill).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityBeer.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(99, started.requestCode);

        // The sensor is added before ActivityBeer is built, so that getDefaultSensor in onResume
        // finds it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        ActivityBeer beer = Robolectric.buildActivity(ActivityBeer.class, started.intent).setup().get();
        // Gravity along the long side: 9.8 upright, 5 tilted past 45 degrees.
        for (float y : new float[] {9.8f, 5f}) {
            for (int i = 0; i < 100; i++) {
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, y, 0}).build());
            }
            // A hundred upright readings leave the glass at 100, drawn as 10000. A hundred tilted
            // readings then take it from 100 to 0.
            assertEquals(y > 7 ? 10000 : 0, beer.findViewById(R.id.milk).getBackground().getLevel());
        }
        assertTrue(beer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(beer).getResultCode());

        // Hands RESULT_OK back under request code 99, and home then starts ActivityEnd with code
        // 98.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityEnd.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(98, next.requestCode);
    }

    private static Dialog help() {
        home().findViewById(R.id.btnHelp).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertHelp(Dialog dialog, String title, String firstLine) {
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_dialog_alert)).getText().toString());
        ListView list = dialog.findViewById(R.id.list_qoutes);
        // Both locales' lists hold two lines.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(firstLine, list.getAdapter().getItem(0).toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void helpIsInGerman() {
        // The qualifier "de" loads the German strings.
        assertHelp(help(), "Anleitung", "Tippe auf Fill und neige das Handy, um die Milch zu trinken.");
    }

    @Test
    @Config(qualifiers = "nl")
    public void helpFallsBackToEnglishAndCloses() {
        Dialog dialog = help();
        // With no strings for "nl", the default English strings are shown.
        assertHelp(dialog, "How to use", "Tap Fill, then tilt the phone to drink the milk.");
        dialog.findViewById(R.id.ll_qoutes_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreOpensTheStore() {
        ActivityHome home = home();
        home.findViewById(R.id.btnMore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The More button opens a MoreDialog.
        assertTrue(dialog instanceof MoreDialog);
        dialog.findViewById(R.id.tvMoreApps).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://search?q=pub:fenvato"), intent.getData());
        // Opening the store also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
