/*
 * Declares account bind, rebind and unbind requests; each takes a parameter map and returns
 * LiveData carrying the user-info response.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

public interface AccountBindingApi {
    LiveData<Resource<UserInfoResponse>> bindOrChangeBind(HashMap<String, Object> data);

    LiveData<Resource<UserInfoResponse>> unBind(HashMap<String, Object> data);
}
