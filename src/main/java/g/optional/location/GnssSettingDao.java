package g.optional.location;

/** Access to the `gnss_setting_data` table; the satellite collection that fills it stays out of this build. */
public interface GnssSettingDao {
}
