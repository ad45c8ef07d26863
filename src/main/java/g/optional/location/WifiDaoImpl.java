/*
 * Keeps the Room database it is built on; WifiDao declares no operations for it.
 */
package g.optional.location;

import android.arch.persistence.room.RoomDatabase;

/** WifiDao on the location database. */
public class WifiDaoImpl implements WifiDao {
    private final RoomDatabase database;

    public WifiDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
