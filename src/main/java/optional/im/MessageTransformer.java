package optional.im;

/** Before a send, when the options ask for it: the host's processor gives the type of a message it accepts. */
final class MessageTransformer {
    private MessageTransformer() {
    }

    /**
     * Returns the same message, changed in place; with no processor, or one that refuses it, the
     * type stays.
     */
    static ChatMessage transform(ChatMessage message) {
        ImMessageProcessor processor = ImServiceLocator.getInstance().getBridge().getProcessor();
        if (processor != null && processor.accept(message)) {
            message.setMsgType(processor.getMessageType(message));
        }
        return message;
    }
}
