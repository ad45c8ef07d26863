/*
 * Base class for a typed message channel. Each constructor validates its configs, reads the type
 * from the config and registers the instance with the ChannelManager under that type. sendString
 * encodes text through TextCodec, and sendBytes passes the payload with this channel's type to the
 * manager. Subclasses implement dispatch, and handleData is an empty hook they may override.
 * lastAttempt and nextRetry are only stored here for callers.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 消息通道
 */
public abstract class MessageChannel {
    /**
     * 发送配置
     */
    public interface ChannelConfig {
        /**
         * 消息类型
         */
        String getType2();

        /**
         * 消息对应的通道
         */
        List<String> getChannels();

        /**
         * 消息重试间隔时间
         */
        long getRetryInterval();

        /**
         * 消息最大重试次数
         */
        int getMaxRetries();

        /**
         * 待发送的消息的过期时间
         */
        long getExpireInterval();
    }

    /**
     * 发送配置
     * 包含默认实现
     */
    public static abstract class DefaultChannelConfig implements ChannelConfig {
        /**
         * 15 * 1000 = 15000 ms between retries.
         */
        @Override
        public long getRetryInterval() {
            // 默认15秒后进行重试
            return 15 * 1000;
        }

        @Override
        public int getMaxRetries() {
            return 4;
        }

        /**
         * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, computed in int arithmetic. It fits below
         * Integer.MAX_VALUE before widening to long, but a much larger day count would overflow
         * first.
         */
        @Override
        public long getExpireInterval() {
            // 七天过期
            return 7 * 24 * 60 * 60 * 1000;
        }
    }

    /**
     * 消息的处理结果
     */
    public interface ResponseConfig {
        /**
         * 是否需要断点重发
         */
        boolean isRetryable();

        /**
         * 服务端返回的处理结果
         */
        boolean isSuccess();

        /**
         * 何时重试
         */
        long getRetryAt();

        /**
         * 服务端返回的处理状态
         */
        int getStatusCode();

        /**
         * 超时时间
         */
        long getTimeout();
    }

    /**
     * Null until setChannelId is called.
     */
    private String channelId;
    protected ChannelConfig config;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private ResponseConfig responseConfig;
    protected ChannelManager sender;

    protected String type;

    /**
     * 处理消息数据转发
     */
    protected abstract boolean dispatch(String type, byte[] data);

    /**
     * 对接受到的服务端消息进行处理
     */
    protected void handleData(byte[] data, boolean pushMsg) {
    }

    /**
     * 最近一次
     */
    private long lastAttempt;

    public long getLastAttempt() {
        return lastAttempt;
    }

    public void setLastAttempt(long lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    private long nextRetry;

    public long getNextRetry() {
        return nextRetry;
    }

    public void setNextRetry(long nextRetry) {
        this.nextRetry = nextRetry;
    }

    /**
     * config is checked before getType2 is called on it, and registration comes last, so a channel
     * with a missing config or empty type never registers.
     */
    public MessageChannel(Context context, ChannelConfig config) {
        this.config = config;
        if (this.config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        // type is fixed here. A later setConfig neither changes it nor re-registers the channel.
        type = config.getType2();
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type is empty.");
        }
        sender = ChannelManager.getInstance(context);
        sender.register(type, this);
    }

    /**
     * Same as the other constructor, but a null ResponseConfig is also rejected before anything is
     * registered.
     */
    public MessageChannel(Context context, ChannelConfig config, ResponseConfig response) {
        this.config = config;
        this.responseConfig = response;
        if (this.config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        if (this.responseConfig == null) {
            throw new IllegalArgumentException("responseConfig is null");
        }
        type = config.getType2();
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type is empty.");
        }
        sender = ChannelManager.getInstance(context);
        sender.register(type, this);
    }


    /**
     * 发送消息
     */
    public boolean sendString(String data) {
        // Null or empty text reaches sendBytes as a null array.
        return sendBytes(TextCodec.toUtf8Bytes(data));
    }
    public boolean sendBytes(byte[] data) {
        return sender.send(type, data);
    }

    /**
     * A null argument is ignored and the previous config is kept.
     */
    public void setConfig(ChannelConfig config) {
        if (config == null)
            return;
        this.config = config;
    }

    /* package */ String getType() {
        return type;
    }

    /* package */ ChannelConfig getConfig() {
        return this.config;
    }

    /* package */ ResponseConfig getResponseConfig() {
        return this.responseConfig;
    }

    /* package */ String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Acts on the ChannelManager obtained at construction, not on this channel alone.
     */
    public void pause() {
        sender.pause();
    }

    public void resume() {
        sender.resume();
    }
}
