/*
 * run claims the inbox in Sync, then pull asks for a page of up to PAGE messages starting from the
 * inbox's saved cursor. execute handles each reply: it saves the next cursor, fetches the
 * conversations the page names, stores the messages and pulls again while the server reports more.
 * When a reply fails or the last page arrives, the inbox is released in Sync and the bridge is
 * told of the pull.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerUserRequestBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pulls the user's inbox from where the last pull ended: the conversations its messages name are
 * asked for again (GetConversationInfoListV2), and the messages among them are kept and shown
 * (MessageModel.receive), page after page until the server has no more.
 */
final class StatusUpdateTask extends BaseImTask<Integer> {
    private static final int PAGE = 50;
    /**
     * Holds the cursor for each inbox type, shared by all instances and guarded by the class lock.
     * A missing entry means starting at 0.
     */
    private static final Map<Integer, Long> CURSORS = new HashMap<>();
    private final int inboxType;

    StatusUpdateTask(int inboxType) {
        super(IMCMD.GET_MESSAGES_BY_USER.getValue());
        this.inboxType = inboxType;
    }

    void run(int reason) {
        // Sync.begin fails while this inbox is already being pulled, so a second run returns
        // without sending.
        if (!ImServiceLocator.getInstance().isLoggedIn() || !Sync.getInstance().begin(inboxType)) {
            return;
        }
        pull(reason);
    }

    private void pull(int reason) {
        MessagesPerUserRequestBody body = new MessagesPerUserRequestBody.Builder().cursor(cursor(inboxType)).limit(PAGE).build();
        send(inboxType, new RequestBody.Builder().messages_per_user_body(body).build(), null, reason);
    }

    private static synchronized long cursor(int inboxType) {
        Long cursor = CURSORS.get(inboxType);
        return cursor == null ? 0L : cursor;
    }

    /** A new session pulls each inbox from its start. */
    static synchronized void resetCursors() {
        CURSORS.clear();
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        return packet.getResponse().body != null && packet.getResponse().body.messages_per_user_body != null;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        // The reason comes back as the packet's first param. It is handed on to the next page and
        // to onPullMsg.
        int reason = (Integer) packet.getParams()[0];
        if (!packet.isResponseSuccess() || !isSuccess(packet)) {
            Sync.getInstance().end(inboxType);
            ImServiceLocator.getInstance().getBridge().onPullMsg(inboxType, reason);
            done.run();
            return;
        }
        MessagesPerUserResponseBody body = packet.getResponse().body.messages_per_user_body;
        // Holds one entry per conversation. A later message of the same conversation replaces the
        // value but keeps the entry's first position.
        Map<String, MessageBody> changed = new LinkedHashMap<>();
        for (MessageBody message : body.messages) {
            if (message.conversation_id != null) {
                changed.put(message.conversation_id, message);
            }
        }
        synchronized (StatusUpdateTask.class) {
            if (body.next_cursor != null) {
                CURSORS.put(inboxType, body.next_cursor);
            }
        }
        GetConversationInfoListV2.fetch(inboxType, changed);
        MessageModel.receive(body.messages, false);
        // A null has_more counts as no more pages.
        if (Boolean.TRUE.equals(body.has_more)) {
            pull(reason);
        } else {
            Sync.getInstance().end(inboxType);
            ImServiceLocator.getInstance().getBridge().onPullMsg(inboxType, reason);
        }
        // Called once for each successful page, with that page's count of distinct conversations.
        onSuccess(changed.size());
        done.run();
    }
}
