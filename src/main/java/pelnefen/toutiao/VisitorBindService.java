/*
 * Contract for binding a visitor account. It takes an int argument and returns the login response
 * as a LiveData Resource.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public interface VisitorBindService {

    /**
     * 绑定访客
     *
     * @param visitorDate 访客绑定信息
     */
    LiveData<Resource<UserInfoResponse>> bindVisitor(int visitorDate);

}
