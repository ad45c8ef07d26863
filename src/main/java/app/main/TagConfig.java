/*
 * Mutable holder for a list of tag strings; getTags returns null until setTags has been called.
 */
package app.main;

import android.support.annotation.NonNull;

import java.util.List;

public class TagConfig {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(@NonNull List<String> tags) {
        this.tags = tags;
    }
}
