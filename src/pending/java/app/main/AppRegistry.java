/*
 * Declares a store of apps keyed by integer, replaced and read as one map.
 */
package app.main;

import com.bytedance.common.wschannel.app.IWsApp;

import java.util.Map;

/**
 * channel-app 注册表
 *
 */
public interface AppRegistry {

    void setApps(Map<Integer, IWsApp> appHashMap);

    Map<Integer, IWsApp> getApps();

}
