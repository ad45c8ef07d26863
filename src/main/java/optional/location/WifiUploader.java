/*
 * Hook run when a validated Wi-Fi network appears; WifiCollector implements it to start a
 * collect-and-upload pass.
 */
package optional.location;

public interface WifiUploader {
    void triggerUpload();
}
