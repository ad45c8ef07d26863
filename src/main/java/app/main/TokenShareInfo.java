package app.main;

/** The texts of a token share: the dialog's title, the token text and the tips under it. */
public class TokenShareInfo {
    /**
     * There are no setters; unset fields read as null.
     */
    private String title;
    private String description;
    private String tips;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTips() {
        return tips;
    }
}
