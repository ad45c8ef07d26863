/*
 * Defines the Room database that holds Wi-Fi, location and GNSS setting rows at schema version 3,
 * and hands out one shared instance. getInstance builds it on first use with both migrations, so
 * an older file on disk is upgraded step by step, 1 to 2 and then 2 to 3, before any DAO is used.
 */
package com.bytedance.bdlocation.store.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import g.optional.location.GnssSettingDao;
import g.optional.location.LocationDao;
import g.optional.location.WifiDao;
import g.optional.location.GnssSettingEntity;
import g.optional.location.LocationEntity;
import g.optional.location.WifiEntity;

@Database(entities = {WifiEntity.class, LocationEntity.class, GnssSettingEntity.class}, version = 3, exportSchema = false)
public abstract class LocationDatabase extends RoomDatabase {

    // Set once by getInstance and returned to every later caller.
    private static LocationDatabase instance;

    private static final String DATABASE_NAME = "location.db";


    // A version 1 file has only wifi_data, so this adds location_data with exactly the columns the
    // schema check expects; IF NOT EXISTS keeps it harmless if the table is already there.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "CREATE TABLE IF NOT EXISTS `location_data` (`unique_id` TEXT NOT NULL, `location_info` TEXT, `collect_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))";
            database.execSQL(sql);
        }
    };


    // Adds gnss_setting_data; any mismatch with the expected layout, such as update_time being
    // nullable, makes opening fail with IllegalStateException.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "CREATE TABLE IF NOT EXISTS `gnss_setting_data` (`unique_id` TEXT NOT NULL, `setting` TEXT, `update_time` INTEGER NOT NULL, PRIMARY KEY(`unique_id`))";
            database.execSQL(sql);
        }
    };


    public abstract WifiDao wifiDao();

    public abstract LocationDao locationDao();

    public abstract GnssSettingDao gnssSettingDao();


    public static LocationDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationDatabase.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton never holds an
                    // Activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            LocationDatabase.class, DATABASE_NAME)
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                            .build();
                }

            }
        }

        return instance;
    }
}
