/*
 * Builds a new ChatMessage from another field by field, with its own ext and localExt maps and its
 * own attachments list, so adding to or removing from those containers on one object does not show
 * on the other; null in gives null out.
 */
package optional.im;

import java.util.ArrayList;
import java.util.HashMap;

/** A copy of a message, its maps and attachment list copied too, for writing to the store. */
final class MessageCopier {
    private MessageCopier() {
    }

    static ChatMessage copy(ChatMessage message) {
        if (message == null) {
            return null;
        }
        ChatMessage copy = new ChatMessage();
        copy.setRowId(message.getRowId());
        copy.setUuid(message.getUuid());
        copy.setMsgId(message.getMsgId());
        copy.setConversationId(message.getConversationId());
        copy.setConversationShortId(message.getConversationShortId());
        copy.setConversationType(message.getConversationType());
        copy.setMsgType(message.getMsgType());
        copy.setContent(message.getContent());
        copy.setSender(message.getSender());
        copy.setSecSender(message.getSecSender());
        copy.setSenderInfo(message.getSenderInfo());
        copy.setCreatedAt(message.getCreatedAt());
        copy.setIndex(message.getIndex());
        copy.setOrderIndex(message.getOrderIndex());
        copy.setVersion(message.getVersion());
        // The deleted flag is read as a boolean and written back as 1 or 0.
        copy.setDeleted(message.isDeleted() ? 1 : 0);
        copy.setMsgStatus(message.getMsgStatus());
        copy.setSvrStatus(message.getSvrStatus());
        copy.setReadStatus(message.getReadStatus());
        // A shallow copy: the new maps hold the same key and value objects, and building them
        // needs getExt and getLocalExt to return non-null maps.
        copy.setExt(new HashMap<>(message.getExt()));
        copy.setLocalExt(new HashMap<>(message.getLocalExt()));
        // Only the list is new; the MessageAttachment objects in it are shared, so editing one
        // attachment changes it in both messages. With a null list the copy keeps whatever
        // attachments ChatMessage starts with.
        if (message.getAttachments() != null) {
            copy.setAttachments(new ArrayList<>(message.getAttachments()));
        }
        return copy;
    }
}
