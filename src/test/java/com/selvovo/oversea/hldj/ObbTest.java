/*
 * Tests the activity's OBB expansion file handling. In the first test a zip is written where the
 * activity expects its OBB, unzipped into a temporary folder off the calling thread, and polled
 * until progress reaches 1.0 and the OBB is gone. In the second test no OBB exists, and a download
 * through ObbDownloaderService, which is bound through Robolectric, must end unlicensed, paused
 * and at progress 0.
 */
package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbTest extends AppTestBase {

    @Test
    public void unzipReportsProgressExtractsAndRemovesTheObb() throws Exception {
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        File obb = new File(activity.getObbFilePath());
        // A fresh sandbox lacks the OBB folder, so it is created before the zip is written.
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data/a.txt"));
            // A 300,000-byte entry in a subfolder checks nested directories and size; the short
            // text entry checks content.
            zip.write(new byte[300_000]);
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(activity.obbFilesDelivered());
        assertTrue(activity.GetObbSize(obb.getPath()) > 0);
        File out = Files.createTempDirectory("persistent").toFile();

        // A return of 0 means the unzip started; it goes on in the background, so the loop below
        // polls for completion.
        assertEquals(0, activity.UnzipObbToPersistentDataPath(obb.getPath(), out.getPath()));
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits for both full progress and the OBB's removal, bounded at 10 seconds so that a
        // stalled unzip fails the asserts instead of hanging.
        while ((activity.UnzipObbProggress() < 1.0F || activity.obbFilesDelivered()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        assertEquals(1.0F, activity.UnzipObbProggress(), 0);
        assertEquals(300_000, new File(out, "data/a.txt").length());
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(activity.obbFilesDelivered());
    }

    @Test
    public void missingObbDownloadEndsUnlicensed() {
        // The service is created first and its binder is registered for bindService, so the
        // activity built below binds to this instance.
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ObbDownloaderService.class),
                service.get().onBind(new Intent()));
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        assertFalse(activity.obbFilesDelivered());

        activity.downloadObbAsync();
        // Robolectric only records started services, so the test hands the recorded intent to the
        // controller to run the command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);
        // Delivers the callbacks the download posted to the main looper before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, activity.obbDownloadState());
        assertTrue(activity.paused);
        assertEquals(0, activity.obbDownloadProgress(), 0);
    }
}
