/*
 * Persists UserInfoData rows in the user_info table for the UserInfoDao2 interface, working
 * through the RoomDatabase passed in. Writes go through two adapters built once in the
 * constructor: one inserts or replaces a full 26-column row, the other deletes by user_id, and
 * each write runs in its own transaction. Reads run the same select in two ways: once as LiveData
 * that re-queries whenever user_info changes, and once synchronously. Both map each row back field
 * by field. Booleans are stored as 1 or 0, and connect_infos passes through ConnectInfoConverter
 * in both directions.
 */
package app.main;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RoomUserInfoDao implements UserInfoDao2{

    /**
     * Every statement, transaction and cursor in this class comes from this database.
     */
    private final RoomDatabase database;
    /**
     * Built once and reused for every insertUser call. Its bind method must fill placeholders in
     * the same order as the column list in its query.
     */
    private final EntityInsertionAdapter mInsertionAdapterOfUserInfoData;
    /**
     * Matches on user_id only; its bind reads just userId, so all other fields of the passed
     * object are ignored.
     */
    private final EntityDeletionOrUpdateAdapter mDeletionAdapterOfUserInfoData;

    public RoomUserInfoDao(final RoomDatabase database) {
        this.database = database;
        this.mInsertionAdapterOfUserInfoData = new EntityInsertionAdapter<UserInfoData>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite remove any existing row that conflicts on a
                // primary key or unique column and then insert this one. Saving a user who is
                // already stored therefore overwrites the old row instead of failing. The 26
                // placeholders are filled by position, from 1 for user_id to 26 for is_sc_login.
                return "INSERT OR REPLACE INTO `user_info`(`user_id`,`nickname`,`avatar_url`,`token`,`is_verified`,`user_type`,`is_pay`,`is_bound`,`login_time`,`has_pwd`,`mobile`,`sdk_open_id`,`tt_user_id`,`email`,`aweme_name`,`aweme_is_new`,`toutiao_name`,`toutiao_is_new`,`can_bind_visitor`,`login_way`,`connect_infos`,`aweme_sec_platform_uid`,`uuid`,`multi_bind_status`,`conflict_user_id`,`is_sc_login`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfoData value) {
                // Indexes are one-based and follow the column list above. Adding or reordering a
                // column needs matching edits here, in the query, and in both read loops.
                stmt.bindLong(1, value.userId);
                // Nullable strings are bound with bindNull so the column holds SQL NULL, which
                // getString on the read side turns back into null.
                if (value.nickname == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.nickname);
                }
                if (value.avatarUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.avatarUrl);
                }
                if (value.token == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.token);
                }
                final int _tmp;
                // Booleans are stored as integers, true as 1 and false as 0. The reader treats any
                // nonzero value as true, so a row holding 2 would also load as true.
                _tmp = value.isVerified ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.userType);
                final int _tmp_1;
                _tmp_1 = value.isPay ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isBound ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                // loginTime is stored as it is. Both queries sort on this column in descending
                // order, so it decides the order in which users are returned.
                stmt.bindLong(9, value.loginTime);
                final int _tmp_3;
                _tmp_3 = value.hasPwd ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                if (value.mobile == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.mobile);
                }
                if (value.sdkOpenId == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.sdkOpenId);
                }
                stmt.bindLong(13, value.ttUserId);
                if (value.email == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.email);
                }
                if (value.awemeName == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.awemeName);
                }
                final int _tmp_4;
                _tmp_4 = value.isAwemeNew ? 1 : 0;
                stmt.bindLong(16, _tmp_4);
                if (value.toutiaoName == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.toutiaoName);
                }
                final int _tmp_5;
                _tmp_5 = value.isToutiaoNew ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.canBindVisitor ? 1 : 0;
                stmt.bindLong(19, _tmp_6);
                stmt.bindLong(20, value.loginWay);
                // ConnectInfoConverter gives an empty string for a null or empty list, so with
                // that converter this column receives an empty string rather than NULL. Reading it
                // back yields a new empty list, so a user saved with connect_infos null loads with
                // an empty list. Two entries A and B are stored as "jsonA;jsonB".
                String _tmp_7 = ConnectInfoConverter.toConnectInfoString(value.connect_infos);
                if (_tmp_7 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_7);
                }
                if (value.awemeSecPlatformUid == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.awemeSecPlatformUid);
                }
                if (value.uuid == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.uuid);
                }
                final int _tmp_8;
                _tmp_8 = value.multiBindStatus ? 1 : 0;
                stmt.bindLong(24, _tmp_8);
                stmt.bindLong(25, value.conflictUserId);
                // isScLogin is bound as a plain number with no conversion and read back with
                // getInt.
                stmt.bindLong(26, value.isScLogin);
            }
        };
        this.mDeletionAdapterOfUserInfoData = new EntityDeletionOrUpdateAdapter<UserInfoData>(database) {
            @Override
            public String createQuery() {
                // If no row has this user_id, nothing is deleted and handle reports zero.
                return "DELETE FROM `user_info` WHERE `user_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfoData value) {
                stmt.bindLong(1, value.userId);
            }
        };
    }
    /**
     * The transaction is marked successful only after the insert returns. If insert throws,
     * endTransaction in the finally block runs without that mark, so the change is rolled back and
     * the exception still reaches the caller.
     */
    @Override
    public void insertUser(UserInfoData userInfo) {
        this.database.beginTransaction();
        try {
            mInsertionAdapterOfUserInfoData.insert(userInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows the adapter reports as deleted, which is zero when no stored row
     * has this user's id. The return value is fixed before the finally block ends the transaction,
     * and the transaction commits because setTransactionSuccessful has already run.
     */
    @Override
    public int deleteUser(UserInfoData user) {
        int _total = 0;
        this.database.beginTransaction();
        try {
            _total += mDeletionAdapterOfUserInfoData.handle(user);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns LiveData that runs the query in compute and runs it again whenever the invalidation
     * tracker reports a change to user_info. Each insert or delete through this class therefore
     * pushes a freshly rebuilt list. The statement is acquired once here, shared by every
     * recomputation, and released only in finalize.
     */
    @Override
    public LiveData<List<UserInfoData>> observeAllUsers() {
        final String _sql = "select * from user_info order by login_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<UserInfoData>>() {
            // Created on the first compute and kept in this field, so later recomputations don't
            // register a second observer.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<UserInfoData> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("user_info") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate() marks the current value as stale and schedules compute
                            // to run again, which re-reads the whole table instead of applying a
                            // delta.
                            invalidate();
                        }
                    };
                    // The tracker holds this observer weakly, so registering it does not keep the
                    // LiveData alive. The strong reference is the field above, which lives as long
                    // as this ComputableLiveData does.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // A cursor is opened for each computation and closed in the finally block. The
                // statement is not released there because the next recomputation reuses it.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Column positions are looked up by name once per query. getColumnIndexOrThrow
                    // throws IllegalArgumentException if a listed column is missing from the
                    // result, for example when the table schema lacks it.
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
                    final int _cursorIndexOfNicknameUserInfoData = _cursor.getColumnIndexOrThrow("nickname");
                    final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
                    final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
                    final int _cursorIndexOfIsPay = _cursor.getColumnIndexOrThrow("is_pay");
                    final int _cursorIndexOfIsBound = _cursor.getColumnIndexOrThrow("is_bound");
                    final int _cursorIndexOfLoginTime = _cursor.getColumnIndexOrThrow("login_time");
                    final int _cursorIndexOfHasPwd = _cursor.getColumnIndexOrThrow("has_pwd");
                    final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
                    final int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdk_open_id");
                    final int _cursorIndexOfTtUserId = _cursor.getColumnIndexOrThrow("tt_user_id");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfAwemeName = _cursor.getColumnIndexOrThrow("aweme_name");
                    final int _cursorIndexOfIsAwemeNew = _cursor.getColumnIndexOrThrow("aweme_is_new");
                    final int _cursorIndexOfToutiaoName = _cursor.getColumnIndexOrThrow("toutiao_name");
                    final int _cursorIndexOfIsToutiaoNew = _cursor.getColumnIndexOrThrow("toutiao_is_new");
                    final int _cursorIndexOfCanBindVisitor = _cursor.getColumnIndexOrThrow("can_bind_visitor");
                    final int _cursorIndexOfLoginWay = _cursor.getColumnIndexOrThrow("login_way");
                    final int _cursorIndexOfConnectInfos = _cursor.getColumnIndexOrThrow("connect_infos");
                    final int _cursorIndexOfAwemeSecPlatformUid = _cursor.getColumnIndexOrThrow("aweme_sec_platform_uid");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
                    final int _cursorIndexOfConflictUserId = _cursor.getColumnIndexOrThrow("conflict_user_id");
                    final int _cursorIndexOfIsScLogin = _cursor.getColumnIndexOrThrow("is_sc_login");
                    // Sized to the row count; an empty table yields an empty list, not null.
                    final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UserInfoData _item;
                        _item = new UserInfoData();
                        // Each column is read with the getter that matches its binding type: long
                        // for ids and login time, int for type, way and flag columns, and string
                        // for text.
                        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
                        _item.nickname = _cursor.getString(_cursorIndexOfNicknameUserInfoData);
                        _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.token = _cursor.getString(_cursorIndexOfToken);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
                        _item.isVerified = _tmp != 0;
                        _item.userType = _cursor.getInt(_cursorIndexOfUserType);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
                        _item.isPay = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
                        _item.isBound = _tmp_2 != 0;
                        _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
                        _item.hasPwd = _tmp_3 != 0;
                        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
                        _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
                        _item.email = _cursor.getString(_cursorIndexOfEmail);
                        _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
                        _item.isAwemeNew = _tmp_4 != 0;
                        _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
                        _item.isToutiaoNew = _tmp_5 != 0;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
                        _item.canBindVisitor = _tmp_6 != 0;
                        _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
                        // An empty or NULL column gives an empty list. Pieces that fail to parse
                        // are dropped by the converter, so the list can be shorter than what was
                        // written.
                        _item.connect_infos = ConnectInfoConverter.fromConnectInfoString(_cursor.getString(_cursorIndexOfConnectInfos));
                        _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
                        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
                        _item.multiBindStatus = _tmp_7 != 0;
                        _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
                        _item.isScLogin = _cursor.getInt(_cursorIndexOfIsScLogin);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the shared statement only when this object is garbage collected,
                // because every recomputation uses it until then.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Runs the same query as observeAllUsers once, on the calling thread, and returns a snapshot
     * with the newest login first: rows with login_time 200 and 100 come back in that order.
     * Unlike the LiveData version, it does not react to later changes.
     */
    @Override
    public List<UserInfoData> getAllUsers() {
        final String _sql = "select * from user_info order by login_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfNicknameUserInfoData = _cursor.getColumnIndexOrThrow("nickname");
            final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
            final int _cursorIndexOfIsPay = _cursor.getColumnIndexOrThrow("is_pay");
            final int _cursorIndexOfIsBound = _cursor.getColumnIndexOrThrow("is_bound");
            final int _cursorIndexOfLoginTime = _cursor.getColumnIndexOrThrow("login_time");
            final int _cursorIndexOfHasPwd = _cursor.getColumnIndexOrThrow("has_pwd");
            final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
            final int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdk_open_id");
            final int _cursorIndexOfTtUserId = _cursor.getColumnIndexOrThrow("tt_user_id");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfAwemeName = _cursor.getColumnIndexOrThrow("aweme_name");
            final int _cursorIndexOfIsAwemeNew = _cursor.getColumnIndexOrThrow("aweme_is_new");
            final int _cursorIndexOfToutiaoName = _cursor.getColumnIndexOrThrow("toutiao_name");
            final int _cursorIndexOfIsToutiaoNew = _cursor.getColumnIndexOrThrow("toutiao_is_new");
            final int _cursorIndexOfCanBindVisitor = _cursor.getColumnIndexOrThrow("can_bind_visitor");
            final int _cursorIndexOfLoginWay = _cursor.getColumnIndexOrThrow("login_way");
            final int _cursorIndexOfConnectInfos = _cursor.getColumnIndexOrThrow("connect_infos");
            final int _cursorIndexOfAwemeSecPlatformUid = _cursor.getColumnIndexOrThrow("aweme_sec_platform_uid");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
            final int _cursorIndexOfConflictUserId = _cursor.getColumnIndexOrThrow("conflict_user_id");
            final int _cursorIndexOfIsScLogin = _cursor.getColumnIndexOrThrow("is_sc_login");
            final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserInfoData _item;
                _item = new UserInfoData();
                _item.userId = _cursor.getLong(_cursorIndexOfUserId);
                _item.nickname = _cursor.getString(_cursorIndexOfNicknameUserInfoData);
                _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                _item.token = _cursor.getString(_cursorIndexOfToken);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
                _item.isVerified = _tmp != 0;
                _item.userType = _cursor.getInt(_cursorIndexOfUserType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
                _item.isPay = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
                _item.isBound = _tmp_2 != 0;
                _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
                _item.hasPwd = _tmp_3 != 0;
                _item.mobile = _cursor.getString(_cursorIndexOfMobile);
                _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
                _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
                _item.email = _cursor.getString(_cursorIndexOfEmail);
                _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
                _item.isAwemeNew = _tmp_4 != 0;
                _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
                _item.isToutiaoNew = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
                _item.canBindVisitor = _tmp_6 != 0;
                _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
                _item.connect_infos = ConnectInfoConverter.fromConnectInfoString(_cursor.getString(_cursorIndexOfConnectInfos));
                _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
                _item.multiBindStatus = _tmp_7 != 0;
                _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
                _item.isScLogin = _cursor.getInt(_cursorIndexOfIsScLogin);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released on each call because this method acquires a fresh statement every time it
            // runs. The cursor is closed first, ending its use of the statement.
            _statement.release();
        }
    }
}
