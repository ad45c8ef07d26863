/*
 * Pairs GMZoneModel and GMRoleModel lists; either list may be null.
 */
package com.bytedance.ttgame.unity.data.model

data class GMServerAndRoleModel (
    val zones:List<GMZoneModel>?,
    val roles:List<GMRoleModel>?
){
}
