/*
 * Tests the media-upload bridge end to end: each test sends Unity-style JSON to
 * UNBridge.handleMsgFromUnity, runs the main looper, and reads the replies that
 * UnityPlayer.takeSentMessages collects. startGame grants the storage and camera permissions,
 * builds the game activity, logs in as a guest only when no unique id is held yet, and subscribes
 * to the two upload events. image writes generated PNGs. pickWith plays the phone's picker for
 * flows that open a pick screen. messagesUntilAnswer, which upload uses, gathers every data
 * payload until the target's answer carries a code. The tests check success payloads and the
 * numeric codes the bridge returns for logout, ratio, size and cancel.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.PhonePicker;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.mediaupload")
public class MediaUploadModuleTest extends AppTestBase {
    private Activity game;

    @Before
    public void startGame() throws Exception {
        // Granted before the activity is built, so the album and camera pick flows that the tests
        // drive start with these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // the user that the game logged in stays for the process
        if (android.text.TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            guestLogin(game, "guestLoginInterface");
        }
        // Each event is subscribed with a type 1 message whose target is the event name, so the
        // bridge has a listener for upload progress and completion.
        for (String event : new String[]{"imageUploadProgress", "imageUploadCompletion"}) {
            UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"" + event + "\",\"param\":{}}");
        }
    }

    /**
     * With noise, a generator seeded with 7 fills every pixel, giving the same incompressible
     * pixels on each run and a large PNG. Without noise, pixels with x below width/2 get the first
     * colour and the rest get the second. For a width of 240, columns 0 to 119 take the first
     * colour, and the file compresses small.
     */
    private static File image(String name, int width, int height, boolean noise) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, noise ? random.nextInt() : (x < width / 2 ? 0x1E5AC8 : 0xF08C1E));
            }
        }
        // The file goes into the app's cache dir under the given name, so a second call with the
        // same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Unity's messages for the target until one whose data has a code, the main looper run meanwhile. */
    private static List<JSONObject> messagesUntilAnswer(String target) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        // There are at most 600 rounds of 50 ms looper time, which is 30 s of simulated clock,
        // before the AssertionError.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // takeSentMessages drains the captured queue, and sent[2] holds the JSON body.
            // Messages without a data object are skipped, but progress payloads are kept so that
            // callers can inspect the entry just before the answer.
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                JSONObject data = msg.optJSONObject("data");
                if (data != null) {
                    got.add(data);
                    // Only the target's message that has a code ends the wait. Progress arrives
                    // under another target and so never ends it.
                    if (target.equals(msg.optString("target")) && data.has("code")) {
                        return got;
                    }
                }
            }
            // The real sleep gives threads outside the paused main looper time to make progress
            // between rounds.
            Thread.sleep(10);
        }
        throw new AssertionError("no answer for " + target);
    }

    /** Plays the phone's part for the pick screen that the game started: its album answers with the image, or nothing. */
    private void pickWith(File image) throws Exception {
        // Running the looper carries out the pending activity start, so the pick screen's intent
        // is recorded on the game activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(game).getNextStartedActivity();
        // The pick screen is built from the recorded intent's class and the intent itself, so it
        // receives the game's extras.
        Activity access = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen)
                .setup().get();
        // PhonePicker answers the request that the pick screen started, with the file path or with
        // null for a cancelled pick. The assertion fails here if no such request was made.
        assertTrue(PhonePicker.answer(access, shadowOf(access).getNextStartedActivity(), image == null ? null : image.getPath()));
    }

    /**
     * The call carries a token of the form "token-<task>", the task id and need_review. The last
     * payload collected is the completion answer.
     */
    private static JSONObject upload(File file, String task, String review) throws Exception {
        UNBridge.handleMsgFromUnity(call("uploadGameImage", "{\"params\":{\"file_path\":\"" + file.getPath()
                + "\",\"image_token\":\"token-" + task + "\",\"task_id\":\"" + task + "\",\"extra_params\":{\"need_review\":\"" + review + "\"}}}"));
        List<JSONObject> messages = messagesUntilAnswer("imageUploadCompletion");
        return messages.get(messages.size() - 1);
    }

    @Test
    public void albumImageIsPickedWithItsSizeAndFormat() throws Exception {
        File image = image("album.png", 240, 180, false);
        // source_type 1 is the album source that this test picks from.
        UNBridge.handleMsgFromUnity(call("accessLocalImage", "{\"params\":{\"source_type\":1}}"));
        pickWith(image);
        List<JSONObject> answers = messagesUntilAnswer("accessLocalImage");
        JSONObject picked = answers.get(answers.size() - 1);
        // The payload is passed as the failure text, so a wrong code shows the whole answer.
        assertEquals(picked.toString(), 0, picked.getInt("code"));
        assertEquals(240, picked.getInt("imageWidth"));
        assertEquals(180, picked.getInt("imageHeight"));
        assertEquals("png", picked.getString("format"));
        // The reported size must equal the bytes that ImageIO wrote.
        assertEquals(image.length(), picked.getLong("fileSize"));
        assertTrue(new File(picked.getString("imagePath")).isFile());
    }

    @Test
    public void imageIsUploadedWithProgressAndItsUrlFetched() throws Exception {
        File image = image("upload.png", 240, 180, false);
        UNBridge.handleMsgFromUnity(call("uploadGameImage", "{\"params\":{\"file_path\":\"" + image.getPath()
                + "\",\"task_id\":\"t1\",\"extra_params\":{\"need_review\":\"false\"}}}"));
        List<JSONObject> messages = messagesUntilAnswer("imageUploadCompletion");
        JSONObject done = messages.get(messages.size() - 1);
        assertEquals(done.toString(), 0, done.getInt("code"));
        assertEquals("t1", done.getString("taskId"));
        // The entry just before the completion is the last progress report, and it must read
        // exactly 1.0.
        assertEquals(1.0, messages.get(messages.size() - 2).getDouble("progress"), 0);
        String storeUri = done.getString("storeUri");
        // For a storeUri X, the URL must end with "/X~tplv-gsdk-image.image", and both fetch calls
        // below must return that same URL.
        assertTrue(done.getString("imageUrl").endsWith("/" + storeUri + "~tplv-gsdk-image.image"));

        UNBridge.handleMsgFromUnity(call("fetchGameImage", "{\"image_uuid\":\"" + storeUri + "\",\"task_id\":\"t2\"}"));
        List<JSONObject> fetched = messagesUntilAnswer("fetchGameImage");
        assertEquals(done.getString("imageUrl"), fetched.get(fetched.size() - 1).getString("url"));

        // The batch asks for one known uri and one unknown uri. Only the known uri appears in the
        // mapping, so it has a length of 1.
        UNBridge.handleMsgFromUnity(call("fetchGameImages", "{\"image_uuids\":[\"" + storeUri + "\",\"image/none\"],\"task_id\":\"t2\"}"));
        List<JSONObject> batch = messagesUntilAnswer("fetchGameImages");
        JSONObject mapping = batch.get(batch.size() - 1).getJSONObject("mapping");
        assertEquals(1, mapping.length());
        assertEquals(done.getString("imageUrl"), mapping.getString(storeUri));
    }

    /** The service's settings map may be one that can't be written to, as a Kotlin mapOf is. */
    @Test
    public void uploadWithReadOnlySettingsIsUploaded() throws Exception {
        File image = image("readonly.png", 240, 180, false);
        AtomicReference<String> answer = new AtomicReference<>();
        // This calls the service directly instead of through the bridge. Map.of throws
        // UnsupportedOperationException on any put, so the upload must succeed without writing
        // into the settings. The "extra" value t8 is expected back in the callback.
        ComponentsHelper.getComponent(IMediaUploadService.class).uploadGameImage(game,
                Map.of("file_path", image.getPath(), "need_review", "false", "extra", "t8"), new UploadImgCallback() {
                    @Override
                    public void onUploadSuccess(UploadImageResult data, String extra) {
                        answer.set("uploaded " + extra);
                    }

                    @Override
                    public void onUploadFailed(ErrorResponse error, String extra) {
                        answer.set("failed " + error.getCode());
                    }

                    @Override
                    public void onUploading(long progress, String extra) {
                    }
                });
        // The loop polls until either callback has set the answer, giving up after 600 rounds.
        for (int i = 0; i < 600 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A failure callback records its code, so a mismatch shows which error came back.
        assertEquals("uploaded t8", answer.get());
    }

    @Test
    public void oneKeyUploadPicksThenUploads() throws Exception {
        // One call both opens the pick screen and uploads, so the pick is answered first and only
        // then is the completion awaited.
        UNBridge.handleMsgFromUnity(call("oneKeyUploadGameImage", "{\"params\":{\"source_type\":1,\"task_id\":\"t7\",\"extra_params\":{\"need_review\":\"false\"}}}"));
        pickWith(image("onekey.png", 160, 120, false));
        List<JSONObject> messages = messagesUntilAnswer("imageUploadCompletion");
        JSONObject done = messages.get(messages.size() - 1);
        assertEquals(done.toString(), 0, done.getInt("code"));
        assertEquals("t7", done.getString("taskId"));
        // The completion reports the path of the picked file, which keeps its generated name.
        assertTrue(done.getString("imagePath").endsWith("onekey.png"));
    }

    @Test
    public void reviewedUploadAnswersTheServersReview() throws Exception {
        JSONObject done = upload(image("review.png", 200, 200, false), "t3", "true");
        assertEquals(done.toString(), 0, done.getInt("code"));
        assertTrue(done.getBoolean("reviewResult"));
    }

    @Test
    public void uploadBeforeLoginAnswersNotLoggedIn() throws Exception {
        // Logging out through the bridge makes the upload below run without a user, and it must
        // answer with code 8.
        UNBridge.handleMsgFromUnity(call("requestLogout", "{}"));
        assertEquals(0, awaitMessage("requestLogout").getJSONObject("data").getInt("code"));
        assertEquals(8, upload(image("login.png", 100, 100, false), "t4", "false").getInt("code"));
    }

    @Test
    public void imagesBeyondTheServersRatioOrSizeAreRefused() throws Exception {
        // An image of 500 by 100 has a 5:1 ratio and is refused with code 11. A noise-filled image
        // of 800 by 800 is refused with code 2.
        assertEquals(11, upload(image("wide.png", 500, 100, false), "t5", "false").getInt("code"));
        assertEquals(2, upload(image("large.png", 800, 800, true), "t6", "false").getInt("code"));
    }

    @Test
    public void cancelledPickAnswersCancel() throws Exception {
        // source_type 2 opens the other pick source. Answering with null cancels the pick, which
        // the bridge reports as code 14.
        UNBridge.handleMsgFromUnity(call("accessLocalImage", "{\"params\":{\"source_type\":2}}"));
        pickWith(null);
        List<JSONObject> answers = messagesUntilAnswer("accessLocalImage");
        assertEquals(14, answers.get(answers.size() - 1).getInt("code"));
    }
}
