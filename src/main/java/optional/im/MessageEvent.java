package optional.im;

/** Something that happened to a message, for MessageListener.onMessageEvent. */
public class MessageEvent {
}
