/*
 * Holds one outgoing message's type, payload, send time, retry counter and timestamp; the
 * two-argument constructor fills only type and payload, leaving numbers zero.
 */
package app.main;

/**
 * 待发送的消息
 */
class PendingMessage {
    // 消息的id
    public long id;
    // 消息的类型
    public String type;
    // 消息的内容
    public byte[] data;
    // 消息的发送时间
    public long sendTime;
    // 消息重发次数计数器
    public int retryCount;
    // 时间戳
    public long timestamp;

    public PendingMessage() {
    }

    public PendingMessage(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
