package com.bytedance.ttgame.module.gameinfo.api

/** A server of the game, as the game server lists it; time is the last ping in ms. */
data class ServerInfo(
    val serverId: String,
    val serverName: String,
    val serverType: Int,
    val ttsEntryList: List<String>,
    val pingAddr: String,
    val serverIcons: List<String>,
    val opStatus: Int,
    val realServerId: Int,
    val isMerged: Boolean,
    val onlineLoad: Int,
    val extraInfo: String,
    val dataCenterEntryInfos: List<String>,
    val tags: List<ServerTag>,
    val openTimestamp: Long,
    val extraKV: Map<String, String>,
    val time: Int,
    val entry: String
)

/**
 * A tag shown on a server: its value and name.
 */
data class ServerTag(val value: Int, val name: String)

/** A zone and its servers. */
data class ServerZone(
    val name: String?,
    val zoneId: Int?,
    val channelId: String?,
    val extraInfo: String?,
    val extraKV: Map<String, String>?,
    val serverList: List<ServerInfo>?
)

/** A role of the player on a server. */
data class Role(
    val roleId: String?,
    val name: String?,
    val level: String?,
    val realServerId: Int?,
    val serverName: String?,
    val loginTime: Long?,
    val avatarUrl: String?,
    val job: String?,
    val extra: String?
)

/**
 * zoneList may be null; it isn't replaced by an empty list here.
 */
data class ServerList(val zoneList: List<ServerZone>?)

data class RoleList(val roleList: List<Role>?)

/**
 * The combined answer. Each list may be null on its own.
 */
data class ServerRoleList(val serverList: List<ServerZone>?, val roleList: List<Role>?)

/** Why a game info call or a ping failed: a code (null when there is none) and a message. */
data class GameInfoError(val code: Int?, val message: String?)
