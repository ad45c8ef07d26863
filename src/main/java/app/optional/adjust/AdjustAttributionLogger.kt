/*
 * Reads the current Adjust attribution, logs its token, tracker name and network, then sends all
 * eight attribution fields as a JSON object under the "adjust_info" log event through SdkCoreData.
 * Exceptions from reading or sending are caught and logged instead of reaching the caller.
 */
package app.optional.adjust

import com.adjust.sdk.Adjust
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject

/**
 *上报 Adjust 渠道归因信息
 */
object AdjustAttributionLogger {

    fun reportAttribution(){
        try {
            // If getAttribution returns null, this first field access throws and control jumps to
            // the catch, so no event is sent.
            timber.log.Timber.tag("gsdk_adjust").d("trackerToken:"+Adjust.getAttribution().trackerToken
                    + "trackerName:"+Adjust.getAttribution().trackerName
                    + "network:"+Adjust.getAttribution().network)

            val adjustReportData=  JSONObject().apply {
                put("trackerToken",Adjust.getAttribution().trackerToken)     //trackerToken：投放链接中唯一 token
                put("trackerName",Adjust.getAttribution().trackerName)        //trackerName：跟踪链接名称
                put("network",Adjust.getAttribution().network)         //网络级别的广告名称
                put("campaign",Adjust.getAttribution().campaign)        //campaign 级别的广告名称
                put("adgroup",Adjust.getAttribution().adgroup)         //广告组级别名称
                put("creative",Adjust.getAttribution().creative)         //创意名称
                put("clickLabel",Adjust.getAttribution().clickLabel)
                put("adid",Adjust.getAttribution().adid)
            }

            SdkCoreData.getInstance().sendLog("adjust_info",adjustReportData)

        }catch (e:java.lang.Exception){
            timber.log.Timber.tag("gsdk_adjust").d(e);
        }


    }


}
