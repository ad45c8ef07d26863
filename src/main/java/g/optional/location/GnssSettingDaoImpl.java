/*
 * Keeps the Room database it is built on; the GnssSettingDao interface declares no operations for
 * it.
 */
package g.optional.location;

import android.arch.persistence.room.RoomDatabase;

/** GnssSettingDao on the location database. */
public class GnssSettingDaoImpl implements GnssSettingDao {
    private final RoomDatabase database;

    public GnssSettingDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
