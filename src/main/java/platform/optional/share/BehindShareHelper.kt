/*
 * Provides one shared IShareAction whose behind-the-scenes share does nothing with the activity,
 * model or anchor flag.
 */
package platform.optional.share

import android.app.Activity

import com.bytedance.ttgame.module.share.IShareAction
import com.bytedance.ttgame.module.share.api.entity.TTShareModel

class BehindShareHelper private constructor() : IShareAction {
    override fun shareContentBehind(
        activity: Activity,
        shareModel: TTShareModel,
        withAnchor: Boolean
    ) {

    }

    companion object {
        /**
         * Created once, on first access, under a lock.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BehindShareHelper()
        }
    }

}
