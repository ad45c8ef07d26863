package g.optional.location;

/** A row of the location database's `location_data` table: a fix with its address, as JSON, under its unique id. */
public class LocationEntity {
    public String uniqueId;
    public String locationInfo;
    public long collectTime;

    /**
     * Fields are set as given. A null locationInfo is stored as SQL NULL.
     */
    public LocationEntity(String uniqueId, String locationInfo, long collectTime) {
        this.uniqueId = uniqueId;
        this.locationInfo = locationInfo;
        this.collectTime = collectTime;
    }
}
