/*
 * Chooses a default age-gate window type and age limit from the user's country. Both public
 * methods resolve the country the same way: first from the location service's location info, then,
 * when that has no code, from the device's default locale. They then look the code up in one of
 * two fixed maps, which the companion's init block fills once. The location service is fetched
 * lazily on first use and reused afterwards. A country absent from a map yields 0.
 */
package pelnefen.toutiao

import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import java.util.Locale
import timber.log.Timber

class DefaultStrategyHelper {
    companion object {
        private const val TAG = "DefaultStrategyHelper"
        /**
         * Kotlin's lazy is synchronized by default, so the service manager is asked only once even
         * if both strategies run at the same time, and the result is kept for the life of the
         * process.
         */
        private val lazyLocationService: Lazy<ILocationCommonService> = lazy {
            val service = ServiceManager.get().getService(ILocationCommonService::class.java)
            service
        }
        /**
         * Values match PelneFenWithUIManager.PelneFenType: 1 is date select, 2 is age confirm. A
         * country missing from the map yields 0, which is unknown.
         */
        private val windowTypeByCountry = HashMap<String, Int>()
        /**
         * Minimum age per country code. It holds exactly the same codes as windowTypeByCountry, so
         * a code gets either nonzero results from both strategies or 0 from both.
         */
        private val ageLimitByCountry = HashMap<String, Int>()
        init {
            windowTypeByCountry["US"] = 1
            windowTypeByCountry["BR"] = 1
            windowTypeByCountry["CO"] = 1

            windowTypeByCountry["KR"] = 2
            windowTypeByCountry["RU"] = 2
            windowTypeByCountry["AT"] = 2
            windowTypeByCountry["BE"] = 2
            windowTypeByCountry["BG"] = 2
            windowTypeByCountry["CY"] = 2
            windowTypeByCountry["HR"] = 2
            windowTypeByCountry["CZ"] = 2
            windowTypeByCountry["DK"] = 2
            windowTypeByCountry["EE"] = 2
            windowTypeByCountry["FI"] = 2
            windowTypeByCountry["FR"] = 2
            windowTypeByCountry["DE"] = 2
            windowTypeByCountry["GR"] = 2
            windowTypeByCountry["HU"] = 2
            windowTypeByCountry["IE"] = 2
            windowTypeByCountry["IT"] = 2
            windowTypeByCountry["LV"] = 2
            windowTypeByCountry["LT"] = 2
            windowTypeByCountry["LU"] = 2
            windowTypeByCountry["MT"] = 2
            windowTypeByCountry["NL"] = 2
            windowTypeByCountry["PL"] = 2
            windowTypeByCountry["PT"] = 2
            windowTypeByCountry["RO"] = 2
            windowTypeByCountry["SK"] = 2
            windowTypeByCountry["SI"] = 2
            windowTypeByCountry["ES"] = 2
            windowTypeByCountry["SE"] = 2
            windowTypeByCountry["GB"] = 2
            windowTypeByCountry["CH"] = 2
            windowTypeByCountry["ID"] = 2
            windowTypeByCountry["TH"] = 2
            windowTypeByCountry["IL"] = 2
            windowTypeByCountry["VN"] = 2

            ageLimitByCountry["TH"] = 11
            ageLimitByCountry["AT"] = 13
            ageLimitByCountry["BE"] = 13
            ageLimitByCountry["BG"] = 13
            ageLimitByCountry["CY"] = 13
            ageLimitByCountry["HR"] = 13
            ageLimitByCountry["CZ"] = 13
            ageLimitByCountry["DK"] = 13
            ageLimitByCountry["EE"] = 13
            ageLimitByCountry["FI"] = 13
            ageLimitByCountry["FR"] = 13
            ageLimitByCountry["DE"] = 13
            ageLimitByCountry["GR"] = 13
            ageLimitByCountry["HU"] = 13
            ageLimitByCountry["IE"] = 13
            ageLimitByCountry["IT"] = 13
            ageLimitByCountry["LV"] = 13
            ageLimitByCountry["LT"] = 13
            ageLimitByCountry["LU"] = 13
            ageLimitByCountry["MT"] = 13
            ageLimitByCountry["NL"] = 13
            ageLimitByCountry["PL"] = 13
            ageLimitByCountry["PT"] = 13
            ageLimitByCountry["RO"] = 13
            ageLimitByCountry["SK"] = 13
            ageLimitByCountry["SI"] = 13
            ageLimitByCountry["ES"] = 13
            ageLimitByCountry["SE"] = 13
            ageLimitByCountry["GB"] = 13
            ageLimitByCountry["CH"] = 13
            ageLimitByCountry["US"] = 13

            ageLimitByCountry["KR"] = 14
            ageLimitByCountry["RU"] = 14

            ageLimitByCountry["VN"] = 16

            ageLimitByCountry["ID"] = 18
            ageLimitByCountry["IL"] = 18
            ageLimitByCountry["BR"] = 18
            ageLimitByCountry["CO"] = 18
        }

        /**
         * Returns 1, 2 or 0 for the resolved country. For example, "BR" gives 1, "KR" gives 2, and
         * a code in neither list gives 0.
         */
        fun windowTypeDefaultStrategy(): Int {
            val locationInfo = getLocationService().getLocationInfo(SdkCoreData.getInstance().getAppContext())
            var countryCode: String? = locationInfo?.countryCode
            // A null location info, a null code and an empty code all fall back to the locale's
            // country. That country may itself be empty, and an empty code finds nothing in the
            // map.
            if (countryCode.isNullOrEmpty()) {
                countryCode = Locale.getDefault().country
            } else {
                countryCode = locationInfo!!.countryCode
            }

            // The map lookup is case-sensitive and every key is an upper-case two-letter code, so
            // a code written any other way also yields 0.
            val value = windowTypeByCountry[countryCode] ?: 0
            Timber.tag(TAG).d("windowTypeDefaultStrategy -> location:" + locationInfo + ", countryCode:" + countryCode + ", return value:" + value)
            return value
        }

        /**
         * Uses the same country resolution as windowTypeDefaultStrategy. For example, "TH" gives
         * 11, "DE" gives 13, "VN" gives 16, "CO" gives 18, and an unlisted code gives 0.
         */
        fun ageLimitDefaultStrategy(): Int {
            val locationInfo = getLocationService().getLocationInfo(SdkCoreData.getInstance().getAppContext())
            var countryCode: String? = locationInfo?.countryCode
            if (countryCode.isNullOrEmpty()) {
                countryCode = Locale.getDefault().country
            } else {
                countryCode = locationInfo!!.countryCode
            }

            val value = ageLimitByCountry[countryCode] ?: 0
            Timber.tag(TAG).d("ageLimitDefaultStrategy -> location:" + locationInfo + ", countryCode:" + countryCode + ", return value:" + value)
            return value
        }

        /**
         * Reading the lazy value is what triggers the single service lookup on the first call.
         */
        private fun getLocationService(): ILocationCommonService {
            return lazyLocationService.value
        }
    }
}
