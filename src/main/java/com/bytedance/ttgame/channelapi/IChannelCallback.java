package com.bytedance.ttgame.channelapi;

/** A channel's answer to a login it took over: a result code and its data (JSON). */
public interface IChannelCallback<T> {
    /**
     * The channel defines what resultCode means, and data holds the channel's JSON.
     */
    void onResult(int resultCode, T data);
}
