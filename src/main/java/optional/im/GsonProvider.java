package optional.im;

import com.google.gson.Gson;

/** The IM client's shared Gson. */
public final class GsonProvider {
    public static final Gson GSON = new Gson();
    /**
     * A lower-case alias of GSON; both names point to one instance.
     */
    public static final Gson gson = GSON;

    private GsonProvider() {
    }
}
