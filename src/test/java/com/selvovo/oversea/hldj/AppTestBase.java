package com.selvovo.oversea.hldj;

import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeCore;
import com.unity3d.player.UnityPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric keeps static state between tests, but makes a new Application for each: the bridge is
 * made anew after each test, so that the next Application can register its modules again.
 */
public abstract class AppTestBase {
    /** The optional modules, as the game registers them at its start through OptionalModuleCompat. */
    public static final String[] OPTIONAL_MODULES = {"registerVoice", "registerDownload", "registerUpgrade",
            "registerShare", "registerReplay", "registerRating", "registerTranslate", "registerAd", "registerUdp",
            "registerGPMMonitor", "registerReactNative", "registerMediaUpload", "registerIm", "registerEmoticon",
            "registerLocation", "registerAdjust", "registerDebugSdk"};

    /**
     * Runs before each test, because the previous test's resetBridge dropped every registration.
     */
    @Before
    public void registerOptionalModules() {
        for (String register : OPTIONAL_MODULES) {
            UNBridge.handleMsgFromUnity(call(register, "{}"));
        }
    }

    @After
    public void resetBridge() {
        // A fresh core lets the next Application register its modules again.
        UNBridge.bridgeImpl = new UNBridgeCore();
        // Drops unread messages, so they cannot satisfy the next test's awaitMessage.
        UnityPlayer.takeSentMessages();
    }

    /**
     * Answers the activity's pending permission request as Android's permission dialog does,
     * granting all but the denied ones (the granted ones are then held); false when no request is pending.
     */
    public static boolean answerPermissionRequest(Activity activity, List<String> denied) {
        // Only peeks, so a started activity that is not a permission request stays queued.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = denied.contains(names[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                // Granted on both Applications, so a check through either one sees the permission
                // held.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
                shadowOf(activity.getApplication()).grantPermissions(names[i]);
            }
        }
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names);
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return true;
    }

    /** Runs the main looper in step with real time until Unity got a message (answer or event) for target. */
    public static JSONObject awaitMessage(String target) throws Exception {
        // Up to 600 passes of 100 ms looper time and a 20 ms sleep, about 12 s. Other messages
        // taken in the same pass are discarded.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                if (target.equals(msg.optString("target"))) {
                    return msg;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message for " + target);
    }

    /** The phone's GPS gives this position, as its location service would. */
    public static void setPosition(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** The phone is on Wi-Fi, and its Wi-Fi connection has this IPv4 address. */
    public static void setIpAddress(String address) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * The phone's audio as a device gives it: the microphone hears silence, read at the recorder's
     * own rate in real time, and the media player plays a WAV file for as long as it lasts.
     */
    public static void deviceAudio() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as reading size bytes of 16-bit audio takes. At 44100 Hz
                    // mono, 3528 bytes take 3528*1000/88200 = 40 ms.
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The file path is only held in DataSource's private "dataSource" field.
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                File file = new File((String) path.get(source));
                // A 44-byte WAV header, read little-endian. The byte rate sits at offset 28.
                ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath()), 0, 44).order(ByteOrder.LITTLE_ENDIAN);
                long bytesPerSecond = header.getInt(28);
                // Duration in ms of the data after the header. For 88244 bytes at 88200 B/s:
                // 88200*1000/88200 = 1000 ms. max(1, ...) avoids dividing by zero.
                return new ShadowMediaPlayer.MediaInfo((int) ((file.length() - 44) * 1000 / Math.max(1, bytesPerSecond)), 0);
            } catch (Exception e) {
                // Any unreadable file, or one shorter than the header, gives null.
                return null;
            }
        });
    }

    /**
     * A user logged in as the game asks it: callName (guestLoginInterface, multiGuestLoginInterface) through
     * UNBridge, and the login screen that the account layer starts from the game started as Android starts
     * it; the answer (its token, and its user in userInfo).
     */
    public static JSONObject guestLogin(Activity game, String callName) throws Exception {
        UNBridge.handleMsgFromUnity(call(callName, "{}"));
        // Waits up to 400 rounds for the game to start the login screen.
        for (int i = 0; i < 400 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Robolectric does not launch started activities, so the login screen is built from the
        // game's intent.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        JSONObject answer = awaitMessage(callName).getJSONObject("data");
        // A missing code counts as a failure.
        if (answer.optInt("code", -1) != 0) {
            throw new AssertionError(answer.toString());
        }
        return answer;
    }

    /**
     * Always msg_id 1 and callback_id 1, type 0 for a call. param goes in unquoted, so it must be
     * JSON text.
     */
    public static String call(String target, String param) {
        return "{\"msg_id\":1,\"callback_id\":1,\"type\":0,\"source\":1,\"target\":\"" + target
                + "\",\"param\":" + param + "}";
    }
}
