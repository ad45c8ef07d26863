/*
 * Backs LocationDatabase with the table work Room needs: creating, dropping and checking the three
 * tables, tracking them for change notices, wiping them, and lazily building one DAO of each kind.
 * createOpenHelper wires a delegate into Room's open helper. That helper calls createAllTables on
 * a fresh file, runs migrations and then validateMigration on an older one, and calls onOpen each
 * time. The identity hash written on create is compared on later opens to catch a schema that
 * changed without a version bump.
 */
package com.bytedance.bdlocation.store.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import g.optional.location.GnssSettingDao;
import g.optional.location.GnssSettingDaoImpl;
import g.optional.location.LocationDao;
import g.optional.location.LocationDaoImpl;
import g.optional.location.WifiDao;
import g.optional.location.WifiDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class LocationDatabase_Impl extends LocationDatabase {

    /**
     * Volatile, so a DAO built under the lock in one thread is seen fully built by other threads
     * on the unlocked fast path.
     */
    private volatile WifiDao _wifiDao;

    private volatile LocationDao _locationDao;

    private volatile GnssSettingDao _gnssSettingDao;


    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 must match the version in the @Database annotation; the two strings are the
        // expected identity hash and a legacy hash that the open helper also accepts.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a brand new file, so all three tables are created at once and no
                // migration runs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_data` (`unique_id` TEXT NOT NULL, `wifi_list` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `location_data` (`unique_id` TEXT NOT NULL, `location_info` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `gnss_setting_data` (`unique_id` TEXT NOT NULL, `setting` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))");
                // Row 42 stores the identity hash; on each later open the helper reads it back and
                // refuses a file whose hash differs from the expected one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7ebc222c2487bd9f938a9dda325dab9c\")");
            }

            // Drops only the three data tables and leaves room_master_table; the helper calls this
            // before createAllTables when it rebuilds the file instead of migrating.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `wifi_data`");
                _db.execSQL("DROP TABLE IF EXISTS `location_data`");
                _db.execSQL("DROP TABLE IF EXISTS `gnss_setting_data`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks added to the builder, if any, run after the tables exist.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is prepared before the callbacks
                // run, so a callback that queries or observes tables works.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations and compares each table as SQLite reports it with the expected
            // layout; the first mismatch throws with both descriptions, so a bad migration stops
            // the open instead of leaving a wrong schema in use.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {

                final HashMap<String, TableInfo.Column> _columnsWifiData = new HashMap<String, TableInfo.Column>(3);
                // Column arguments are name, type, not-null flag and primary key position:
                // unique_id is key column 1 and the others are 0, so a table keyed on a different
                // column would not compare equal.
                _columnsWifiData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsWifiData.put("wifi_list", new TableInfo.Column("wifi_list", "TEXT", false, 0));
                _columnsWifiData.put("collect_time", new TableInfo.Column("collect_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWifiData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWifiData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWifiData = new TableInfo("wifi_data", _columnsWifiData, _foreignKeysWifiData, _indicesWifiData);
                final TableInfo _existingWifiData = TableInfo.read(_db, "wifi_data");
                // For example, if a migration had made collect_time nullable, the found column's
                // not-null flag is false and this branch throws.
                if (!_infoWifiData.equals(_existingWifiData)) {
                    throw new IllegalStateException("Migration didn't properly handle wifi_data(com.bytedance.bdlocation.store.db.entity.WifiEntity).\n"
                            + " Expected:\n" + _infoWifiData + "\n"
                            + " Found:\n" + _existingWifiData);
                }

                final HashMap<String, TableInfo.Column> _columnsLocationData = new HashMap<String, TableInfo.Column>(3);
                _columnsLocationData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsLocationData.put("location_info", new TableInfo.Column("location_info", "TEXT", false, 0));
                _columnsLocationData.put("collect_time", new TableInfo.Column("collect_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocationData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocationData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocationData = new TableInfo("location_data", _columnsLocationData, _foreignKeysLocationData, _indicesLocationData);
                final TableInfo _existingLocationData = TableInfo.read(_db, "location_data");
                if (!_infoLocationData.equals(_existingLocationData)) {
                    throw new IllegalStateException("Migration didn't properly handle location_data(com.bytedance.bdlocation.store.db.entity.LocationEntity).\n"
                            + " Expected:\n" + _infoLocationData + "\n"
                            + " Found:\n" + _existingLocationData);
                }

                final HashMap<String, TableInfo.Column> _columnsGnssSettingData = new HashMap<>(3);
                _columnsGnssSettingData.put("unique_id", new TableInfo.Column("unique_id", "TEXT", true, 1));
                _columnsGnssSettingData.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
                _columnsGnssSettingData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGnssSettingData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGnssSettingData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGnssSettingData = new TableInfo("gnss_setting_data", _columnsGnssSettingData, _foreignKeysGnssSettingData, _indicesGnssSettingData);
                final TableInfo _existingGnssSettingData = TableInfo.read(_db, "gnss_setting_data");
                if (!_infoGnssSettingData.equals(_existingGnssSettingData)) {
                    throw new IllegalStateException("Migration didn't properly handle gnss_setting_data(com.bytedance.bdlocation.store.db.entity.GnssSettingEntity).\n"
                            + " Expected:\n" + _infoGnssSettingData + "\n"
                            + " Found:\n" + _existingGnssSettingData);
                }

            }
        }, "7ebc222c2487bd9f938a9dda325dab9c", "09728e8160c88d1c4aa63815f4390913");
        // The open callback is attached to a helper from the configured factory under the
        // configured file name, which LocationDatabase sets to location.db.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to these three tables notify observers; a table left out here would change
        // without any observer hearing of it.
        return new InvalidationTracker(this, "wifi_data", "location_data", "gnss_setting_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the builder in LocationDatabase does not allow
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `wifi_data`");
            _db.execSQL("DELETE FROM `location_data`");
            _db.execSQL("DELETE FROM `gnss_setting_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Cleanup runs even if a delete fails; the checkpoint moves write-ahead log pages into
            // the main file so that VACUUM can shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in
            // an outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation gives one WifiDaoImpl per database object, shared by all
     * threads; the same pattern backs the other two DAO getters.
     */
    @Override
    public WifiDao wifiDao() {
        if (_wifiDao != null) {
            return _wifiDao;
        } else {
            synchronized (this) {
                if (_wifiDao == null) {
                    _wifiDao = new WifiDaoImpl(this);
                }
                return _wifiDao;
            }
        }
    }

    @Override
    public LocationDao locationDao() {
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized (this) {
                if (_locationDao == null) {
                    _locationDao = new LocationDaoImpl(this);
                }
                return _locationDao;
            }
        }
    }

    @Override
    public GnssSettingDao gnssSettingDao() {
        if (_gnssSettingDao != null) {
            return _gnssSettingDao;
        } else {
            synchronized (this) {
                if (_gnssSettingDao == null) {
                    _gnssSettingDao = new GnssSettingDaoImpl(this);
                }
                return _gnssSettingDao;
            }
        }
    }
}
