package g.optional.location;

/** A row of the location database's `wifi_data` table: the Wi-Fi networks seen, as JSON, under its unique id. */
public class WifiEntity {
    public String uniqueId;
    public String wifiList;
    public long collectTime;

    /**
     * Fields are public and set as given, with no null checks.
     */
    public WifiEntity(String uniqueId, String wifiList, long collectTime) {
        this.uniqueId = uniqueId;
        this.wifiList = wifiList;
        this.collectTime = collectTime;
    }
}
