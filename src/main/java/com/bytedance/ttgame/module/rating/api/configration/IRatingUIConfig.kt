/*
 * Supplies fixed fallback values for praise-dialog UI getters, so a subclass overrides only the
 * ones it changes; the class is abstract, so only subclasses can be instantiated.
 */
package com.bytedance.ttgame.module.rating.api.configration

import com.bytedance.praisedialoglib.depend.IPraiseDialogUIConfig

abstract class IRatingUIConfig : IPraiseDialogUIConfig {
    override fun getMainTitleStrSize(): Int {
        return 0
    }

    override fun getMainTitleStrColor(): String {
        return ""
    }

    /**
     * Text sizes default to 15 here and 16 for both buttons, while the main title size defaults to
     * 0.
     */
    override fun getSecondTitleStrSize(): Int {
        return 15
    }

    override fun getSecondTitleStrColor(): String {
        return ""
    }

    override fun getMiddleImageStyle2ResId(): Int {
        return 0
    }

    override fun getMiddleImageStyle3ResId(): Int {
        return 0
    }

    override fun getMiddleImageResId(): Int {
        return -1
    }

    override fun getMainBackgroundResId(): Int {
        return -1
    }

    override fun getPositiveBtnTextSize(): Int {
        return 16
    }

    override fun getPositiveBtnTextColor(): String {
        return ""
    }

    override fun getPositiveBtnResId(): Int {
        return -1
    }

    override fun getNegativeBtnTextSize(): Int {
        return 16
    }

    override fun getNegativeBtnTextColor(): String {
        return ""
    }

    /**
     * Returns 0, unlike the positive button's -1, so the two button defaults are not symmetric.
     */
    override fun getNegativeBtnResId(): Int {
        return 0
    }
}
