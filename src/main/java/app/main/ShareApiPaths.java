package app.main;

/**
 * Constants for the relative request paths of the token-info, share-strategy initialisation and
 * share-strategy info endpoints.
 */
public class ShareApiPaths {

    public static final String UG_TOKEN_INFO_PATH = "/ug_token/info/v1/"; // UG Token信息接口路径
    public static final String SHARE_STRATEGY_INIT_PATH = "/share_strategy/v2/init/"; // 分享策略初始化接口路径
    public static final String SHARE_STRATEGY_INFO_PATH = "/share_strategy/v1/info/"; // 分享策略信息接口路径
}
