/*
 * Room DAO contract for fusion_userinfo. FusionUserInfoDaoImpl performs the same select by
 * channel_userId and the same insert-or-replace by hand.
 */
package app.main;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.List;

@Dao
public interface UserInfoDao {

    @Query("select * from fusion_userinfo WHERE channel_userId = :userId")
    List<FusionUserInfoData> queryByUserId(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FusionUserInfoData info);

}
