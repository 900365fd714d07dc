/*
 * Checks that device activation starts on the local trial when the service answers nothing, then
 * switches to the server's answer. It also checks that the answer counts for at most two minutes,
 * and that it is stored so a new DeviceActivation on the same activity keeps the device code and
 * gets no trial. A second test checks that a clock moved back and an answer close to expiry give
 * no extra time. Each test starts the app through AppDriver with services.url set, and reset
 * clears it afterwards.
 */
package app.ui2;

import static org.junit.Assert.*;

import com.garudaplayer.pro.AppDriver;
import com.garudaplayer.pro.MainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivationTest {
    /**
     * Clears the property so the next test's start does not reach a server left from this one.
     */
    @After public void reset() { System.clearProperty("services.url"); }

    private static MainActivity start() throws Exception {
        // The app's own first check finds a service that answers nothing and falls back to the local trial.
        System.setProperty("services.url",AppDriver.serve());
        AppDriver.start();
        // Waits for the startup check to finish so that later assertions do not run while it is
        // still in progress.
        AppDriver.until("the first activation check ends",() -> !AppDriver.activity.activationChecking);
        return AppDriver.activity;
    }

    /**
     * The answers share a fixed server_time of 1,800,000,000, so expires_at values are read as
     * offsets from it.
     */
    private static JSONObject answer(String status, String plan, boolean allowed, Object expiresAt) throws Exception {
        return new JSONObject().put("device_code","GRD-TEST2345").put("status",status).put("plan",plan).put("allowed",allowed)
                .put("expires_at",expiresAt).put("server_time",1_800_000_000L);
    }

    @Test public void serverAnswerReplacesTheLocalTrial() throws Exception {
        MainActivity activity=start();
        DeviceActivation activation=activity.activation;
        assertTrue(activation.isAllowedNow());
        assertEquals("Free trial · 7 days remaining",activation.statusText());

        // expires_at is 90,000 s (25 h) after server_time, and the expected text below is "2 days
        // left".
        System.setProperty("services.url",AppDriver.serve("/api/device/register",answer("active","annual",true,1_800_090_000L).toString()));
        activation.apply(activation.register(activity));
        assertEquals("2 days left",activation.statusText());
        assertTrue(activation.detailText(),activation.detailText().startsWith("Expires "));
        // At 119 s the answer still grants access and at 121 s it does not, so it counts for at
        // most 120 s of clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(119));
        assertTrue(activation.isAllowedNow());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse("trusted for two minutes only",activation.isAllowedNow());

        // From now on the local trial grants nothing, on this run or the next.
        activation.refreshLocalTrial();
        assertFalse(activation.isAllowedNow());
        // A new instance reads only the stored state, which keeps the device code and no longer
        // falls back to the trial.
        DeviceActivation restarted=new DeviceActivation(activity);
        assertFalse(restarted.isAllowedNow());
        assertEquals("GRD-TEST2345",restarted.deviceCode);

        // A null expires_at with the lifetime plan gives "Lifetime" and no detail line.
        restarted.apply(answer("active","lifetime",true,JSONObject.NULL));
        assertEquals("Lifetime",restarted.statusText());
        assertEquals("",restarted.detailText());
        restarted.apply(answer("expired","",false,JSONObject.NULL));
        assertEquals("Your free trial has ended",restarted.statusText());
        assertFalse(restarted.isAllowedNow());
    }

    @Test public void neitherAnEarlierClockNorAnAnswerNearExpiryExtendsAccess() throws Exception {
        MainActivity activity=start();
        // The clock once read eight days on: setting it back does not bring the trial back.
        activity.getSharedPreferences("device",MainActivity.MODE_PRIVATE).edit().putLong("trial_last_clock",System.currentTimeMillis()+8*86_400_000L).commit();
        DeviceActivation activation=new DeviceActivation(activity);
        assertFalse(activation.isAllowedNow());
        assertEquals("Your free trial has ended",activation.statusText());
        // A plan ending in 30 s is trusted for 30 s, not two minutes.
        activation.apply(answer("active","annual",true,1_800_000_030L));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertFalse(activation.isAllowedNow());
    }
}
