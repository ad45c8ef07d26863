/*
 * Uploads the items of one UploadRequest through the base task's client, retrying failed attempts.
 * setParams must supply the parameters before run; run calls uploadOnce up to three times and
 * stops once an attempt returns without throwing.
 */
package app.main;

import org.json.JSONObject;

class UploadTask extends BaseUploadTask {

    private UploadParams params;
    static final int STATE_FINISHED = 3;
    static final int STATE_IDLE = 0;
    static final int STATE_PAUSED = 2;
    static final int STATE_STARTED = 1;
    static final int CODE_100 = 100;
    static final int CODE_101 = 101;
    static final int CODE_102 = 102;
    static final int CODE_103 = 103;


    // Tries the upload up to three times, stopping at the first success.
    @Override
    public void run() {
        for (int i = 0; i < 3; i++) {
            try {
                uploadOnce();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadOnce() throws Exception {
        UploadRequest uploadRequest = params.getUploadRequest();
        // An empty item list sends nothing and counts as success, so run stops retrying.
        if (!CheckUtils.isEmpty(uploadRequest.getItems())) {
            String rsp = getClient().upload(uploadRequest);
            JSONObject object = new JSONObject(rsp);
            int status = object.getInt("status");
            // Any status other than 0 throws, as does an unparseable response, so run tries again.
            if (status != 0) {
                throw new RuntimeException("上传失败");
            }
        }
    }


    void setParams(UploadParams params) {
        this.params = params;
    }

    UploadTask(TaskConfig config) {
        super(config);
    }

}
