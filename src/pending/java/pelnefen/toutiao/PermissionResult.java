package pelnefen.toutiao;

public class PermissionResult extends ApiResult {

    /**
     * Public and mutable; the constructor leaves it false, and it is not tied to success.
     */
    public boolean canSet;
    /**
     * @param success result is successful or not
     * @param code    result code
     */
    public PermissionResult(boolean success, int code) {
        super(success, code);
    }

    public boolean isCanSet() {
        return canSet;
    }
}
