package g.optional.location;

/** A row of the location database's `gnss_setting_data` table: the satellite settings, as JSON, under its unique id. */
public class GnssSettingEntity {
    public String uniqueId;
    public String setting;
    public long updateTime;

    /**
     * Fields are public and set as given, with no null checks.
     */
    public GnssSettingEntity(String uniqueId, String setting, long updateTime) {
        this.uniqueId = uniqueId;
        this.setting = setting;
        this.updateTime = updateTime;
    }
}
