/*
 * Holds the device's activation state, built from an identity based on the Android ID and either a
 * server response or a local seven-day trial kept in private preferences. The constructor derives
 * the identity and proof hashes, creates or restores the trial window and the device code, then
 * calls refreshLocalTrial. Once apply records a server response, serverKnown stays true both in
 * memory and in preferences, and refreshLocalTrial then reports unavailable instead of a trial.
 * isAllowedNow combines allowed with a deadline on the elapsed clock, so every verdict lapses on
 * its own.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import com.garudaplayer.pro.MainActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceActivation {
    /**
     * This is the hex SHA-256 of a fixed prefix, the Android ID and the package name. proofHash
     * uses the same inputs with a different prefix, so the two values differ for the same device.
     */
    public final String identityHash;
    public final String proofHash;
    /**
     * Wall-clock milliseconds. The value is chosen on first run and written back unchanged on
     * every later construction.
     */
    public final long localTrialUntil;
    public final SharedPreferences prefs;
    public boolean serverKnown, allowed;
    public long trialLastClock;
    public int trialDaysLeft;
    public String deviceCode = "", status = "connecting", plan = "";
    /**
     * expiresAt and serverTime are server seconds. The two Elapsed fields are
     * SystemClock.elapsedRealtime milliseconds, which wall-clock changes do not affect.
     */
    public long expiresAt, serverTime, checkedAtElapsed, validUntilElapsed;
    public DeviceActivation(MainActivity activity) {
        String androidId=Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
        if(androidId==null||androidId.isEmpty()) throw new IllegalStateException("This device has no stable Android identity");
        identityHash=sha256Hex("garuda-device-v1:"+androidId+":"+activity.getPackageName());
        proofHash=sha256Hex("garuda-private-proof-v1:"+androidId+":"+activity.getPackageName());
        prefs=activity.getSharedPreferences("device",MainActivity.MODE_PRIVATE);
        long now=System.currentTimeMillis();
        // The defaults matter only on first run, when the trial ends seven days (7 × 86,400,000
        // ms) after now.
        localTrialUntil=prefs.getLong("local_trial_until",now+7L*86_400_000L);
        trialLastClock=prefs.getLong("trial_last_clock",now);
        serverKnown=prefs.getBoolean("server_known",false);
        // Persists the first-run trial end and raises the stored clock to now whenever the wall
        // clock has moved forward.
        prefs.edit().putLong("local_trial_until",localTrialUntil).putLong("trial_last_clock",Math.max(now,trialLastClock)).apply();
        deviceCode=prefs.getString("code","");
        if(deviceCode.isEmpty()){
            // Derive a readable device code from the identity hash, one character per hash byte.
            String hash=sha256Hex("garuda-code-v1:"+identityHash);
            StringBuilder code=new StringBuilder("GRD-");
            String chars="ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            // Each of the first eight hash bytes (two hex digits, 0 to 255) is taken modulo 32,
            // the alphabet length. For example, hex 4a is 74, and 74 % 32 = 10, which selects the
            // character at index 10.
            for(int i=0;i<8;i++){int value=Integer.parseInt(hash.substring(i*2,i*2+2),16)%chars.length();code.append(chars.charAt(value));}
            deviceCode=code.toString(); prefs.edit().putString("code",deviceCode).apply();
        }
        // Sets allowed and status from the local trial, or marks the state unavailable if a server
        // response was ever recorded.
        refreshLocalTrial();
    }
    /**
     * Produces lowercase hex with the high nibble first, so a 32-byte digest gives 64 characters.
     * A missing algorithm surfaces as an IllegalStateException.
     */
    public static String sha256Hex(String value) {
        try{
            byte[] bytes=MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder out=new StringBuilder(); for(byte b:bytes){out.append("0123456789abcdef".charAt((b&255)>>>4));out.append("0123456789abcdef".charAt(b&15));}
            return out.toString();
        }catch(Exception error){throw new IllegalStateException(error);}
    }
    /**
     * A JSONException is thrown if device_code, status, allowed or server_time is missing. In that
     * case serverKnown and any field assigned before the failure keep their new values.
     */
    public final void apply(JSONObject response) throws JSONException {
        serverKnown=true; prefs.edit().putBoolean("server_known",true).apply();
        deviceCode=response.getString("device_code"); status=response.getString("status"); plan=response.optString("plan","");
        trialDaysLeft=response.optInt("trial_days_left"); allowed=response.getBoolean("allowed");
        expiresAt=response.isNull("expires_at")?0:response.getLong("expires_at"); serverTime=response.getLong("server_time");
        checkedAtElapsed=SystemClock.elapsedRealtime();
        // The server verdict is trusted for at most two minutes.
        long cacheSeconds=response.isNull("expires_at")?120:Math.min(120,Math.max(0,response.getLong("expires_at")-response.getLong("server_time")));
        // For example, expires_at 50 s after server_time gives a 50 s window. An expiry already
        // past gives 0, so isAllowedNow is false at once.
        validUntilElapsed=SystemClock.elapsedRealtime()+cacheSeconds*1000;
    }
    /**
     * Returns false once the elapsed clock passes validUntilElapsed, even while allowed is still
     * true.
     */
    public final boolean isAllowedNow() { return allowed && SystemClock.elapsedRealtime() < validUntilElapsed; }
    /** Pairing needs a device that may use the app now; otherwise no code is requested. */
    public final void prepare(Context context) { if(!isAllowedNow()) throw new IllegalStateException("Activation required"); }
    /**
     * Stores the returned device_code in preferences but does not update this object's fields;
     * apply does that.
     */
    public final JSONObject register(Context context) throws IOException, JSONException {
        JSONObject response=ApiClient.postJson("https://activation.example/api/device/register",new JSONObject().put("identity",identityHash).put("proof",proofHash));
        context.getSharedPreferences("device",MainActivity.MODE_PRIVATE).edit().putString("code",response.getString("device_code")).apply(); return response;
    }
    /**
     * Only an active annual or review plan gets an expiry date. expiresAt is in seconds, hence the
     * multiplication by 1000.
     */
    public final String detailText() { if(!status.equals("active")||(!plan.equals("annual")&&!plan.equals("review"))) return ""; SimpleDateFormat date=new SimpleDateFormat("dd MMM yyyy",Locale.getDefault()); return "Expires "+date.format(new Date(expiresAt*1000)); }
    public final String statusText() {
        if(status.equals("trial")) return "Free trial · "+trialDaysLeft+" day"+(trialDaysLeft==1?"":"s")+" remaining";
        // Days left rounds up: the server's remaining seconds, minus the seconds elapsed since the
        // check, plus 86399, divided by 86400. For example, 90000 s gives 2 days, and any time
        // past expiry gives 0.
        if(status.equals("active")){ if(plan.equals("lifetime")) return "Lifetime"; long remaining=Math.max(0,(expiresAt-serverTime-(SystemClock.elapsedRealtime()-checkedAtElapsed)/1000+86399)/86400); return remaining+" days left"; }
        if(status.equals("expired")) return "Your free trial has ended"; if(status.equals("revoked")) return "Activation suspended · contact support"; return "Connect to check activation";
    }
    public final void refreshLocalTrial() {
        // After any server response the local trial no longer applies, and access is refused until
        // apply runs again.
        if(serverKnown){allowed=false;status="unavailable";validUntilElapsed=0;return;}
        // Local trial only; the stored clock never moves backwards.
        long now=Math.max(System.currentTimeMillis(),trialLastClock); trialLastClock=now; prefs.edit().putLong("trial_last_clock",now).apply();
        long remaining=Math.max(0,localTrialUntil-now); allowed=remaining>0; status=allowed?"trial":"expired";
        // Days round up, so 1 ms left counts as 1 day. The deadline is set on the elapsed clock,
        // so access ends when the remaining time runs out even if the wall clock is changed later.
        trialDaysLeft=(int)((remaining+86_399_999)/86_400_000); validUntilElapsed=SystemClock.elapsedRealtime()+remaining;
    }
}
