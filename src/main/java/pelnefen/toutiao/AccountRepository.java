package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

/** The history accounts kept on the phone, and the login again of one of them. */
public interface AccountRepository {
    /**
     * Each call answers later through LiveData, the result wrapped in a Resource with its status.
     */
    LiveData<Resource<List<UserInfoData>>> loadHistoryAccounts();

    LiveData<Resource<UserInfoData>> deleteUserAccount(UserInfoData userInfo);

    /**
     * Logs a kept account in again.
     */
    LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfo);
}
