package com.bytedance.ttgame.module.rn.api;

import java.util.List;
import java.util.Map;

/**
 * Receives the market list as parsed entries, one map per market, keyed by the fields listed
 * below.
 */
public interface IActivityListener {

  /**
   * MARKT_INFO结构如下：
   * AppName 显示名称
   * AppUrl 跳转链接
   * AppMarket 平台
   * AppIconUrl 图标
   * isMarket 是否市场
   */
  public void onMarketListGet(List<Map<String, String>> market_infos);
}
