/*
 * Contract for re-entering the game with a stored account. It has a general version and a China
 * version, and each returns the login response as a LiveData Resource.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public interface SecondEnterRepository {
    LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfoData);

    LiveData<Resource<UserInfoResponse>> secondEnterGameCn(UserInfoData userInfoData);
}
