/*
 * Converts game-info server, zone, tag and role lists into the GM model types, and converts single
 * servers both ways between ServerInfo and GMServerModel. The list functions nest:
 * transformServerZone calls transformServerInfo for each zone's servers, and that calls
 * transformServerTag for each server's tags. Every list function returns an empty list for null
 * input rather than null. Round trips lose data: ttsEntryList, serverIcons and
 * dataCenterEntryInfos come back empty, and a non-numeric server id comes back as 0.
 */
@file:JvmName("GMGameInfoModelsKt")

package com.bytedance.ttgame.unity.data.model

import com.bytedance.ttgame.module.gameinfo.api.Role
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerTag
import com.bytedance.ttgame.module.gameinfo.api.ServerZone

// 转换方法
fun transformServerZone(zoneList: List<ServerZone>?): List<GMZoneModel> {
    return zoneList?.map { zone ->
        GMZoneModel(
            zoneName = zone.name,
            zoneId = zone.zoneId,
            channelId = zone.channelId,
            extraInfo = zone.extraInfo,
            extraKV = zone.extraKV,
            servers = transformServerInfo(zone.serverList)
        )
    } ?: emptyList()
}

/**
 * serverId strings are parsed with toIntOrNull, so "1024" gives 1024 while "s1" or an empty id
 * gives 0.
 */
fun transformServerInfo(servers: List<ServerInfo>?): List<GMServerModel> {
    return servers?.map { serverInfo ->
        GMServerModel(
            serverId = serverInfo.serverId.toIntOrNull() ?: 0,
            serverName = serverInfo.serverName,
            serverType = serverInfo.serverType,
            serverEntry = serverInfo.entry,
            opStatus = serverInfo.opStatus,
            realServerId = serverInfo.realServerId,
            isMerged = serverInfo.isMerged,
            onlineLoad = serverInfo.onlineLoad,
            extraInfo = serverInfo.extraInfo,
            tags = transformServerTag(serverInfo.tags),
            openTimestamp = serverInfo.openTimestamp.toInt(),
            extraKV = serverInfo.extraKV,
            pingAddr = serverInfo.pingAddr,
            time = serverInfo.time
        )
    } ?: emptyList()
}

/**
 * Each tag's name goes to tagName and its value to tagValue, keeping list order.
 */
fun transformServerTag(tag: List<ServerTag>?): List<GMServerTagModel> {
    return tag?.map { tag ->
        GMServerTagModel(
            tagName = tag.name,
            tagValue = tag.value
        )
    } ?: emptyList()
}

/**
 * The role's name and level go to roleName and roleLevel; all other fields map by name.
 */
fun transformRole(roleList: List<Role>?): List<GMRoleModel> {
    return roleList?.map { role ->
        GMRoleModel(
            roleId = role.roleId,
            roleName = role.name,
            roleLevel = role.level,
            realServerId = role.realServerId,
            serverName = role.serverName,
            loginTime = role.loginTime,
            avatarUrl = role.avatarUrl,
            job = role.job,
            extra = role.extra
        )
    } ?: emptyList()
}

/**
 * Fills every ServerInfo field from a GMServerModel whose fields may be null: null numbers become
 * 0, a null isMerged becomes false, and null strings and collections become empty. A tag with a
 * null value gets 0. The int serverId becomes its decimal string, so 7 becomes "7".
 */
fun GMServerModel.transform(): ServerInfo {
    return ServerInfo(
        serverId = "${this.serverId}",
        serverName = this.serverName.orEmpty(),
        serverType = this.serverType?: 0,
        ttsEntryList = emptyList(),
        pingAddr  = this.pingAddr.orEmpty(),
        serverIcons = emptyList(),
        opStatus = this.opStatus ?: 0,
        realServerId = this.realServerId ?: 0,
        isMerged = this.isMerged ?: false,
        onlineLoad = this.onlineLoad ?: 0,
        extraInfo = this.extraInfo.orEmpty(),
        dataCenterEntryInfos = emptyList(),
        tags = this.tags?.map { ServerTag(it.tagValue ?: 0, it.tagName.orEmpty()) } ?: emptyList(),
        openTimestamp = this.openTimestamp?.toLong() ?: 0,
        extraKV = this.extraKV ?: emptyMap(),
        time = this.time ?: 0,
        entry = this.serverEntry.orEmpty()
    )
}

/**
 * Handles one ServerInfo with the same field mapping as transformServerInfo, including the
 * fallback of serverId to 0 when the string is not numeric.
 */
fun ServerInfo.transform(): GMServerModel {
    return GMServerModel(
        serverId = this.serverId.toIntOrNull() ?:0,
        serverName = this.serverName,
        serverType = this.serverType,
        serverEntry = this.entry,
        opStatus = this.opStatus ,
        realServerId = this.realServerId ,
        isMerged = this.isMerged ,
        onlineLoad = this.onlineLoad ,
        extraInfo = this.extraInfo,
        openTimestamp = this.openTimestamp.toInt(),
        tags = this.tags.map { GMServerTagModel(tagName = it.name, tagValue = it.value) },
        extraKV = this.extraKV,
        pingAddr = this.pingAddr,
        time = this.time
    )
}
