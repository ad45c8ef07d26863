/*
 * Holds one server's fields, all nullable, with a nested GMServerTagModel list and string map;
 * generated equality compares them all.
 */
package com.bytedance.ttgame.unity.data.model

data class GMServerModel (
    val serverId:Int?,
    val serverName:String?,
    val serverType:Int?,
    val serverEntry:String?,
    val opStatus:Int?,
    val realServerId:Int?,
    val isMerged:Boolean?,
    val onlineLoad:Int?,
    val extraInfo:String?,
    val tags:List<GMServerTagModel>?,
    val openTimestamp:Int?,
    val extraKV:Map<String,String>?,
    val pingAddr:String?,
    val time:Int?
){
}
