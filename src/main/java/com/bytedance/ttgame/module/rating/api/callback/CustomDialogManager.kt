/*
 * Keeps a shared, replaceable instance holding an optional praise-dialog callback, null until
 * assigned.
 */
package com.bytedance.ttgame.module.rating.api.callback

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback

class CustomDialogManager {

    companion object {
        var instance = CustomDialogManager()

    }

    var iPraiseDialogCallback: IPraiseDialogCallback? = null
}
