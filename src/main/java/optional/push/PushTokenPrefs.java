package optional.push;

/** The push library's preferences file. */
final class PushTokenPrefs {
    /**
     * PushSettingManager and RedbadgeSetting both write to this one file.
     */
    static final String NAME = "ss_push";

    private PushTokenPrefs() {
    }
}
