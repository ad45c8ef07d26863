/*
 * Builds one UploadRequest in the constructor from the device ID, region, app version, version
 * code and brand wrapped in a CommonParamsModel; the getter returns that same request.
 */
package app.main;

import com.bytedance.ies.geckoclient.model.CommonParamsModel;

class UploadParams {

    private UploadRequest uploadRequest;

    UploadRequest getUploadRequest() {
        return uploadRequest;
    }

    UploadParams(AppInfo appInfo) {
        CommonParamsModel params = new CommonParamsModel(appInfo.getDeviceId(), 0, DeviceUtils2.getRegion(), appInfo.getAppVersion(),
                "" + DeviceUtils2.getVersionCode(AppInfo.getContext()), DeviceUtils2.getDeviceBrand());
        this.uploadRequest = new UploadRequest(params);
    }
}
