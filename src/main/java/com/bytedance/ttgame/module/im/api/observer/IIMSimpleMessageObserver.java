package com.bytedance.ttgame.module.im.api.observer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Callbacks pass only ids; implementers fetch current data themselves. addIds and removeIds are
 * never null, ids and moreIds may be.
 */
public interface IIMSimpleMessageObserver {


  /**
   * 当前会话新增和删除消息，总体说明即是消息列表(会话总消息)有变化
   *
   * @param cid       会话id
   * @param code      参考 MessageChangeType 变化类型，如新增，删除
   * @param addIds    新增的消息id
   * @param removeIds 移除的消息id
   * @param ids       code 为更新需要用的, 消息消息id，可能为空
   * @param moreIds   code 为更新需要用的，更多消息id，可能为空
   */
  void onMessageListChange(String cid, int code, @NonNull List<String> addIds,
                           @NonNull List<String> removeIds, @Nullable List<String> ids,
                           @Nullable List<String> moreIds);

  /**
   * 当前会话中的某条或者多条信息有数据变化，这条消息和会话id在你的缓存中也有 这时候需要更新了
   *
   * @param cid      会话id
   * @param updateId 更新消息的id
   */
  void onMessageUpdate(String cid, String updateId);


}
