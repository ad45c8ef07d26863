/*
 * Sits between the game and the system picker. onCreate launches a GET_CONTENT request for images,
 * and onActivityResult collects the chosen Uris, passes them to ImagePicker and closes the
 * activity.
 */
package com.bytedance.ttgame.unity.optional.im;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Opens the system's image picker and hands the chosen images (none when cancelled) to ImagePicker. */
public class ImagePickerActivity extends Activity {
    private static final int PICK = 0x1f1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation starts the picker; after a recreation, the earlier request's
        // result still arrives.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.Companion.getImageCount() > 1);
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // The count is capped at the image count, but never below one: with a limit of 3
                // and five images picked, three are kept; with a limit of 0, one is kept.
                for (int i = 0; i < clip.getItemCount() && i < Math.max(1, ImagePicker.Companion.getImageCount()); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // This call also happens on a cancel, with an empty list, so ImagePicker hears of that
        // case too.
        ImagePicker.Companion.getImageUri(uris);
        finish();
    }
}
