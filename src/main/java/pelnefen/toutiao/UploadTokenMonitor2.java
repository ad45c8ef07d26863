/*
 * Connects TokenUploader's lifecycle hooks to an UploadTokenMonitor built from the pay context's
 * product id, order id and the request's device id. The start hook begins monitoring, and the
 * success or failure hook ends it, passing the failure code and message through.
 */
package pelnefen.toutiao;

public class UploadTokenMonitor2 extends TokenUploader {
    private UploadTokenMonitor uploadMonitor;

    public UploadTokenMonitor2(String token, UploadParams param, PayContext payContext) {
        super(token, param);
        // Reads all three values once at construction, so payContext and its request must already
        // be non-null and filled in here.
        uploadMonitor = new UploadTokenMonitor(payContext.getProductId(), payContext.getOrderId(), payContext.getPipoRequest().getDeviceId());
    }

    @Override
    protected void onUploadStart() {
        uploadMonitor.beginMonitorUploadToken();
    }

    @Override
    protected void onUploadSuccess() {
        uploadMonitor.endMonitorUploadTokenWithSuccess();
    }

    @Override
    protected void onUploadFailed(int code, String msg) {
        uploadMonitor.endMonitorUploadTokenWithFail(code, msg);
    }
}
