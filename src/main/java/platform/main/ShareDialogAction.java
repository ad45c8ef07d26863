package platform.main;

/** What happened to a dialog of the share SDK. */
public enum ShareDialogAction {
    SHOW, CLICK, DISMISS
}
