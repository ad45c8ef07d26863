package com.selvovo.oversea.hldj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The phone's album, camera and crop apps, as the host plays them: each answers an activity's
 * request with the image file it is given, as the user's choice (the album keeps a copy in the
 * shared pictures folder, the camera writes the image to the asked output, the crop app writes its
 * centre at the asked aspect), and is cancelled when it is given none.
 */
public final class PhonePicker {
    /**
     * The crop app is matched by this action string, since the platform has no constant for it.
     */
    public static final String CROP = "com.android.camera.action.CROP";

    private PhonePicker() {
    }

    /** Answers the intent if it is the album's, the camera's or the crop app's; false otherwise. */
    public static boolean answer(Activity from, Intent intent, String image) throws Exception {
        String action = intent.getAction();
        // PICK and GET_CONTENT are both treated as the album.
        boolean pick = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
        if (!pick && !MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && !CROP.equals(action)) {
            return false;
        }
        // With no image the user cancels. The answer is still true, because the intent was a
        // picker's and is now answered.
        if (image == null || image.isEmpty()) {
            shadowOf(from).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return true;
        }
        Intent result = new Intent();
        if (pick) {
            // The album copy keeps the image's file name. REPLACE_EXISTING lets the same image be
            // picked again without failing.
            File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(image).getName());
            album.getParentFile().mkdirs();
            Files.copy(new File(image).toPath(), album.toPath(), StandardCopyOption.REPLACE_EXISTING);
            result.setData(Uri.fromFile(album));
        } else {
            // The camera and the crop app write to the caller's EXTRA_OUTPUT uri, so their result
            // intent carries no data.
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = from.getContentResolver().openOutputStream(output)) {
                if (CROP.equals(action)) {
                    crop(from, intent).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    Files.copy(new File(image).toPath(), out);
                }
            }
        }
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, result);
        return true;
    }

    /** The largest centred part of the intent's image at aspectX:aspectY. */
    private static Bitmap crop(Activity from, Intent intent) throws Exception {
        Bitmap source;
        // The crop reads its source from the intent's data uri, so a crop intent without data
        // cannot be answered.
        try (InputStream in = from.getContentResolver().openInputStream(intent.getData())) {
            source = BitmapFactory.decodeStream(in);
        }
        // A missing or non-positive aspect becomes 1, so neither division below divides by zero.
        int aspectX = Math.max(1, intent.getIntExtra("aspectX", 1));
        int aspectY = Math.max(1, intent.getIntExtra("aspectY", 1));
        // For 1000x600 at 1:1: width = min(1000, 600) = 600, height = 600, offsets (200, 0). For
        // 1000x1000 at 16:9: width = 1000, height = 562, offsets (0, 219).
        int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
        int height = Math.min(source.getHeight(), width * aspectY / aspectX);
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }
}
