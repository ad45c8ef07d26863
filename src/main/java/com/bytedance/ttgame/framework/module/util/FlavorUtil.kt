package com.bytedance.ttgame.framework.module.util

import app.main.BuildConfig

/** The build's flavor: "i18n" is the overseas one, anything else the CN one. */
fun isI18nFlavor(): Boolean = BuildConfig.FLAVOR == "i18n"

/**
 * Any flavor other than exactly "i18n" counts as CN; the match is case-sensitive.
 */
fun isCnFlavor(): Boolean = !isI18nFlavor()
