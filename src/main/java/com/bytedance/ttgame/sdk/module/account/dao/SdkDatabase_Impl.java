/*
 * Supplies Room with this database's open helper, invalidation tracker, table clearing and DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the three tables plus
 * room_master_table on first open. On every open, the delegate records the database and readies
 * invalidation tracking before it runs the registered callbacks. Because the tracker watches the
 * same three table names, the lists in createAllTables, dropAllTables, clearAllTables and
 * createInvalidationTracker must change together. Each DAO getter builds its DAO lazily, once per
 * database instance, and caches it in a volatile field.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import app.main.FusionUserInfoDaoImpl;
import app.main.RequestCloudDao;
import app.main.RequestCloudDao2;
import app.main.RoomUserInfoDao;
import app.main.UserInfoDao;
import app.main.UserInfoDao2;

/** Written by hand, as Room's generator would, for the tables whose DAOs have joined: request_cloud, user_info, fusion_userinfo. */
public class SdkDatabase_Impl extends SdkDatabase {
    /**
     * Written into room_master_table at creation and given to RoomOpenHelper as both the identity
     * hash and the legacy hash. Room compares the stored value with this one on open and rejects a
     * mismatch, so any schema change needs a new value.
     */
    private static final String IDENTITY_HASH = "sdk_database_13";

    private volatile RequestCloudDao2 _cloudDao;
    private volatile UserInfoDao2 _userInfoDao;
    private volatile UserInfoDao _fusionUserInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(13) sets the schema version. Opening a file with another version sends
        // RoomOpenHelper through migrations or the destructive path, which uses dropAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Boolean fields are stored as INTEGER NOT NULL and list fields as TEXT, with id
                // as the only primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `request_cloud` (`id` INTEGER NOT NULL, `logo_url` TEXT, `protocol` TEXT, `policy_url` TEXT, `protocol_check` INTEGER NOT NULL, `identity_type` INTEGER NOT NULL, `little_helper` TEXT, `display_visitor` INTEGER NOT NULL, `hide_login_way` TEXT, `login_list` TEXT, `one_key_conf` TEXT, `unlimited_visitor_status` INTEGER NOT NULL, `multi_bind_status` INTEGER NOT NULL, `to_resolve_domains` TEXT, `game_net_quality_report` INTEGER NOT NULL, `zb_protocol_url` TEXT, `pass_emulator` INTEGER NOT NULL, `is_can_unbind` INTEGER NOT NULL, `bind_limit` INTEGER NOT NULL, `gate_type` INTEGER NOT NULL, `age_limit` INTEGER NOT NULL, `display_visitor_conf` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Keyed by user_id, so the table holds at most one row per account.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER NOT NULL, `nickname` TEXT, `avatar_url` TEXT, `token` TEXT, `is_verified` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_bound` INTEGER NOT NULL, `login_time` INTEGER NOT NULL, `has_pwd` INTEGER NOT NULL, `mobile` TEXT, `sdk_open_id` TEXT, `tt_user_id` INTEGER NOT NULL, `email` TEXT, `aweme_name` TEXT, `aweme_is_new` INTEGER NOT NULL, `toutiao_name` TEXT, `toutiao_is_new` INTEGER NOT NULL, `can_bind_visitor` INTEGER NOT NULL, `login_way` INTEGER NOT NULL, `connect_infos` TEXT, `aweme_sec_platform_uid` TEXT, `uuid` TEXT, `multi_bind_status` INTEGER NOT NULL, `conflict_user_id` INTEGER NOT NULL, `is_sc_login` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                // channel_userId is NOT NULL and the key, matching the @NonNull @PrimaryKey on
                // FusionUserInfoData; create_time is kept as TEXT rather than a number.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fusion_userinfo` (`channel_userId` TEXT NOT NULL, `sdkOpenId` TEXT, `accessToken` TEXT, `create_time` TEXT, PRIMARY KEY(`channel_userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is Room's fixed slot for the identity hash, and INSERT OR REPLACE keeps
                // that slot to a single row when the tables are created again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called when Room discards the schema and rebuilds it. room_master_table is left
                // alone because createAllTables rewrites its row.
                _db.execSQL("DROP TABLE IF EXISTS `request_cloud`");
                _db.execSQL("DROP TABLE IF EXISTS `user_info`");
                _db.execSQL("DROP TABLE IF EXISTS `fusion_userinfo`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the RoomDatabase.Callback list from the builder and is null
                // when none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Set before the callbacks run, so a callback that queries through this database
                // finds it open; the tracker is readied first for the same reason.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Passes on the configured name, where a null name means an in-memory database; the
        // factory taken from the configuration then creates the helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created above, because observers can only be
        // registered on tables the tracker knows.
        return new InvalidationTracker(this, "request_cloud", "user_info", "fusion_userinfo");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes run in one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `request_cloud`");
            _db.execSQL("DELETE FROM `user_info`");
            _db.execSQL("DELETE FROM `fusion_userinfo`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws, so the transaction is closed before the checkpoint
            // starts.
            super.endTransaction();
            // Forces a full WAL checkpoint so that the deletions reach the main file before
            // VACUUM. The cursor is closed at once, since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so VACUUM is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RequestCloudDao2 getCloudDao() {
        // Double-checked locking: once the field is set, the volatile read skips the lock, and the
        // check inside synchronized stops two threads from building two DAOs.
        if (_cloudDao != null) {
            return _cloudDao;
        } else {
            synchronized (this) {
                if (_cloudDao == null) {
                    _cloudDao = new RequestCloudDao(this);
                }
                return _cloudDao;
            }
        }
    }

    @Override
    public UserInfoDao2 getUserInfoDao() {
        // Uses the same double-checked pattern. All three getters lock on this database, so their
        // first calls briefly wait on each other.
        if (_userInfoDao != null) {
            return _userInfoDao;
        } else {
            synchronized (this) {
                if (_userInfoDao == null) {
                    _userInfoDao = new RoomUserInfoDao(this);
                }
                return _userInfoDao;
            }
        }
    }

    @Override
    public UserInfoDao userInfoDao() {
        // Uses the same pattern again, caching one FusionUserInfoDaoImpl per database instance.
        if (_fusionUserInfoDao != null) {
            return _fusionUserInfoDao;
        } else {
            synchronized (this) {
                if (_fusionUserInfoDao == null) {
                    _fusionUserInfoDao = new FusionUserInfoDaoImpl(this);
                }
                return _fusionUserInfoDao;
            }
        }
    }
}
