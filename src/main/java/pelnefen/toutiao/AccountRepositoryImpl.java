/*
 * Serves the account history and delete-account requests from the local user-info DAO, and passes
 * second-entry login to SecondEnterRepositoryImpl. The DAO is taken from the database holder
 * singleton when the object is created. The constructor builds a Retrofit instance for the SDK
 * server URL. Both NetworkBoundResource subclasses return false from shouldFetch and null from
 * createCall, so their data comes from loadFromDb. The second-entry call picks the CN or non-CN
 * method by build flavor.
 */
package pelnefen.toutiao;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.NetworkBoundResource;
import app.main.SdkDatabaseHolder;
import app.main.UserInfoDao2;

import java.util.List;

import timber.log.Timber;

public class AccountRepositoryImpl implements AccountRepository {
    /**
     * Resolved once per repository instance, so SdkDatabaseHolder must be ready before the
     * constructor runs.
     */
    private UserInfoDao2 localDataSource = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao();
    private final IRetrofit retrofit;

    public AccountRepositoryImpl() {
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<List<UserInfoData>>> loadHistoryAccounts() {
        // The history list is a DAO LiveData, so observers get updates whenever the stored users
        // change.
        return new NetworkBoundResource<List<UserInfoData>, List<UserInfoData>>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull List<UserInfoData> item) {
            }

            @Override
            protected boolean shouldFetch(@Nullable List<UserInfoData> data) {
                return false;
            }

            @NonNull
            @Override
            protected LiveData<List<UserInfoData>> loadFromDb() {

                LiveData<List<UserInfoData>> result;
                try {
                    result = localDataSource.observeAllUsers();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MutableLiveData<>();
                }
                return result;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<UserInfoData>>> createCall() {
                return null;
            }

        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoData>> deleteUserAccount(UserInfoData userInfo) {
        return new NetworkBoundResource<UserInfoData, UserInfoData>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull UserInfoData item) {
            }

            @Override
            protected boolean shouldFetch(@Nullable UserInfoData data) {
                return false;
            }

            @NonNull
            @Override
            protected LiveData<UserInfoData> loadFromDb() {
                final MutableLiveData<UserInfoData> result = new MutableLiveData<>();

                // The delete runs on the AsyncTask thread pool so the database write stays off the
                // caller's thread. The result therefore has to be published with postValue, not
                // setValue.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int row = localDataSource.deleteUser(userInfo);
                            // Both branches post the same userInfo, so a delete that matched 0
                            // rows looks the same to observers as one that removed a row. On an
                            // exception nothing is posted and the LiveData stays empty.
                            if (row > 0) {
                                result.postValue(userInfo);
                            } else {
                                result.postValue(userInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag("gsdk").e(e);
                        }
                    }
                });

                return result;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoData>> createCall() {
                return null;
            }


        }.asLiveData();
    }

    @Override
    public LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfo) {
        // Non-CN builds use secondEnterGame and CN builds use secondEnterGameCn. A fresh
        // SecondEnterRepositoryImpl is made for each call.
        if(!FlavorUtilKt.isCnFlavor()){
            return  new SecondEnterRepositoryImpl().secondEnterGame(userInfo);
        }else{
            return new SecondEnterRepositoryImpl().secondEnterGameCn(userInfo);
        }
    }

}
