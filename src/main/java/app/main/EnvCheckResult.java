/*
 * Plain holder for an environment check outcome: error code, message and an emulator flag.
 */
package app.main;

public class EnvCheckResult {
    public int errorCode;
    public String errorMsg;
    public boolean isEmulator;

    public EnvCheckResult(int errorCode, String errorMsg, boolean isEmulator) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.isEmulator = isEmulator;
    }
}
