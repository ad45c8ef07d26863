/*
 * Chooses the client UUID that RequestParams carries and keeps a remembered last-login visitor
 * UUID in the private "tt_game" shared preferences. handleUUIDStuff reads that remembered value,
 * and the two setters and the bound-account clear method keep it current as accounts log in.
 * Visitor lists arrive asynchronously from VisitorAccountService and are filtered before reaching
 * callers, who get an empty list on failure. The deletion helpers and the one-time old-version
 * pass work on those lists, and the old-version pass needs a client UUID to be set already.
 */
package pelnefen.toutiao

import android.content.Context
import android.content.SharedPreferences
import app.main.RequestParams
import app.toutiao.VisitorAccountService
import app.main.SdkDatabaseHolder
import app.main.UserInfoDao2
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import timber.log.Timber

/**
 * 游客 client_uuid 的存储与管理。
 */
object ClientUuidStore {

    private const val TAG = "MultiVisitorManager"
    /**
     * Boolean flag marking that compatOldVersionVisitor has finished its pass.
     */
    private const val compatOldVersionVisitorKey = "ttgame_has_compat_old_version_visitor"
    /**
     * Holds the last visitor UUID; an empty string means none is recorded.
     */
    private const val lastLoginVisitorClientUuidKey = "ttgame_last_login_visitor_client_uuid"

    private val dbManagerLazy = lazy { SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao() }

    /**
     * Resolved on first use, so SdkCoreData's app context must be available before any preference
     * read or write here.
     */
    private val sharedPreferencesLazy = lazy {
        SdkCoreData.getInstance().appContext.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }

    /**
     * Order of choice: a new visitor always gets a fresh UUID; otherwise the given account's uuid;
     * otherwise the remembered visitor UUID. For example, with no account and a stored "" the
     * null-or-empty check fails and a new UUID is generated.
     */
    @JvmStatic
    fun handleUUIDStuff(isCreateVisitor: Boolean, userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("handleUUIDStuff -> isCreateVisitor:$isCreateVisitor, userInfoData:$userInfoData")
        if (isCreateVisitor) {
            RequestParams.setClientUuid(RequestParams.createNewUuid())
        } else {
            if (userInfoData == null) {
                val lastLoginVisitorClientUuid = getLastLoginVisitorClientUUID()
                if (lastLoginVisitorClientUuid.isNullOrEmpty()) {
                    RequestParams.setClientUuid(RequestParams.createNewUuid())
                } else {
                    RequestParams.setClientUuid(getLastLoginVisitorClientUUID())
                }
            } else {
                RequestParams.setClientUuid(userInfoData.uuid)
            }
        }
    }

    /**
     * Changes the client UUID only when an account is given; a null account leaves the current
     * value in place.
     */
    @JvmStatic
    fun handleUUIDStuff(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("handleUUIDStuff -> isWithoutUI:${isWithoutUi()}, userInfoData:$userInfoData")
        userInfoData?.let {
            RequestParams.setClientUuid(it.uuid)
        }
    }

    /**
     * 删掉老版本的游客。
     */
    @JvmStatic
    fun deleteOldVisitor(callback: (result: Boolean) -> Unit) {
        Timber.tag(TAG).d("deleteOldVisitor")
        getAllVisitorAccountAsync {
            if (it.isNotEmpty()) {
                val visitorInfo: UserInfoData = it[0]
                VisitorAccountService().deleteAccount(
                    visitorInfo,
                    object : ICallback<Boolean> {
                        override fun onSuccess(booleanICallbackResult: Boolean?) {
                            Timber.tag(TAG).d("deleteOldVisitor -> delete visitor account success:$visitorInfo")
                            callback.invoke(true)
                        }
                        override fun onFailed(booleanICallbackResult: Boolean?) {
                            Timber.tag(TAG).d("deleteOldVisitor -> delete visitor account fail:$visitorInfo")
                            callback.invoke(false)
                        }
                    }
                )
            } else {
                Timber.tag(TAG).d("deleteOldVisitor -> delete visitor account fail:no visitor account")
                callback.invoke(false)
            }
        }
    }

