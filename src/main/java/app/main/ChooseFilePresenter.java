/*
 * Declares how a web page's file-upload request is served: four entry points take either a
 * single-Uri or a Uri-array ValueCallback and start choosing, and three result methods take the
 * activity's request code, result code and Intent so that the pending callback can be answered.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * @ClassName ChooseFilePresenter
 * @Description 主要用来处理：以选择上传、拍摄上传的方式获取文件。
 */
public interface ChooseFilePresenter {

    public void showFileChooserLegacy(ValueCallback<Uri[]> filePathCallback, String accept, String capture);

    public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    public void showFileChooser (ValueCallback<Uri[]> filePathCallback);

    public void openFileChooser(ValueCallback<Uri> uploadMsg);

    /**
     * 用来处理选择或拍摄图片的结果。
     */
    public void handleChooseResult(int requestCode, int resultCode, Intent data);
    /**
     * 用来处理选择视频的结果。
     */
    public void handleVideoResult(int requestCode, int resultCode, Intent data);
    /**
     * 处理 activity 返回。
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data);
}
