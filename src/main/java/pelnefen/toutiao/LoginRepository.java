/*
 * Contract for the account data source. It covers visitor login, account login (a general version
 * and a China version) and visitor status. Each of these returns a LiveData of a Resource wrapping
 * the server response. It also covers saving a returned account to local storage.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import java.util.HashMap;

public interface LoginRepository {

    /**
     * 登陆游客
     *
     * @param isCreate     是否重新生成
     * @param oldLoginData 后台返回登录数据
     */
    LiveData<Resource<UserInfoResponse>> visitorLogin(boolean isCreate, UserInfoData oldLoginData);

    /**
     * 保存登录账号信息到数据库
     *
     * @param data 后台返回登录数据
     */
    void saveLoginAccount(UserInfoData data);

    /**
     * 登录
     *
     * @param params 参数
     */
    LiveData<Resource<UserInfoResponse>> accountLogin(HashMap<String, Object> params);

    /**
     * 登录 for 中国
     */
    LiveData<Resource<UserInfoResponse>> accountLoginCn(HashMap<String, Object> params);

    /**
     * 访客状态
     */
    LiveData<Resource<VisitorStatusResponse>> visitorStatus();
}