    /**
     * Deletes at most one account per call: the first unbound visitor whose uuid differs from the
     * given account's. A null account makes any visitor match. The outcome is only logged.
     */
    @JvmStatic
    fun deleteOtherVisitor(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("deleteOtherVisitor")
        getAllVisitorAccountAsync {
            Timber.tag(TAG).d("deleteOtherVisitor -> all visitor account(${it.size}):$it")
            val visitorInfo: UserInfoData? = it.firstOrNull { info ->
                userInfoData == null || info.uuid != userInfoData.uuid
            }
            if (visitorInfo != null) {
                VisitorAccountService().deleteAccount(
                    visitorInfo,
                    object : ICallback<Boolean> {
                        override fun onSuccess(booleanICallbackResult: Boolean?) {
                            Timber.tag(TAG).d("deleteOtherVisitor -> delete visitor account success:$visitorInfo")
                        }
                        override fun onFailed(booleanICallbackResult: Boolean?) {
                            Timber.tag(TAG).d("deleteOtherVisitor -> delete visitor account fail:$visitorInfo")
                        }
                    }
                )
            } else {
                Timber.tag(TAG).d("deleteOtherVisitor -> delete visitor account fail:no visitor account")
            }
        }
    }

    /**
     * Gives the first user-type-1 account with an empty uuid the current client UUID and saves it.
     * The list includes accounts with several bindings. Nothing is assigned if no client UUID is
     * set yet.
     */
    @JvmStatic
    fun compatOldVersionVisitor() {
        if (hasCompatOldVersionVisitor()) {
            return
        }
        Timber.tag(TAG).d("compatOldVersionVisitor")
        getAllVisitorAccountIncludeMultiBindAsync {
            val oldVersionVisitor = it.firstOrNull {
                it.uuid.isNullOrEmpty()
            }
            if (oldVersionVisitor != null && RequestParams.getClientUuid().isNullOrEmpty().not()) {
                Timber.tag(TAG).d("compatOldVersionVisitor -> old version visitor:$oldVersionVisitor")
                oldVersionVisitor.uuid = RequestParams.getClientUuid()
                LoginRepositoryImpl().saveLoginAccount(oldVersionVisitor)
                Timber.tag(TAG).d("compatOldVersionVisitor -> handle old version visitor:$oldVersionVisitor")
            }
            // Set after every callback, even when nothing was changed or the fetch failed. Failure
            // delivers an empty list, so no retry happens later.
            setCompatOldVersionVisitorFlag(true)
        }
    }

