/*
 * Maps language codes to numeric ids and ids to Locales, then applies the chosen Locale as the
 * process default and to a context's resources, storing the id in LoginFlagStore under
 * language_config. init applies the stored id at startup and registers ConfigChangeListener, which
 * calls applySavedLanguage again on every configuration change. Id 0, and any unknown id, follows
 * the system locale, so a stored 0 tracks the device language. getCurrentLanguageCode turns the
 * default Locale back into a code.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageManager {
    /**
     * Preference key shared by every save in applyLocaleToContext and the read in
     * applySavedLanguage.
     */
    private static final String LANGUAGE_CONFIG_KEY = "language_config";

    // 初始化：加载保存的语言并监听系统配置变化
    public static void init(Application application) {
        // 1. 应用保存的语言设置
        applySavedLanguage(application);
        
        // 2. 注册系统配置变化监听器（处理系统语言切换）
        application.registerComponentCallbacks(new ConfigChangeListener(application));
    }

    /**
     * language must not be null, since a switch on a null String throws NullPointerException; any
     * code not listed, such as "pl", falls through to id 0 and the system locale. Example: "tr"
     * gives id 13, which getLocaleById maps to tr_TR.
     */
    public static Context wrapContextForLanguage(Context base, String language) {
        switch (language) {
            case "zh-Hans": {
                return applyLanguage(base, 2);
            }
            case "en": {
                return applyLanguage(base, 1);
            }
            case "zh-Hant": {
                return applyLanguage(base, 4);
            }
            case "th": {
                return applyLanguage(base, 3);
            }
            case "ja": {
                return applyLanguage(base, 5);
            }
            case "ko": {
                return applyLanguage(base, 6);
            }
            case "ar": {
                return applyLanguage(base, 7);
            }
            case "id": {
                return applyLanguage(base, 8);
            }
            case "es": {
                return applyLanguage(base, 9);
            }
            case "pt": {
                return applyLanguage(base, 10);
            }
            case "vi": {
                return applyLanguage(base, 11);
            }
            case "tr": {
                return applyLanguage(base, 13);
            }
            case "ru": {
                return applyLanguage(base, 12);
            }
            case "it": {
                return applyLanguage(base, 16);
            }
            case "fr": {
                return applyLanguage(base, 15);
            }
            case "de": {
                return applyLanguage(base, 14);
            }
        }

        return applyLanguage(base, 0);
    }

    /**
     * Sets the JVM default Locale first, so Locale.getDefault readers such as
     * getCurrentLanguageCode and RequestParams see the new language; for a non-Application context
     * the application context is updated too, and the returned context is the one callers should
     * use.
     */
    public static Context applyLanguage(Context context, int languageId) {
        Locale locale = getLocaleById(languageId);
        Locale.setDefault(locale);
        if ((context instanceof Application) == false) {
            applyLocaleToContext(context.getApplicationContext(), locale, languageId);
        }
        return applyLocaleToContext(context, locale, languageId);
    }

    private static Context applyLocaleToContext(Context context, Locale locale, int languageId) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            // On API 24 and up the new configuration is carried by the returned context, while the
            // updateConfiguration call below also changes the existing resources in place.
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, dm);
        
        // 保存语言配置
        LoginFlagStore.putInt(LANGUAGE_CONFIG_KEY, languageId, context);
        
        return context;
    }

    // 应用保存的语言设置（启动时使用）
    public static Context applySavedLanguage(Context context) {
        // Defaults to 0, the system locale, when nothing was saved.
        int savedLanguageId = LoginFlagStore.getInt(LANGUAGE_CONFIG_KEY, context, 0);
        return applyLanguage(context, savedLanguageId);
    }
    
    private static Locale getLocaleById(int id) {
        switch (id) {
            case 0: // 0 表示跟随系统
                Configuration systemConfig = Resources.getSystem().getConfiguration();
                return getLocaleFromConfiguration(systemConfig);
            case 1:
                return Locale.US;
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return new Locale("th", "TH", "TH");
            case 4:
                return Locale.TRADITIONAL_CHINESE;
            case 5:
                return Locale.JAPAN;
            case 6:
                return Locale.KOREA;
            case 7:
                return new Locale("ar", "SA");
            case 8:
                // Indonesian uses the legacy code "in"; getCurrentLanguageCode maps "in" back to
                // "id".
                return new Locale("in", "ID");
            case 9:
                return new Locale("es", "ES");
            case 10:
                return new Locale("pt", "PT");
            case 11:
                return new Locale("vi", "VN");
            case 12:
                return new Locale("ru", "RU");
            case 13:
                return new Locale("tr", "TR");
            case 14:
                return new Locale("de", "DE");
            case 15:
                return new Locale("fr", "FR");
            case 16:
                return new Locale("it", "IT");
            default:
                // 默认跟随系统
                Configuration defaultSystemConfig = Resources.getSystem().getConfiguration();
                return getLocaleFromConfiguration(defaultSystemConfig);
        }
    }

    // 辅助方法：安全获取系统 Locale（优先使用 LocaleList，兜底使用 locale）
    @SuppressWarnings("deprecation") // 兜底使用 locale 时抑制警告
    private static Locale getLocaleFromConfiguration(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first entry of the system LocaleList is used.
            return config.getLocales().get(0);
        } else {
            return config.locale; // 适配 Android 7.0 以下设备
        }
    }

    // 获取当前语言代码（外部调用，用于区分语言）
    public static String getCurrentLanguageCode() {
        Locale currentLocale = Locale.getDefault();
        String language = currentLocale.getLanguage(); // 如 "zh", "en", "id"（印尼地区传 "in"）
        String country = currentLocale.getCountry();   // 如 "TW", "US", "ID"

        // 针对繁体中文的特殊处理：
        if ("zh".equalsIgnoreCase(language) &&
                ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country))) {
            return "zh-Hant";
        }
        if("in".equalsIgnoreCase(language)) {
            return "id";
        }

        return language; // 对于简体中文、英文等，直接使用 language 代码
    }
}
