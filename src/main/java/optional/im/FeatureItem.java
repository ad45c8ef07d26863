package optional.im;

/** A feature value the host hands the client: its id, key and value. */
public class FeatureItem {
    public long id;
    /**
     * FeatureUpdateTask skips an item whose key is null.
     */
    public String key;
    public String value;
}
