/*
 * Stores an on/off status and a cooling-period start time in the private "tt_game" preferences,
 * and reports gate settings through a callback. judgePelneFenNoUI fetches the server time, and
 * processPelneFenParams then keeps that time in coolingPeriodStartTimestamp. It also reads the
 * saved start, picks the window type and age limit, and reports them. modifyPelneFenNoUI saves the
 * status and, when turning it off, saves that remembered server time as the new cooling start. So
 * a cooling start is only saved if a successful judge call ran earlier in the same process.
 */
package pelnefen.toutiao

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.channel.R
import com.bytedance.ttgame.sdk.module.account.pelnefen.IPelneFenApi
import com.bytedance.ttgame.sdk.module.account.pelnefen.ServerTimestampResponse
import com.bytedance.ttgame.sdk.module.account.api.IAccountPelneFenCallback
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import app.main.ApiCallback
import app.main.ApiResponse2
import app.main.CloudConfigManager
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * 年龄门无UI管理器类
 * 用于处理Android游戏SDK中的年龄验证流程，不依赖UI界面即可获取和管理年龄门相关信息
 */
object PelneFenNoUIManager {

    /** 日志标签，用于标识该类的日志输出 */
    private const val TAG = "PelneFenNoUIManager"
    
    /** 年龄门状态的共享偏好键 */
    private const val STATUS_KEY = "ttgame_age_gate_status"
    
    /** 年龄门冷静期开始时间的共享偏好键 */
    private const val COOLING_PERIOD_START_KEY = "ttgame_age_gate_cooling_period_start_timestamp"
    
    /** 冷静期开始时间戳 */
    private var coolingPeriodStartTimestamp: Long = 0L
    
    /**
     * 获取SharedPreferences实例，用于存储年龄门状态等信息
     */
    private val sharedPreferences: SharedPreferences by lazy {
        // Created on first use, so the SDK core app context must already be set by then; later
        // calls reuse the same instance.
        val context: Context = com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData.getInstance().appContext
        context.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }
    
    /**
     * 获取Retrofit实例，用于网络请求
     */
    private val retrofit: com.bytedance.ttgame.framework.module.network.IRetrofit by lazy {
        // Built once, on first use, against the channel's GSDK server URL, and reused for every
        // timestamp request.
        com.bytedance.ttgame.framework.module.spi.ServiceManager.get()
            .getService(com.bytedance.ttgame.framework.module.network.IRetrofitService::class.java)
            .createNewRetrofit(com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants.GSDK_SERVER_URL)
    }

    /**
     * 查询年龄门启用状态
     * @return Boolean 年龄门是否启用，true表示已启用，false表示未启用
     */
    @JvmStatic
    fun queryPelneFenNoUI(): Boolean {

        // Returns false when the status was never saved.
        val status = getPreferences().getBoolean(STATUS_KEY, false)
        // 从SharedPreferences中获取年龄门状态
        return status
    }

    /**
     * 修改年龄门启用状态
     * @param pelneFen 是否启用年龄门，true表示启用，false表示禁用
     */
    @JvmStatic
    fun modifyPelneFenNoUI(pelneFen: Boolean) {

        // 将年龄门状态保存到SharedPreferences中
        getPreferences().edit().putBoolean(STATUS_KEY, pelneFen).apply()
        
        // 如果禁用年龄门，同时设置冷静期开始时间戳
        if (pelneFen.not() && coolingPeriodStartTimestamp > 0) {
            // The value is the last server time seen by processPelneFenParams; it stays 0 until a
            // judge call succeeds, in which case disabling saves nothing.
            setCoolingPeriodStartTimestamp(coolingPeriodStartTimestamp)
            Timber.tag(TAG).d("modifyPelneFen -> setPelneFenCoolingPeriodStartTimeStamp:${coolingPeriodStartTimestamp}")
        }
    }

