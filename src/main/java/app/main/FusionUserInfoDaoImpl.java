/*
 * Stores and reads FusionUserInfoData rows in the Room table fusion_userinfo through a
 * RoomDatabase supplied by the caller. The constructor builds one insertion adapter, and insert
 * reuses it for every row inside its own transaction. queryByUserId runs a parameterised select
 * and copies each result row back into a new FusionUserInfoData. Both paths work only on the
 * shared __db. Every column is handled as a nullable string, so a null field goes out as SQL NULL
 * and comes back as null.
 */
package app.main;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.ArrayList;
import java.util.List;

public class FusionUserInfoDaoImpl implements UserInfoDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by insert; Room compiles its SQL and rebinds the
     * values for each entity.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFusionUserInfoData;

    public FusionUserInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFusionUserInfoData = new EntityInsertionAdapter<FusionUserInfoData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing one on a unique or primary
                // key overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `fusion_userinfo`(`channel_userId`,`sdkOpenId`,`accessToken`,`create_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FusionUserInfoData value) {
                if (value.channelUserId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.channelUserId);
                }

                if (value.sdkOpenId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.sdkOpenId);
                }

                if (value.accessToken == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accessToken);
                }

                if (value.createTime == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.createTime);
                }


            }
        };
    }

    @Override
    public void insert(FusionUserInfoData userInfoData) {
        // endTransaction in the finally block commits only when setTransactionSuccessful was
        // reached, so an exception from the adapter rolls the insert back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfFusionUserInfoData.insert(userInfoData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public List<FusionUserInfoData> queryByUserId(String userId) {
        String _sql = "select * from fusion_userinfo WHERE channel_userId = ?";
        // The statement is taken from Room's pool with one argument slot and must be released,
        // which the finally block below does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds SQL NULL, and "channel_userId = NULL" never matches in SQL, so a null
        // argument always yields an empty list.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }

        Cursor _cursor = this.__db.query(_statement);

        List<FusionUserInfoData> list;
        try {
            // Columns are found by name once, before the loop; getColumnIndexOrThrow fails if the
            // table lacks one of them.
            int _cursorIndexOfChannelUserId = _cursor.getColumnIndexOrThrow("channel_userId");
            int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdkOpenId");
            int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("accessToken");
            int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");

            // Sized to the row count so the list does not grow while rows are copied.
            List<FusionUserInfoData> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                FusionUserInfoData _item = new FusionUserInfoData();
                _item.channelUserId = _cursor.getString(_cursorIndexOfChannelUserId);
                _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
                _item.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
                _item.createTime = _cursor.getString(_cursorIndexOfCreateTime);

                _result.add(_item);
            }

            list = _result;
        } finally {
            // Runs even if a read throws, so the cursor is closed and the pooled statement goes
            // back to Room on every path.
            _cursor.close();
            _statement.release();
        }

        return list;
    }

}
