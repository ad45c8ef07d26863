/*
 * Declares the Room queries for user_info. Users can be saved, replacing any clashing row; all
 * users can be listed with the most recent login_time first, either as LiveData or as a plain
 * list; and a user can be deleted.
 */
package app.main;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;

@Dao
public interface UserInfoDao2 {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserInfoData user);

    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> observeAllUsers();

    @Query("select * from user_info order by login_time desc")
    List<UserInfoData> getAllUsers();

    /**
     * 删除用户
     */
    @Delete
    int deleteUser(UserInfoData user);
}
