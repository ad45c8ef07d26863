/*
 * Serves web-view file uploads by launching Android chooser activities and answering the page's
 * ValueCallback with the picked or captured Uri. Each entry point stores its callback in one of
 * two fields, asks for storage and camera permissions where needed, and starts an image or video
 * chooser under one of three request codes. The host activity must pass its onActivityResult
 * arguments to dispatchActivityResult, which routes them back here. Each result handler reads the
 * data Intent, falls back to the output location it prepared for the camera when the Intent
 * carries nothing, answers the callback once and clears it. cameraPhotoPath and videoOutputUri
 * carry that prepared location from launch to result.
 */
package app.main;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;

import game_sdk.packers.rocket_sdk.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class ChooseFilePresenterImpl implements ChooseFilePresenter {

    private static final String TAG = "H5ChooseFilePresenter";
    /**
     * Request code for the single-Uri image chooser that openFileChooserLegacy starts;
     * handleChooseResult answers singleValueCallback for it.
     */
    public static final int REQUEST_CODE = 0x0000001;
    /**
     * Request code for startImageChooser; handleChooseResult answers multiValueCallback for it.
     */
    public static final int REQUEST_CODE_IMAGE = 0x0000002;
    /**
     * Request code for startVideoChooser; dispatchActivityResult sends only this code to
     * handleVideoResult and every other code to handleChooseResult.
     */
    public static final int REQUEST_CODE_VIDEO = 0x0000078;

    /**
     * Used to launch choosers, check permissions, show toasts and resolve camera apps; results
     * come back only if this activity forwards them to dispatchActivityResult.
     */
    private Activity activity;
    /**
     * Pending callback of the Uri-array entry points; it is set on each request and cleared once
     * answered, so a non-null value means a chooser result is still awaited.
     */
    private ValueCallback<Uri[]> multiValueCallback;
    /**
     * Pending callback of the single-Uri entry points; while it is non-null, later single-Uri
     * requests are ignored.
     */
    private ValueCallback<Uri> singleValueCallback;

    /**
     * The Camera photo path. 版本 after Q，获取文件不能使用 Uri.fromFile。
     */
    private String cameraPhotoPath;

    /**
     * The output Uri handed to the video capture entry of the latest video chooser.
     */
    private Uri videoOutputUri;

    public ChooseFilePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers any earlier pending array callback with null before storing the new one, so a page
     * still waiting on the old request is released rather than left waiting.
     */
    @Override
    public void showFileChooserLegacy(ValueCallback<Uri[]> filePathCallback, String accept, String capture) {
        if(multiValueCallback != null) {
            multiValueCallback.onReceiveValue(null);
        }
        multiValueCallback = filePathCallback;

        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Both onPermissionRequest overrides act the same, so the outcome does not depend on which
        // form PermissionMediator reports: granted starts the image chooser, denied shows a toast
        // and answers the array callback with null.
        PermissionMediator.checkPermission(activity, permission, new PermissionMediator.a() {
            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                super.onPermissionRequest(isGranted, permission);
                if(isGranted) {
                    startImageChooser();
                }else{
                    Toast.makeText(activity, activity.getString(R.string.gsdk_webview_upload_permission_file_video), Toast.LENGTH_SHORT).show();
                    if(multiValueCallback != null){
                        multiValueCallback.onReceiveValue(null);
                        multiValueCallback = null;
                    }
                }
            }

            @Override
            public void onPermissionRequest(boolean isGranted, @NonNull String[] permission, int[] grantResults) {
                super.onPermissionRequest(isGranted, permission, grantResults);
                if(isGranted) {
                    startImageChooser();
                }else{
                    Toast.makeText(activity, activity.getString(R.string.gsdk_webview_upload_permission_file_video), Toast.LENGTH_SHORT).show();
                    if(multiValueCallback != null){
                        multiValueCallback.onReceiveValue(null);
                        multiValueCallback = null;
                    }
                }
            }
        });
    }

    /**
     * A second request while one is pending returns at once and the first request keeps the slot;
     * no permission is asked here, and the chooser comes from createImageChooserIntent under
     * REQUEST_CODE.
     */
    @Override
    public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (singleValueCallback != null) {
            return;
        }
        singleValueCallback = uploadMsg;

        // filesystem
        activity.startActivityForResult(createImageChooserIntent(), REQUEST_CODE);
    }

    /**
     * Replaces a pending array callback the same way showFileChooserLegacy does, but leads to the
     * video chooser.
     */
    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if(multiValueCallback != null) {
            multiValueCallback.onReceiveValue(null);
        }
        multiValueCallback = filePathCallback;
        requestVideoPermission();
    }

    /**
     * Keeps an already pending single callback, as openFileChooserLegacy does, and leads to the
     * video chooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (singleValueCallback != null) {
            return;
        }
        singleValueCallback = uploadMsg;
        requestVideoPermission();
    }

    /**
     * Shared by both video entry points; on denial reset() answers whichever callback the entry
     * point stored.
     */
    private void requestVideoPermission(){
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        PermissionMediator.checkPermission(activity, permission, new PermissionMediator.a() {
            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                super.onPermissionRequest(isGranted, permission);
                if(isGranted) {
                    startVideoChooser();
                }else{
                    Toast.makeText(activity, activity.getString(R.string.gsdk_webview_upload_permission_file_video), Toast.LENGTH_SHORT).show();
                    reset();
                }
            }

            @Override
            public void onPermissionRequest(boolean isGranted, @NonNull String[] permission, int[] grantResults) {
                super.onPermissionRequest(isGranted, permission, grantResults);
                if(isGranted) {
                    startVideoChooser();
                }else{
                    Toast.makeText(activity, activity.getString(R.string.gsdk_webview_upload_permission_file_video), Toast.LENGTH_SHORT).show();
                    reset();
                }
            }
        });
    }

    /**
     * Answers only one callback per call, checking the array callback first; if both were pending,
     * the single one stays set.
     */
    private void reset(){
        if(multiValueCallback != null){
            multiValueCallback.onReceiveValue(null);
            multiValueCallback = null;
        }else if(singleValueCallback != null){
            singleValueCallback.onReceiveValue(null);
            singleValueCallback = null;
        }
    }

    /**
     * 版本 after Q，无内外存储的读写权限，使用媒体库接口，存取使用媒体接口 Uri（content:// Uri）
     */
    private void startVideoChooser() {
        // fileSystem
        Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
        // The openable category limits the picker to content that can be opened as a stream.
        intentVideo.addCategory(Intent.CATEGORY_OPENABLE);
        intentVideo.setType("video/*");

        Intent takeVideoIntent;
        takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 1 asks the camera for high-quality video.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Cleared first so that, if creating the output fails, handleVideoResult cannot fall back
        // to a Uri left over from an earlier chooser.
        videoOutputUri = null;
        // Below Android Q the capture writes to a temp file passed as a file Uri; from Q on it
        // writes to a new MediaStore entry's content Uri. Only createVideoFile throws IOException;
        // on failure the capture intent has no EXTRA_OUTPUT and videoOutputUri stays null.
        try {
            // Create the File
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File photoFile = createVideoFile();
                videoOutputUri = Uri.fromFile(photoFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutputUri);
            } else {
                Uri videoFileUri = createVideoUri();
                videoOutputUri = videoFileUri;
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoFileUri);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Create the chooser
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        // The picker is the main intent and the camera capture is offered as an extra choice, both
        // returning under REQUEST_CODE_VIDEO.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intentVideo);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeVideoIntent});

        activity.startActivityForResult(chooserIntent, REQUEST_CODE_VIDEO);
    }

    /**
     * 获取视频文件路径
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is followed by the current time to the second, formatted in the default
        // locale; File.createTempFile then appends its own unique part and the .mp4 suffix, so two
        // calls within one second still get different files.
        String imageFileName = "VIDEO_" + timeStamp + "_";
        // Video files also go to the public Pictures directory.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".mp4", storageDir);
    }

    /**
     * 获取视频文件 Uri
     */
    private Uri createVideoUri() {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VIDEO_" + timeStamp + "_";
        // The display name is prefix, timestamp and .mp4 with no temp-file part; the Uri returned
        // is that of the entry MediaStoreUtils.insertPendingEntry creates for the video MIME type.
        return MediaStoreUtils.insertPendingEntry(imageFileName + ".mp4", MimeType.MIME_TYPE_VIDEO, false, activity).getUri();
    }

    /**
     * Nothing happens when no callback is pending. On RESULT_OK the Uri[] callback gets a
     * one-element array holding data.getData(), or the capture output Uri when that is null. On cancel it gets
     * an empty array, and the Uri callback gets Uri.EMPTY.
     */
    @Override
    public void handleVideoResult (int requestCode, int resultCode, Intent data) {
        // Without a pending callback the result belongs to no request, so it is dropped.
        if(singleValueCallback == null && multiValueCallback == null){
            return;
        }

        Uri results = null;
        // Check that the response is a good one
        if (data != null && resultCode == RESULT_OK) {
            results = data.getData();
        }
        // A capture that wrote to EXTRA_OUTPUT may return no data Uri, so the Uri prepared in
        // startVideoChooser is used instead.
        if (results == null && resultCode == RESULT_OK) {
            results = videoOutputUri;
        }
        Timber.tag(TAG).d("handle video："+results);
        // The array callback takes priority; a single callback pending at the same time is left
        // for a later result.
        if(multiValueCallback != null){
            if(resultCode == RESULT_OK){
                multiValueCallback.onReceiveValue(new Uri[]{results});
                multiValueCallback = null;
            }else{
                multiValueCallback.onReceiveValue(new Uri[]{});
                multiValueCallback = null;
            }
        }else if(singleValueCallback != null){
            if(resultCode == RESULT_OK){
                singleValueCallback.onReceiveValue(results);
                singleValueCallback = null;
            }else{
                singleValueCallback.onReceiveValue(Uri.EMPTY);
                singleValueCallback = null;
            }
        }
    }

    /**
     * 用来处理拍摄或选择图片。
     */
    private void startImageChooser() {
        // Create the camera_intent ACTION_IMAGE_CAPTURE it will open the camera for capture the image
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            Uri photoURI = null;
            // Below Q a temp file in the public Pictures directory is created and turned into a
            // file Uri further down; from Q on a MediaStore content Uri is taken directly. An
            // IOException leaves both null, which drops the camera option.
            try {
                // Create an image file name
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    photoFile = createImageFile();
                } else {
                    photoURI = createImageUri();
                }
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = Uri.fromFile(photoFile);
            }
            if(photoURI != null){
                cameraPhotoPath = photoURI.toString();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                // Without an output Uri the camera entry is left out of the chooser.
                takePictureIntent = null;
            }
        }

        // fileSystem
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("image/*");

        Intent[] intentArray;
        // The initial-intents extra always gets an array, empty when there is no camera entry.
        if(takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        // Create the chooser
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        activity.startActivityForResult(chooserIntent, REQUEST_CODE_IMAGE);
    }

    /**
     * 获取图片文件路径
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Same naming scheme as createVideoFile, with the JPEG_ prefix and the .jpg suffix.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * 版本 after Q，无内外存储的读写权限，使用媒体库接口，存取使用媒体接口 Uri（content:// Uri）
     */
    private Uri createImageUri() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Same as createVideoUri, but with .jpg and the image MIME type.
        return MediaStoreUtils.insertPendingEntry(imageFileName + ".jpg", MimeType.MIME_TYPE_IMAGE, false, activity).getUri();
    }

    /**
     * Used only by openFileChooserLegacy. The gallery picker is the main intent; a camera entry is
     * added only when external storage is mounted, since createCameraIntent writes its file there,
     * and the title and main intent go onto whichever chooser results.
     */
    private Intent createImageChooserIntent() {
        // filesystem
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        Intent chooserIntent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final Intent cameraIntent = createCameraIntent();
            chooserIntent = createChooser(cameraIntent);
        } else {
            chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        }

        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择获取图片方式");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        return chooserIntent;
    }

    /**
     * Wraps the given intents as the chooser's extra choices; the caller adds the main intent.
     */
    private Intent createChooser(Intent... initialIntents) {
        // Create the chooser
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);

        return chooserIntent;
    }

    /**
     * Also overwrites cameraPhotoPath, here with a plain absolute path rather than a Uri string;
     * the REQUEST_CODE branch of handleChooseResult reads it back as a File.
     */
    private Intent createCameraIntent() {
        // Create the camera_intent ACTION_IMAGE_CAPTURE it will open the camera for capture the image
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        // The file storage path is: sdcard/DCIM/browser-photos (Environment.DIRECTORY_DCIM)
        File photoStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File browserStorageDirectory = new File(photoStorageDirectory.getAbsolutePath() + File.separator + "browser-photos");
        // Creates the folder and any missing parents; when the folder already exists nothing
        // changes.
        browserStorageDirectory.mkdirs();
        // Set file name
        long callTime = System.currentTimeMillis();
        // Naming by current milliseconds gives each capture its own file; a time value of 123456
        // would give 123456.jpg in that folder.
        cameraPhotoPath = browserStorageDirectory.getAbsolutePath() + File.separator + callTime + ".jpg";
        File photoFile = new File(cameraPhotoPath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return cameraIntent;
    }

    /**
     * Handles REQUEST_CODE and REQUEST_CODE_IMAGE; any other code returns without answering
     * anything, and since the two codes differ at most one branch runs per call.
     */
    @Override
    public void handleChooseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (singleValueCallback == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // Only a result with no Intent at all is treated as a camera capture; the file at
            // cameraPhotoPath is then used if the camera actually wrote it, and the media-scanner
            // broadcast adds the new photo to the media library.
            if (result == null && data == null && resultCode == RESULT_OK) {
                File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Notify file system scan new file
                    this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // Answers even when result is still null, on cancel or when no file was written, and
            // then frees the slot for the next request.
            singleValueCallback.onReceiveValue(result);
            singleValueCallback = null;
        }
        // Also reached after the REQUEST_CODE branch, where this check ends the call.
        if (requestCode != REQUEST_CODE_IMAGE) {
            return;
        }
        if(multiValueCallback == null){
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            // On RESULT_OK with no Intent the photo Uri saved by startImageChooser is used; with
            // an Intent its data string is parsed. A cancel, or an OK with neither value, leaves
            // results null.
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (cameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                }
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        Timber.tag(TAG).d("handleChooseResult："+ (results == null ? "null" : results[0]));
        multiValueCallback.onReceiveValue(results);
        multiValueCallback = null;
    }

    /**
     * The host activity calls this for every result; only REQUEST_CODE_VIDEO goes to
     * handleVideoResult, so results with unrelated codes reach handleChooseResult and are ignored
     * there.
     */
    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data){
        Timber.tag(TAG).d("dispatchActivityResult：rqsc:"+requestCode+"  rltc:"+resultCode+" data:"+(data == null ? "" : data.toString()));
        if(requestCode == REQUEST_CODE_VIDEO){
            handleVideoResult(requestCode, resultCode, data);
        } else {
            handleChooseResult(requestCode, resultCode, data);
        }
    }
}
