/*
 * Writes RequestCloudData objects into the request_cloud table of a Room database and reads back
 * the row with the highest id. The constructor builds an insertion adapter whose SQL and bind
 * method must name the same 22 columns in the same order. insert runs that adapter inside a
 * transaction. Two readers run the same highest-id query: getLatestRequestCloud runs it once on
 * the caller's thread and frees its statement at once, while getLatestRequestCloudLiveData runs it
 * again each time Room reports a change to request_cloud. All three methods map the same columns
 * to the same fields, so a new column has to be added to the insert binding and to both readers.
 */
package app.main;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

import java.util.Set;

/**
 * Room data-access class for request_cloud. Every method goes through the one RoomDatabase passed
 * to the constructor, so the caller owns that database and its lifetime.
 */
public class RequestCloudDao implements RequestCloudDao2 {
    private final RoomDatabase database;
    /**
     * Created once per DAO and reused by every insert call; it holds the compiled INSERT statement
     * built from createQuery.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public RequestCloudDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with the new one on a primary or
                // unique key is deleted and the new row is written, so saving again with an
                // existing key overwrites instead of failing. The 22 placeholders take positions 1
                // to 22 in the order of the column list, and bindValues follows that order.
                return "INSERT OR REPLACE INTO `request_cloud`(`id`,`logo_url`,`protocol`,`policy_url`,`protocol_check`,`identity_type`,`little_helper`,`display_visitor`,`hide_login_way`,`login_list`,`one_key_conf`,`unlimited_visitor_status`,`multi_bind_status`,`to_resolve_domains`,`game_net_quality_report`,`zb_protocol_url`,`pass_emulator`,`is_can_unbind`,`bind_limit`,`gate_type`,`age_limit`,`display_visitor_conf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestCloudData value) {
                bindValues(stmt, value);
            }

            // Placeholder numbers are positional: index n must carry the value for the n-th column
            // in createQuery. For example, index 3 is the protocol column and is fed from
            // protocolUrl. Shifting one index stores values in the wrong columns without any
            // error.
            public void bindValues(SupportSQLiteStatement stmt,
                                   RequestCloudData value) {
                stmt.bindLong(1, value.id);
                // A null string is bound as SQL NULL explicitly, so the stored row has NULL in
                // that column.
                if (value.logoUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.logoUrl);
                }
                if (value.protocolUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.protocolUrl);
                }
                if (value.policyUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.policyUrl);
                }

                // Booleans are stored as the integers 1 or 0, and the readers turn them back with
                // != 0.
                final int _tmp = value.protocolCheck ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.identityType);
                if (value.little_helper == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.little_helper);
                }
                final int _tmp_1 = value.display_visitor ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                // A list field is flattened into one text value by DataConverters. A null result
                // is stored as NULL, and on read stringToList rebuilds the list from the column
                // text.
                final String _tmp_2 = DataConverters.listToString(value.hide_login_way);
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final String _tmp_3 = DataConverters.listToString(value.loginList);
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_3);
                }
                if (value.oneKeyConf == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.oneKeyConf);
                }
                final int _tmp_4 = value.unlimited_visitor_status ? 1 : 0;
                stmt.bindLong(12, _tmp_4);
                final int _tmp_5 = value.multi_bind_status ? 1 : 0;
                stmt.bindLong(13, _tmp_5);
                // The domains field has its own converter pair: domainsToString here and
                // stringToDomains when reading.
                final String _tmp_6 = DataConverters.domainsToString(value.to_resolve_domains);
                if (_tmp_6 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_6);
                }
                final int _tmp_7 = value.game_net_quality_report ? 1 : 0;
                stmt.bindLong(15, _tmp_7);
                if (value.zbProtocolUrl == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.zbProtocolUrl);
                }
                final int _tmp_8 = value.pass_emulator ? 1 : 0;
                stmt.bindLong(17, _tmp_8);
                final int _tmp_9 = value.isCanUnbind ? 1 : 0;
                stmt.bindLong(18, _tmp_9);
                // The int fields are bound directly with no null case.
                stmt.bindLong(19, value.bindLimit);
                stmt.bindLong(20, value.gateType);
                stmt.bindLong(21, value.ageLimit);
                final int _tmp_10 = value.display_visitor_conf ? 1 : 0;
                stmt.bindLong(22, _tmp_10);
            }
        };
    }

    /**
     * setTransactionSuccessful is reached only if the adapter returns normally. If the insert
     * throws, endTransaction in finally rolls the write back and the exception still reaches the
     * caller.
     */
    @Override
    public void insert(RequestCloudData requestCloudData) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(requestCloudData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<RequestCloudData> getLatestRequestCloudLiveData() {
        // "order by id desc limit 0,1" skips no rows and keeps one, which is the row with the
        // largest id. With ids 3, 7 and 5 stored, it returns id 7. The 0 argument is the number of
        // bound parameters, and this statement is reused by every compute of the LiveData below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from request_cloud order by id desc limit 0,1", 0);
        // ComputableLiveData calls compute to produce each value the returned LiveData delivers,
        // and calling invalidate() makes it compute again.
        return new ComputableLiveData<RequestCloudData>() {
            // Created on the first compute and held in this field because the tracker keeps only a
            // weak reference to it. This strong reference keeps change notifications working for
            // as long as this ComputableLiveData lives.
            private InvalidationTracker.Observer observer;

            @Override
            protected RequestCloudData compute() {
                return loadLatest();
            }

            protected RequestCloudData loadLatest() {
                // The observer is registered only on the first load, so later recomputations do
                // not add duplicate observers.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("request_cloud") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to request_cloud reported by Room's invalidation tracker
                            // triggers a fresh query, so observers receive the new highest-id row.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The cursor is closed in finally even if a column lookup or a conversion throws.
                final Cursor _cursor = database.query(_statement);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing, for example in a table that lacks a column added by a migration.
                    // This fails loudly instead of reading from a wrong index.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
                    // The protocol column feeds the protocolUrl field; here and in the insert
                    // binding, the column name differs from the field name.
                    final int _cursorIndexOfProtocolUrl = _cursor.getColumnIndexOrThrow("protocol");
                    final int _cursorIndexOfPolicyUrl = _cursor.getColumnIndexOrThrow("policy_url");
                    final int _cursorIndexOfProtocolCheck = _cursor.getColumnIndexOrThrow("protocol_check");
                    final int _cursorIndexOfIdentityType = _cursor.getColumnIndexOrThrow("identity_type");
                    final int _cursorIndexOfLittleHelper = _cursor.getColumnIndexOrThrow("little_helper");
                    final int _cursorIndexOfDisplayVisitor = _cursor.getColumnIndexOrThrow("display_visitor");
                    final int _cursorIndexOfHideLoginWay = _cursor.getColumnIndexOrThrow("hide_login_way");
                    final int _cursorIndexOfLoginList = _cursor.getColumnIndexOrThrow("login_list");
                    final int _cursorIndexOfOneKeyConf = _cursor.getColumnIndexOrThrow("one_key_conf");
                    final int _cursorIndexOfUnlimitedVisitorStatus = _cursor.getColumnIndexOrThrow("unlimited_visitor_status");
                    final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
                    final int _cursorIndexOfToResolveDomains = _cursor.getColumnIndexOrThrow("to_resolve_domains");
                    final int _cursorIndexOfGameNetQualityReport = _cursor.getColumnIndexOrThrow("game_net_quality_report");
                    final int _cursorIndexOfZbProtocolUrl = _cursor.getColumnIndexOrThrow("zb_protocol_url");
                    final int _cursorIndexOfPassEmulator = _cursor.getColumnIndexOrThrow("pass_emulator");
                    final int _cursorIndexOfIsCanUnbind = _cursor.getColumnIndexOrThrow("is_can_unbind");
                    final int _cursorIndexOfBindLimit = _cursor.getColumnIndexOrThrow("bind_limit");
                    final int _cursorIndexOfGateType = _cursor.getColumnIndexOrThrow("gate_type");
                    final int _cursorIndexOfAgeLimit = _cursor.getColumnIndexOrThrow("age_limit");
                    final int _cursorIndexOfDisplayVisitorConf = _cursor.getColumnIndexOrThrow("display_visitor_conf");
                    final RequestCloudData _result;
                    // Only the first row is read. An empty table yields null, and the LiveData
                    // delivers that null as its value.
                    if (_cursor.moveToFirst()) {
                        _result = new RequestCloudData();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                        _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
                        _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfProtocolCheck);
                        // Any nonzero integer reads as true, not only 1.
                        _result.protocolCheck = _tmp != 0;
                        _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
                        _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayVisitor);
                        _result.display_visitor = _tmp_1 != 0;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfHideLoginWay);
                        // The list columns are turned back into list fields through
                        // DataConverters, the reverse of listToString in the insert binding.
                        _result.hide_login_way = DataConverters.stringToList(_tmp_2);
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfLoginList);
                        _result.loginList = DataConverters.stringToList(_tmp_3);
                        _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus);
                        _result.unlimited_visitor_status = _tmp_4 != 0;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
                        _result.multi_bind_status = _tmp_5 != 0;
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfToResolveDomains);
                        _result.to_resolve_domains = DataConverters.stringToDomains(_tmp_6);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfGameNetQualityReport);
                        _result.game_net_quality_report = _tmp_7 != 0;
                        _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPassEmulator);
                        _result.pass_emulator = _tmp_8 != 0;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsCanUnbind);
                        _result.isCanUnbind = _tmp_9 != 0;
                        _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
                        _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
                        _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayVisitorConf);
                        _result.display_visitor_conf = _tmp_10 != 0;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is shared by every recomputation, so it is released only when this
            // object is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Runs the same query synchronously on the calling thread and returns null when the table is
     * empty. It fills the object with the same column mapping as the LiveData version, so any
     * field change must be made in both.
     */
    @Override
    public RequestCloudData getLatestRequestCloud() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from request_cloud order by id desc limit 0,1", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
            final int _cursorIndexOfProtocolUrl = _cursor.getColumnIndexOrThrow("protocol");
            final int _cursorIndexOfPolicyUrl = _cursor.getColumnIndexOrThrow("policy_url");
            final int _cursorIndexOfProtocolCheck = _cursor.getColumnIndexOrThrow("protocol_check");
            final int _cursorIndexOfIdentityType = _cursor.getColumnIndexOrThrow("identity_type");
            final int _cursorIndexOfLittleHelper = _cursor.getColumnIndexOrThrow("little_helper");
            final int _cursorIndexOfDisplayVisitor = _cursor.getColumnIndexOrThrow("display_visitor");
            final int _cursorIndexOfHideLoginWay = _cursor.getColumnIndexOrThrow("hide_login_way");
            final int _cursorIndexOfLoginList = _cursor.getColumnIndexOrThrow("login_list");
            final int _cursorIndexOfOneKeyConf = _cursor.getColumnIndexOrThrow("one_key_conf");
            final int _cursorIndexOfUnlimitedVisitorStatus = _cursor.getColumnIndexOrThrow("unlimited_visitor_status");
            final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
            final int _cursorIndexOfToResolveDomains = _cursor.getColumnIndexOrThrow("to_resolve_domains");
            final int _cursorIndexOfGameNetQualityReport = _cursor.getColumnIndexOrThrow("game_net_quality_report");
            final int _cursorIndexOfZbProtocolUrl = _cursor.getColumnIndexOrThrow("zb_protocol_url");
            final int _cursorIndexOfPassEmulator = _cursor.getColumnIndexOrThrow("pass_emulator");
            final int _cursorIndexOfIsCanUnbind = _cursor.getColumnIndexOrThrow("is_can_unbind");
            final int _cursorIndexOfBindLimit = _cursor.getColumnIndexOrThrow("bind_limit");
            final int _cursorIndexOfGateType = _cursor.getColumnIndexOrThrow("gate_type");
            final int _cursorIndexOfAgeLimit = _cursor.getColumnIndexOrThrow("age_limit");
            final int _cursorIndexOfDisplayVisitorConf = _cursor.getColumnIndexOrThrow("display_visitor_conf");
            final RequestCloudData _result;
            if (_cursor.moveToFirst()) {
                _result = new RequestCloudData();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
                _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfProtocolCheck);
                _result.protocolCheck = _tmp != 0;
                _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
                _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayVisitor);
                _result.display_visitor = _tmp_1 != 0;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHideLoginWay);
                _result.hide_login_way = DataConverters.stringToList(_tmp_2);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfLoginList);
                _result.loginList = DataConverters.stringToList(_tmp_3);
                _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus);
                _result.unlimited_visitor_status = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
                _result.multi_bind_status = _tmp_5 != 0;
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfToResolveDomains);
                _result.to_resolve_domains = DataConverters.stringToDomains(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfGameNetQualityReport);
                _result.game_net_quality_report = _tmp_7 != 0;
                _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPassEmulator);
                _result.pass_emulator = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsCanUnbind);
                _result.isCanUnbind = _tmp_9 != 0;
                _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
                _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
                _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayVisitorConf);
                _result.display_visitor_conf = _tmp_10 != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // This statement is used only once, so it is released right after the cursor is
            // closed, unlike the long-lived one in the LiveData version.
            _statement.release();
        }
    }
}
