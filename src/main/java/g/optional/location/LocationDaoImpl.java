/*
 * Writes location fixes into the location_data table through Room. The constructor builds one
 * insertion adapter with a fixed INSERT OR REPLACE statement and binding, and insert runs that
 * adapter inside a database transaction.
 */
package g.optional.location;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

/** LocationDao on the location database. */
public class LocationDaoImpl implements LocationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<LocationEntity> insertionAdapter;

    public LocationDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter compiles the SQL from createQuery and calls bind for each entity; the three
        // placeholders follow the column order unique_id, location_info, collect_time.
        this.insertionAdapter = new EntityInsertionAdapter<LocationEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `location_data`(`unique_id`,`location_info`,`collect_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
                stmt.bindString(1, value.uniqueId);
                // A null locationInfo is bound as SQL NULL, because bindString does not accept
                // null.
                if (value.locationInfo == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.locationInfo);
                }
                stmt.bindLong(3, value.collectTime);
            }
        };
    }

    @Override
    public void insert(LocationEntity entity) {
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, so an exception from the insert rolls the row back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
