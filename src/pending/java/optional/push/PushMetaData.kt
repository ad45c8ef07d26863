/*
 * Reads push vendor keys from the app manifest's meta-data and exposes them through
 * PushAppKeysProvider. The ApplicationInfo with meta-data is loaded once at construction, and each
 * getter then reads string entries by the fixed key names in the companion object.
 */
package optional.push

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Pair

/**
 * Throws NameNotFoundException if the package's own info cannot be found; a null context gives no
 * info instead of throwing.
 */
internal class PushMetaData @Throws(PackageManager.NameNotFoundException::class) constructor(context: Context?) :
    PushAppKeysProvider {
    private val appInfo: ApplicationInfo? =
        if (context != null && context.packageManager != null) context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ) else null

    private fun getMetaDataString(key: String): String? {
        // Returns an empty string, never null, when the info, the meta-data bundle or the key is
        // missing, so callers get "" for unset keys.
        return appInfo?.metaData?.getString(key) ?: ""
    }

    override fun getMiAppKeys(): Pair<String?, String?> {
        return Pair(getMetaDataString(miAppIdKey), getMetaDataString(miAppKeyKey))
    }

    /**
     * The third element is the fixed channel constant, not a manifest value.
     */
    override fun getUmengAppKeys(): Tuple3<String?, String?, String?> {
        return Tuple3.of(
            getMetaDataString(umengAppKeyKey),
            getMetaDataString(umengAppSecretKey),
            umengChannel
        )
    }

    override fun getMeizuAppKeys(): Pair<String?, String?> {
        return Pair(getMetaDataString(meizuAppIdKey), getMetaDataString(meizuAppKeyKey))
    }

    override fun getOppoAppKeys(): Pair<String?, String?> {
        return Pair(getMetaDataString(oppoAppKeyKey), getMetaDataString(oppoAppSecretKey))
    }

    companion object {
        const val miAppIdKey = "ttgame_push_mi_app_id"
        const val miAppKeyKey = "ttgame_push_mi_app_key"
        const val meizuAppIdKey = "ttgame_push_meizu_app_id"
        const val meizuAppKeyKey = "ttgame_push_meizu_app_key"
        const val aliAppKeyKey = "ttgame_push_ali_app_key"
        const val aliAppSecretKey = "ttgame_push_ali_app_secret"
        const val oppoAppKeyKey = "ttgame_push_oppo_app_key"
        const val oppoAppSecretKey = "ttgame_push_oppo_app_secret"
        private const val umengAppKeyKey = "ttgame_push_umeng_app_key"
        private const val umengAppSecretKey = "ttgame_push_umeng_app_secret"
        private const val umengChannel = "umeng"
    }
}
