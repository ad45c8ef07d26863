package optional.im;

import com.google.gson.Gson;

/** The shared Gson under the name the RN bridge uses. */
public final class GsonHolder {
    /**
     * This is the same instance as GsonProvider.GSON; no second Gson is built.
     */
    public static final Gson gson = GsonProvider.GSON;

    private GsonHolder() {
    }
}
