package optional.im;

/** How a message was sent, for MessageListener.onSendMessage. */
public class SendOption {
}
