/*
 * Holds one process-wide Room database for the SDK, stored in the file named by DB_NAME, together
 * with the schema migrations from version 1 to 13. init must run first, because the private
 * constructor builds the database from the stored application context; that constructor runs on
 * the first getInstance call. Each Migration object upgrades exactly one version step, either by
 * adding columns to request_cloud or user_info or by creating a table, and Room chains the steps
 * from the file's version. getDatabase hands out the built SdkDatabase, or null if building threw.
 */
package app.main;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.dao.SdkDatabase;

import timber.log.Timber;

public class SdkDatabaseHolder {
    /**
     * The file name passed to Room.databaseBuilder. It is read only when the instance is first
     * built, so changing it afterwards does not affect the database already built.
     */
    public static String DB_NAME = "tt_sdk.db";
    private static SdkDatabaseHolder instance;
    /**
     * Each migration covers one step from N to N+1, and Room applies them in sequence. For
     * example, a file at version 9 runs 9_10, 10_11, 11_12 and 12_13 in that order, so a gap in
     * the chain leaves no upgrade path.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud " + " ADD COLUMN little_helper TEXT");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info " + " ADD COLUMN email TEXT");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite allows adding a NOT NULL column only with a non-null DEFAULT, and rows that
            // already exist receive that default. Here display_visitor becomes 1 in every existing
            // row.
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN display_visitor INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN hide_login_way TEXT");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN one_key_conf TEXT");
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN login_list TEXT");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN aweme_name TEXT");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN toutiao_name TEXT");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN aweme_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN toutiao_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN can_bind_visitor INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN login_way INTEGER NOT NULL DEFAULT 1");
        }
    };

    /**
     * Existing rows get unlimited_visitor_status 10. RequestCloudDao reads that column as a
     * boolean with != 0, so such rows load as true.
     */
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 限制访客配置
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN unlimited_visitor_status INTEGER NOT NULL DEFAULT 10");
            // 多账号绑定配置
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            // 多节点域名配置
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN to_resolve_domains TEXT");
            // 网络质量上报配置
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN game_net_quality_report INTEGER NOT NULL DEFAULT 0");
            // 本地缓存多账号绑定账号信息
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN connect_infos TEXT");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN zb_protocol_url TEXT");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN aweme_sec_platform_uid TEXT");
        }
    };
    /**
     * Creates fusion_userinfo with channel_userId as a non-null text primary key; the other three
     * columns are nullable text.
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 头条融合
            database.execSQL("CREATE TABLE fusion_userinfo (channel_userId TEXT PRIMARY KEY NOT NULL," + "sdkOpenId TEXT," + "accessToken TEXT," + "create_time TEXT" + ")");
        }
    };

    /**
     * Rows saved before this upgrade take the defaults: is_can_unbind and pass_emulator read back
     * as true and bind_limit as 0.
     */
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN is_can_unbind INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN bind_limit INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN pass_emulator INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN uuid TEXT");
        }
    };

    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 多账号绑定用户
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN conflict_user_id INTEGER NOT NULL DEFAULT 0");
            // 添加新的字段调整游客登录页显示
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN display_visitor_conf INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN gate_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud" + " ADD COLUMN age_limit INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info" + " ADD COLUMN is_sc_login INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Set by init and read only by the constructor. The application context is kept instead of the
     * caller's context, so this static field does not hold on to a short-lived component such as
     * an Activity.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }


    /**
     * Creates the holder on the first call and returns that same object afterwards. The database
     * is built inside that first call, so init must already have run.
     */
    public static SdkDatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (SdkDatabaseHolder.class) {
                instance = new SdkDatabaseHolder();
            }
        }
        return instance;
    }

    private SdkDatabase database = null;

    private SdkDatabaseHolder() {
        try {
            // build() only creates the SdkDatabase object; Room applies the migrations when the
            // database is first opened. If building throws, the exception is printed and logged
            // under the "gsdk" tag, and database stays null.
            database = Room.databaseBuilder(appContext, SdkDatabase.class, DB_NAME)
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .addMigrations(MIGRATION_8_9)
                    .addMigrations(MIGRATION_9_10)
                    .addMigrations(MIGRATION_10_11)
                    .addMigrations(MIGRATION_11_12)
                    .addMigrations(MIGRATION_12_13)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
    }

    /**
     * Returns null when construction failed, so callers must handle a missing database.
     */
    public SdkDatabase getDatabase() {
        return database;
    }


}
