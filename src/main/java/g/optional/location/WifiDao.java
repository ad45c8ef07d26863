package g.optional.location;

/** Access to the `wifi_data` table; the Wi-Fi collection that fills it stays out of this build. */
public interface WifiDao {
}
