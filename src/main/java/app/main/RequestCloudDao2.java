/*
 * Room DAO for the request_cloud table. Both queries return the single row with the highest id,
 * one directly and one as observable LiveData. insert overwrites a row on key conflict.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

@Dao
public interface RequestCloudDao2 {

    /**
     * Room returns null here when the table has no rows.
     */
    @Query("select * from request_cloud order by id desc limit 0,1")
    RequestCloudData getLatestRequestCloud();

    @Query("select * from request_cloud order by id desc limit 0,1")
    LiveData<RequestCloudData> getLatestRequestCloudLiveData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestCloudData info);

}
