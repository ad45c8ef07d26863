/*
 * Tests the location bridge: current location, POI reporting, searching and deleting, and the
 * location library's settings from the server. startGame starts the game activity and waits until
 * BDLocationConfig holds the Application as its context. A call that needs location permission
 * makes the activity start ProxyPermissionActivity; answerPermission builds that activity from the
 * recorded intent and answers it. Results come back either as the call's own answer through
 * awaitMessage or as a separate result event, which the test first registers with listen.
 */
package com.bytedance.ttgame.unity.optional;

import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.store.db.LocationDatabase;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorCode;
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.location")
public class LocationModuleTest extends AppTestBase {
    /**
     * Kept so answerPermission can read the activities the game started.
     */
    private Activity game;

    /** The game's activity is up and its home-activity init has started the location library. */
    @Before
    public void startGame() throws Exception {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Up to 400 rounds of 100 ms looper time and 20 ms real sleep; the assertion after the
        // loop reports a timeout.
        for (int i = 0; i < 400 && BDLocationConfig.getContext() != RuntimeEnvironment.getApplication(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(RuntimeEnvironment.getApplication(), BDLocationConfig.getContext());
    }

    /** Android starts the location permission activity that the game's activity asked for, and the user answers it. */
    private void answerPermission(List<String> denied) throws Exception {
        // peekNextStartedActivity leaves the intent in place, and getNextStartedActivity then
        // removes it, so each call consumes one permission request.
        for (int i = 0; i < 100 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ProxyPermissionActivity.class.getName(), intent.getComponent().getClassName());
        Activity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
        // denied lists the permissions the user refuses; the tests pass an empty list for a full
        // grant.
        assertTrue(answerPermissionRequest(proxy, denied));
    }

    @Test
    public void currentLocationIsTheGpsPositionGeocodedByTheServerAndKept() throws Exception {
        // The server reverse-geocodes this position; the test expects JP and Tokyo back.
        setPosition(35.6895, 139.6917);
        UNBridge.handleMsgFromUnity(call("requestAndUpdateCurrentLocation", "{}"));
        answerPermission(List.of());
        JSONObject location = awaitMessage("requestAndUpdateCurrentLocation").getJSONObject("data");
        assertEquals("JP", location.getString("countryCode"));
        assertEquals("Tokyo", location.getString("cityAsci"));
        assertEquals(35.6895, location.getDouble("latitude"), 1e-9);
        // Reads the most recent row by collect_time. Its location_info JSON must hold the same
        // country code, showing the result was stored.
        try (Cursor kept = LocationDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT location_info FROM location_data ORDER BY collect_time DESC LIMIT 1")) {
            assertTrue(kept.moveToFirst());
            assertEquals("JP", new JSONObject(kept.getString(0)).getString("country_code"));
        }
    }

    @Test
    public void currentLocationAnswersTheErrorWhenThePermissionIsDenied() throws Exception {
        setPosition(35.6895, 139.6917);
        UNBridge.handleMsgFromUnity(call("requestAndUpdateCurrentLocation", "{}"));
        answerPermission(List.of(Manifest.permission.ACCESS_FINE_LOCATION));
        JSONObject error = awaitMessage("requestAndUpdateCurrentLocation").getJSONObject("data");
        // Error codes are compared as ordinals of ErrorCode, so they depend on the order of its
        // constants.
        assertEquals(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), error.getInt("code"));
    }

    @Test
    public void poiCallsBeforeALoginAnswerNotLoggedIn() throws Exception {
        // Granted in advance, so no permission activity appears and each call fails on the missing
        // login instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setPosition(48.8534, 2.3488);
        listen("requestReportPoiDataResult");
        listen("requestGetPoiDataResult");
        UNBridge.handleMsgFromUnity(call("requestReportPoiData", "{\"data\":{\"dataSet\":\"shops\",\"primaryKey\":\"shop-1\"}}"));
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), awaitEvent("requestReportPoiDataResult").getInt("code"));
        UNBridge.handleMsgFromUnity(call("requestGetNearPoiData", "{\"data\":{\"dataSet\":\"shops\",\"maxDistance\":1000,\"num\":5}}"));
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), awaitEvent("requestGetPoiDataResult").getInt("code"));
        UNBridge.handleMsgFromUnity(call("requestDeletePoiData", "{\"dataSet\":\"shops\",\"primaryKeys\":[\"shop-1\"]}"));
        // Delete reports through the call's answer, not through a result event.
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), awaitMessage("requestDeletePoiData").getJSONObject("data").getInt("code"));
    }

    @Test
    public void poiCallWaitsForTheUsersAnswerToThePermission() throws Exception {
        setPosition(48.8534, 2.3488);
        listen("requestReportPoiDataResult");
        // The same message is sent twice: the first is answered after a denial, the second after a
        // grant, when it then stops at the login check.
        String report = call("requestReportPoiData", "{\"data\":{\"dataSet\":\"shops\",\"primaryKey\":\"shop-1\"}}");
        UNBridge.handleMsgFromUnity(report);
        answerPermission(List.of(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), awaitEvent("requestReportPoiDataResult").getInt("code"));
        UNBridge.handleMsgFromUnity(report);
        answerPermission(List.of());
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), awaitEvent("requestReportPoiDataResult").getInt("code"));
    }

    /** A guest logged in without the login screen's UI: the POI requests carry the session's access token. */
    @Test
    public void aReportedPoiIsFoundNearItsPointAndGoneAfterDelete() throws Exception {
        // Waits for SDK init, which the guest login needs.
        awaitSdkInit();
        UNBridge.handleMsgFromUnity(call("guestLoginInterface", "{}"));
        // Guest login starts LoginActivity; building it from the recorded intent lets the login
        // finish without its UI.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(0, awaitMessage("guestLoginInterface").getJSONObject("data").getInt("code"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            setPosition(48.8534, 2.3488);
            listen("requestReportPoiDataResult");
            listen("requestGetPoiDataResult");
            UNBridge.handleMsgFromUnity(call("requestReportPoiData",
                    "{\"data\":{\"dataSet\":\"shops\",\"primaryKey\":\"shop-1\",\"properties\":{\"kind\":\"cafe\"}}}"));
            assertEquals(0, awaitEvent("requestReportPoiDataResult").getInt("code"));
            // filters is a JSON array held inside a string, so it is escaped twice; it selects
            // points whose kind equals cafe.
            String near = call("requestGetNearPoiData", "{\"data\":{\"dataSet\":\"shops\",\"minDistance\":0,"
                    + "\"maxDistance\":1000,\"num\":5,\"filters\":\"[{\\\"key\\\":\\\"kind\\\",\\\"op\\\":\\\"=\\\",\\\"value\\\":\\\"cafe\\\"}]\"}}");
            UNBridge.handleMsgFromUnity(near);
            // The result event's data is itself a JSON string that must be parsed again.
            JSONObject points = new JSONObject(awaitEvent("requestGetPoiDataResult").getString("data"));
            assertEquals("shop-1", points.getJSONArray("points").getJSONObject(0).getString("primaryKey"));
            assertEquals("cafe", points.getJSONArray("points").getJSONObject(0).getJSONObject("properties").getString("kind"));

            UNBridge.handleMsgFromUnity(call("requestDeletePoiData", "{\"dataSet\":\"shops\",\"primaryKeys\":[\"shop-1\"]}"));
            assertEquals(0, awaitMessage("requestDeletePoiData").getJSONObject("data").getInt("code"));
            UNBridge.handleMsgFromUnity(near);
            points = new JSONObject(awaitEvent("requestGetPoiDataResult").getString("data"));
            // The same query after the delete finds no points.
            assertEquals(0, points.getJSONArray("points").length());
        } finally {
            // Clears the logged-in user so later tests start without a session.
            GameSdkConfig.resetUserInfo();
        }
    }

    @Test
    public void poiCallsCheckParametersThenGps() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        listen("requestReportPoiDataResult");
        // A report without a primaryKey is refused, as is a delete with an empty primaryKeys list.
        UNBridge.handleMsgFromUnity(call("requestReportPoiData", "{\"data\":{\"dataSet\":\"shops\"}}"));
        assertEquals(ErrorCode.PARAM_INVALID_ERROR.ordinal(), awaitEvent("requestReportPoiDataResult").getInt("code"));
        UNBridge.handleMsgFromUnity(call("requestDeletePoiData", "{\"dataSet\":\"shops\",\"primaryKeys\":[]}"));
        assertEquals(ErrorCode.PARAM_INVALID_ERROR.ordinal(), awaitMessage("requestDeletePoiData").getJSONObject("data").getInt("code"));

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off only after the parameter checks. A valid report then fails with
        // GPS_NOT_OPEN_ERROR, showing that parameters are checked before GPS.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        UNBridge.handleMsgFromUnity(call("requestReportPoiData", "{\"data\":{\"dataSet\":\"shops\",\"primaryKey\":\"shop-1\"}}"));
        assertEquals(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), awaitEvent("requestReportPoiDataResult").getInt("code"));
    }

    @Test
    public void theLocationSettingFromTheServerConfiguresTheLibrary() throws Exception {
        // Waits for the server setting to reach the library: an upload interval of 600000 ms, GPS
        // upload on and a wifi count of 5.
        for (int i = 0; i < 400 && BDLocationConfig.getUploadInterval() != 600_000L; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(600_000L, BDLocationConfig.getUploadInterval());
        assertTrue(BDLocationConfig.isUploadGPS());
        assertEquals(5, BDLocationConfig.getWifiNum());
    }

    /** The game listens for the event, as it does before the call that sends it; the bridge acknowledges. */
    private static void listen(String name) throws Exception {
        // Raw registration message for the event; awaitMessage takes the bridge's acknowledgement
        // so it is not mistaken for a later result.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"" + name + "\",\"param\":{}}");
        awaitMessage(name);
    }

    private static JSONObject awaitEvent(String name) throws Exception {
        return awaitMessage(name).getJSONObject("data");
    }
}