    /**
     * 判断年龄门状态并获取相关参数
     * @param callback 年龄门回调接口，用于返回年龄门状态、策略等信息
     *           - onSuccess: 成功时返回服务器时间戳、窗口类型、年龄限制、是否在冷静期
     *           - onFail: 失败时返回错误码和错误消息
     */
    @JvmStatic
    fun judgePelneFenNoUI(callback: IAccountPelneFenCallback?) {
        
        // 记录方法调用日志
        Timber.tag(TAG).d("judgePelneFen -> callback:${callback}")
        
        // 调用服务器获取时间戳
        val agee = retrofit.create(IPelneFenApi::class.java).getServerTimestamp()
        // The request is asynchronous and the result goes only to the callback; a null callback
        // drops it. An empty body and a transport failure both report code -3000.
        agee.enqueue(object : ApiCallback<ServerTimestampResponse?> {
            /**
             * 网络请求成功回调
             * @param call 网络请求对象
             * @param response 服务器响应，包含时间戳等信息
             */
            override fun onResponse(
                call: Call<ServerTimestampResponse?>?,
                response: ApiResponse2<ServerTimestampResponse?>?
            ) {
                // 记录响应日志
                Timber.tag(TAG).d("judgePelneFen -> getServerTimeStamp onResponse, response: ${response?.body()}")
                
                // 检查响应是否为空
                if (response?.body() == null) {
                    // 获取网络错误提示信息
                    val message = SdkCoreData.getInstance().appContext.getString(R.string.gsdk_account_network_error)
                    // 回调失败，返回错误信息
                    callback?.onFail(-3000, message)
                    // Returning here keeps the later non-null assertions on body() from throwing.
                    return
                }
                
                // 检查响应是否成功
                if (response.body()!!.isSuccess) {
                    // 处理成功响应，提取时间戳等参数
                    processPelneFenParams(response.body()!!.data.timestamp, callback)
                } else {
                    // 回调失败，返回服务器返回的错误信息
                    callback?.onFail(response.body()!!.code, response.body()!!.message)
                }
            }
            
            /**
             * 网络请求失败回调
             * @param call 网络请求对象
             * @param t 异常信息
             */
            override fun onFailure(call: Call<ServerTimestampResponse?>?, t: Throwable?) {
                // 记录失败日志
                Timber.tag(TAG).d("judgePelneFen -> getServerTimeStamp onFailure, message: ${t}")
                // 回调失败，返回错误信息
                callback?.onFail(-3000, t?.message ?: "")
            }
        })
    }

    /**
     * 处理年龄门参数
     * @param timestamp 服务器时间戳（秒）
     * @param callback 年龄门回调接口
     */
    private fun processPelneFenParams(timestamp: Long, callback: IAccountPelneFenCallback?) {

        // 更新冷静期开始时间戳为当前服务器时间戳
        coolingPeriodStartTimestamp = timestamp
        // 获取冷静期开始时间戳
        val coolingPeriodStartTimestamp = getCoolingPeriodStartTimestamp()


        // 获取年龄门窗口类型，优先使用CloudConfigManager中的值，否则使用默认策略
        val gateType = CloudConfigManager.getInstance().getGateType()
        // A gate type of 0 or less from cloud config means unset, so the default strategy is used;
        // the same rule applies to the age limit below.
        val windowType = if (gateType > 0) gateType else DefaultStrategyHelper.windowTypeDefaultStrategy()
        // 获取年龄限制，优先使用CloudConfigManager中的值，否则使用默认策略
        val configAgeLimit = CloudConfigManager.getInstance().getAgeLimit()
        // The cooling check compares the new server time with the saved start plus 86400 seconds.
        // For example, a saved start of 1000 and a timestamp of 50000 give 50000 < 87400, which is
        // true. The in-memory field updated above does not affect this result.
        val ageLimit = if (configAgeLimit > 0) configAgeLimit else DefaultStrategyHelper.ageLimitDefaultStrategy()
        // 判断是否在冷静期内（1天内）
        val isInCoolingPeriod = coolingPeriodStartTimestamp > 0 && timestamp < (coolingPeriodStartTimestamp + TimeUnit.DAYS.toSeconds(1))

        // 回调成功，返回年龄门相关参数
        callback?.onSuccess(timestamp,  windowType, ageLimit, isInCoolingPeriod)
        // 记录日志
        Timber.tag(TAG).d("processPelneFenParams -> windowType:${windowType}, ageLimit:${ageLimit}, coolingPeriodStartTimestamp:${coolingPeriodStartTimestamp}, isInCoolingPeriod:${isInCoolingPeriod}")
    }

    /**
     * 保存冷静期开始时间戳
     * @param timestamp 冷静期开始时间戳（秒）
     */
    private fun setCoolingPeriodStartTimestamp(timestamp: Long) {


        // 直接保存到SharedPreferences
        getPreferences().edit().putLong(COOLING_PERIOD_START_KEY, timestamp).apply()
    }


    /**
     * 获取冷静期开始时间戳
     * @return Long 冷静期开始时间戳（秒），如果未设置则返回0
     */
    private fun getCoolingPeriodStartTimestamp(): Long {
        // A value of 0 means no start was ever saved, which makes isInCoolingPeriod false.
        return getPreferences().getLong(COOLING_PERIOD_START_KEY, 0L)
    }

    /**
     * 获取SharedPreferences实例
     * @return SharedPreferences 共享偏好设置实例
     */
    private fun getPreferences(): SharedPreferences {
        // Every read and write goes through the single lazily created instance.
        return sharedPreferences
    }


}
