package com.bytedance.ttgame.module.rn.api;

/**
 * Same market data as the list listener, but delivered as one raw string for the caller to parse.
 */
public interface IMarketListener {

  /**
   * MARKT_INFO结构如下：
   * AppName 显示名称
   * AppUrl 跳转链接
   * AppMarket 平台
   * AppIconUrl 图标
   * isMarket 是否市场
   */
  public void onMarketListGet(String market_infos);
}
