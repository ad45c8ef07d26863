/*
 * Holds a file path with a primary and a fallback share command; getCommand picks whichever
 * command is usable.
 */
package app.main;

import android.text.TextUtils;

public class ShareCommandInfo {

    private String filePath;
    private String shareCommand;
    private String fallbackCommand;

    public String getShareCommand() {
        return shareCommand;
    }

    public String getFallbackCommand() {
        return fallbackCommand;
    }

    public ShareCommandInfo(String path, String command, String fbCommand) {
        this.filePath = path;
        this.shareCommand = command;
        this.fallbackCommand = fbCommand;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCommand() {
        // Returns the primary command unless it is null or empty, then the fallback under the same
        // test, else an empty string; for example ("p", "", "fb") yields "fb".
        return !TextUtils.isEmpty(this.shareCommand) ? this.shareCommand
                : !TextUtils.isEmpty(this.fallbackCommand) ?
                this.fallbackCommand : "";
    }
}
