/*
 * Reapplies the saved in-app language on every system configuration change, such as a system
 * locale switch; LanguageManager.init registers it with the application.
 */
package app.main;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 系统配置监听器（处理语言切换等系统级配置变化）
 */
public class ConfigChangeListener implements ComponentCallbacks {
    private Context context;

    public ConfigChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 系统配置变化时，重新应用保存的语言设置
        LanguageManager.applySavedLanguage(context);
    }

    @Override
    public void onLowMemory() {
    }
}
