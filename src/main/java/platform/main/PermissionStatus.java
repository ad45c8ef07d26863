package platform.main;

/** The stages of a permission request made for a share. */
public enum PermissionStatus {
    /**
     * SHOW is when the request is put to the user; GRANTED and DENIED are the two answers.
     */
    SHOW, GRANTED, DENIED
}
