package app.main;

/**
 * Lists four share content kinds: IMAGE, VIDEO, TEXT and TEXT_SYS_OPT.
 */
public enum ShareContentType2 {
    IMAGE, VIDEO, TEXT, TEXT_SYS_OPT
}