    /**
     * Passes on only accounts accepted by isUnbindVisitor. The callback, if present, always
     * receives a non-null list, which is empty for a null result, no matches, or failure.
     */
    @JvmStatic
    @JvmSuppressWildcards
    fun getAllVisitorAccountAsync(callback: ((list: List<UserInfoData>) -> Unit)?) {
        VisitorAccountService().getAccountList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(userInfos: List<UserInfoData>?) {
                // 过滤无效游客。
                val info = userInfos?.filter {
                    isUnbindVisitor(it)
                }
                if (info.isNullOrEmpty()) {
                    Timber.tag(TAG).d("getAllVisitorAccountAsync -> success, get all visitor accounts(0):empty list")
                    callback?.invoke(arrayListOf())
                } else {
                    Timber.tag(TAG).d("getAllVisitorAccountAsync -> success, get all visitor accounts(${info.size}):$info")
                    callback?.invoke(info.toMutableList())
                }
            }

            override fun onFailed(userInfoDataList: List<UserInfoData>?) {
                Timber.tag(TAG).d("getAllVisitorAccountAsync -> fail, get all visitor accounts(0):empty list")
                callback?.invoke(arrayListOf())
            }
        })
    }

    /**
     * 纯游客，未进行过账号绑定
     */
    @JvmStatic
    fun isUnbindVisitor(userInfoData: UserInfoData?): Boolean {
        return userInfoData?.userType == 1 &&
            (
                userInfoData.connect_infos.isNullOrEmpty() ||
                    (userInfoData.connect_infos.size == 1 && userInfoData.connect_infos.first().user_type == 1)
                )
    }

    /**
     * 游客，包括游客账号多次绑定。
     */
    @JvmStatic
    @JvmSuppressWildcards
    fun getAllVisitorAccountIncludeMultiBindAsync(callback: ((list: List<UserInfoData>) -> Unit)?) {
        VisitorAccountService().getAccountList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(userInfos: List<UserInfoData>?) {
                // 仅保留游客。
                val info = userInfos?.filter {
                    it.userType == 1
                }
                if (info.isNullOrEmpty()) {
                    Timber.tag(TAG).d("getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(0):empty list")
                    callback?.invoke(arrayListOf())
                } else {
                    Timber.tag(TAG).d("getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(${info.size}):$info")
                    callback?.invoke(info.toMutableList())
                }
            }

            override fun onFailed(userInfoDataList: List<UserInfoData>?) {
                Timber.tag(TAG).d("getAllVisitorAccountIncludeMultiBindAsync -> failed, get all visitor accounts(0):empty list")
                callback?.invoke(arrayListOf())
            }
        })
    }

    private fun isWithoutUi(): Boolean =
        GameSdkConfig.getUiFlag() == 0

    private fun getDbManager(): UserInfoDao2 =
        dbManagerLazy.value

    private fun getSharedPreferences(): SharedPreferences =
        sharedPreferencesLazy.value

    /**
     * apply() commits the write in the background; reads in this process see the new value at
     * once.
     */
    internal fun setCompatOldVersionVisitorFlag(flag: Boolean) {
        getSharedPreferences().edit().putBoolean(compatOldVersionVisitorKey, flag).apply()
    }

    /**
     * 是否处理过老版本的游客账号。
     */
    private fun hasCompatOldVersionVisitor(): Boolean {
        return getSharedPreferences().getBoolean(compatOldVersionVisitorKey, false)
    }

    /**
     * 更新最近一次登陆的游客 client_uuid
     */
    @JvmStatic
    fun setLastLoginVisitorClientUUID(clientUUID: String?) {
        // A null UUID is stored as "", which getLastLoginVisitorClientUUID callers treat as
        // nothing recorded.
        getSharedPreferences().edit().putString(lastLoginVisitorClientUuidKey, clientUUID ?: "").apply()
    }

    /**
     * 账号登陆时，若为游客，记录游客的 client_uuid。
     */
    @JvmStatic
    fun setLastLoginVisitorClientUUID(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("setLastLoginVisitorClientUUID -> user info:$userInfoData")
        if (userInfoData?.userType == 1) {
            Timber.tag(TAG).d("setLastLoginVisitorClientUUID -> set client_uuid:${userInfoData.uuid}")
            setLastLoginVisitorClientUUID(userInfoData.uuid)
        }
    }

    @JvmStatic
    fun clearLastLoginVisitorClientUUIDIfBound(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("clearLastLoginVisitorClientUUIDIfBound -> user info:$userInfoData")
        userInfoData?.let {
            val lastLoginVisitorClientUuid = getLastLoginVisitorClientUUID()
            if (userInfoData.userType == 1) {
                val size = userInfoData.connect_infos?.size ?: 0
                if (size > 1 && userInfoData.uuid == lastLoginVisitorClientUuid) {
                    Timber.tag(TAG).d("clearLastLoginVisitorClientUUIDIfBound -> cleared")
                    setLastLoginVisitorClientUUID("")
                }
            }
        }
    }

    /**
     * 获取最近一次登陆的游客 client_uuid。
     */
    @JvmStatic
    fun getLastLoginVisitorClientUUID(): String? {
        // Returns "" when nothing was ever written.
        return getSharedPreferences().getString(lastLoginVisitorClientUuidKey, "")
    }
}
