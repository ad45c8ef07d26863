/*
 * Sits between the upload service and the phone's image apps. It starts the album picker or the
 * camera, optionally chains the crop screen, and hands one file path back through the
 * ResultReceiver taken from its intent. The receiver, the crop flag and the aspect ratio arrive as
 * intent extras. outputPath is the file the camera or crop writes to; it is saved across
 * recreation, so a result that arrives after the activity was rebuilt still finds it.
 */
package com.bytedance.ttgame.module.mediaupload;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import app.optional.mediaupload.UriPathResolver;

import java.io.File;

/**
 * Gets one image from the phone's album (source 1) or camera (source 2), cropped by the phone's
 * crop screen to aspect_x:aspect_y when asked, and reports its path to the receiver under the
 * request code of the last step (select, camera or crop); a cancelled step reports no path.
 */
public class MediaAccessActivity extends Activity {
    private static final String KEY_OUTPUT = "output_path";

    private ResultReceiver receiver;
    private boolean needCrop;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        receiver = intent.getParcelableExtra(MediaUploadService.KEY_RESULT_RECEIVER);
        needCrop = intent.getBooleanExtra(MediaUploadService.KEY_NEED_CROP, false);
        // After recreation the picker or camera is already open, and returning here keeps it from
        // being launched a second time.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString(KEY_OUTPUT);
            return;
        }
        // Any source other than CAMERA, including a missing extra, opens the album.
        if (intent.getIntExtra(MediaUploadService.KEY_SOURCE_TYPE, MediaUploadService.PHOTO_ALBUM) == MediaUploadService.CAMERA) {
            outputPath = newImageFile("camera").getPath();
            // The camera writes straight to outputPath through a provider URI and returns no path
            // itself, so onActivityResult reads outputPath.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, shareable(outputPath))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, MediaUploadService.REQUEST_CODE_CAMERA);
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*");
            startActivityForResult(pick, MediaUploadService.REQUEST_CODE_SELECT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OUTPUT, outputPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            // An album result names its image only by content URI; the resolver turns that into a
            // file path. A missing URI leaves path null.
            if (requestCode == MediaUploadService.REQUEST_CODE_SELECT && data != null && data.getData() != null) {
                path = UriPathResolver.INSTANCE.getPath(this, data.getData());
            } else if (requestCode != MediaUploadService.REQUEST_CODE_SELECT) {
                path = outputPath;
            }
        }
        // Only a camera or album result is sent to cropping. The crop's own result falls through,
        // so the crop runs at most once per request.
        if (path != null && needCrop && requestCode != MediaUploadService.REQUEST_CODE_CROP) {
            crop(path);
            return;
        }
        Bundle result = new Bundle();
        // File.length() is 0 for a missing or empty file. For example, if the camera returns
        // RESULT_OK but wrote nothing, the receiver still gets the request code, but with an empty
        // bundle.
        if (path != null && new File(path).length() > 0) {
            result.putString(MediaUploadService.KEY_FILE_PATH, path);
        }
        if (receiver != null) {
            // The request code tells the receiver which step ended last. With cropping on, a
            // successful pick reports REQUEST_CODE_CROP, not REQUEST_CODE_SELECT.
            receiver.send(requestCode, result);
        }
        finish();
    }

    private void crop(String source) {
        // The crop writes to a new file, so the source image is left as it was.
        outputPath = newImageFile("crop").getPath();
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(shareable(source), "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", getIntent().getIntExtra(MediaUploadService.KEY_ASPECT_X, 1))
                .putExtra("aspectY", getIntent().getIntExtra(MediaUploadService.KEY_ASPECT_Y, 1))
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareable(outputPath))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The output URI is also put in the clip data so that the read and write grant flags cover
        // it as well as the source URI.
        crop.setClipData(ClipData.newRawUri(null, shareable(outputPath)));
        startActivityForResult(crop, MediaUploadService.REQUEST_CODE_CROP);
    }

    private File newImageFile(String kind) {
        // Files go into a folder under the app's cache directory; the millisecond timestamp keeps
        // file names apart from one request to the next.
        File dir = new File(getCacheDir(), "gsdk_mediaupload");
        dir.mkdirs();
        return new File(dir, kind + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** A content URI that the phone's other apps may read and write, through the module's file provider. */
    private Uri shareable(String path) {
        // The authority is built from the package name, so it differs in each app that embeds the
        // module.
        return FileProvider.getUriForFile(this, getPackageName() + ".gsdk.mediaupload.fileprovider", new File(path));
    }
}
