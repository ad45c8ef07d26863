/*
 * Holds one role's fields; each is nullable, so absent values stay null rather than defaulted.
 */
package com.bytedance.ttgame.unity.data.model

data class GMRoleModel (
    val roleId:String?,
    val roleName:String?,
    val roleLevel:String?,
    val realServerId:Int?,
    val serverName:String?,
    val loginTime:Long?,
    val avatarUrl:String?,
    val job:String?,
    val extra:String?
){
}
