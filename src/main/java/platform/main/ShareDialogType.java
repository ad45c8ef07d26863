package platform.main;

/** The share SDK's dialogs. */
public enum ShareDialogType {
    PANEL, TOKEN, IMAGE_TOKEN, VIDEO, DOWNLOAD
}
