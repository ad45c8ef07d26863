/*
 * Persists conversations, members and messages in one SQLite file per user, each row holding the
 * entity as JSON from the shared Gson plus the key columns used to replace or delete it. open must
 * run before any save or load; until then, and after close, saves and deletes do nothing and loads
 * return empty lists. Every method holds the class lock, directly or through load.
 */
package optional.im;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM store's database: one per user, opened at login over Android's SQLite through
 * SqliteDatabaseWrapper and closed at logout. Conversations, members and messages are kept as JSON rows, so
 * what the client knew is there again after the next login.
 */
final class ImDatabase {
    /**
     * The open database, or null when no user's store is open.
     */
    private static Database2 database;

    private ImDatabase() {
    }

    static synchronized void open(Context context, long uid) {
        // Closes any earlier user's database first; with a null context or uid <= 0 the store then
        // stays closed.
        close();
        if (context == null || uid <= 0) {
            return;
        }
        // For uid 42 the file is "im_42.db" in the app's private storage.
        database = new SqliteDatabaseWrapper(context.openOrCreateDatabase("im_" + uid + ".db", Context.MODE_PRIVATE, null));
        database.execSql("CREATE TABLE IF NOT EXISTS conversation (id TEXT PRIMARY KEY, json TEXT)");
        database.execSql("CREATE TABLE IF NOT EXISTS member (conversation_id TEXT, uid INTEGER, json TEXT, PRIMARY KEY (conversation_id, uid))");
        database.execSql("CREATE TABLE IF NOT EXISTS message (uuid TEXT PRIMARY KEY, conversation_id TEXT, json TEXT)");
    }

    static synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    static synchronized void saveConversation(ConversationEntity conversation) {
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("id", conversation.getConversationId());
            values.put("json", GsonHolder.gson.toJson(conversation));
            // replaceRow on the primary key overwrites an existing row with the same id, so saving
            // twice keeps one row.
            database.replaceRow("conversation", null, values);
        }
    }

    static synchronized void deleteConversation(String conversationId) {
        if (database != null) {
            // Deleting a conversation also drops its member rows, but its message rows stay until
            // deleteMessages is called.
            database.deleteRows("conversation", "id = ?", new String[]{conversationId});
            database.deleteRows("member", "conversation_id = ?", new String[]{conversationId});
        }
    }

    static List<ConversationEntity> loadConversations() {
        return load("conversation", ConversationEntity.class);
    }

    static synchronized void saveMember(ConversationMember member) {
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("conversation_id", member.getConversationId());
            values.put("uid", member.getUid());
            values.put("json", GsonHolder.gson.toJson(member));
            database.replaceRow("member", null, values);
        }
    }

    static synchronized void deleteMembers(String conversationId, List<Long> uids) {
        if (database != null) {
            for (Long uid : uids) {
                database.deleteRows("member", "conversation_id = ? AND uid = ?", new String[]{conversationId, String.valueOf(uid)});
            }
        }
    }

    static List<ConversationMember> loadMembers() {
        return load("member", ConversationMember.class);
    }

    static synchronized void saveMessage(ChatMessage message) {
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("uuid", message.getUuid());
            values.put("conversation_id", message.getConversationId());
            values.put("json", GsonHolder.gson.toJson(message));
            database.replaceRow("message", null, values);
        }
    }

    /** Deletes the messages whose column (uuid or conversation_id) holds the value. */
    static synchronized void deleteMessages(String column, String value) {
        if (database != null) {
            // The column name goes into the SQL text while the value is bound; a uuid removes one
            // message, a conversation_id removes all of that conversation's messages.
            database.deleteRows("message", column + " = ?", new String[]{value});
        }
    }

    static List<ChatMessage> loadMessages() {
        return load("message", ChatMessage.class);
    }

    private static synchronized <T> List<T> load(String table, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (database != null) {
            // Reads every row of the table, unfiltered and unordered, and decodes each JSON into
            // the type; try-with-resources closes the cursor even if decoding throws.
            try (CursorApi cursor = database.rawQuery("SELECT json FROM " + table, null)) {
                while (cursor.moveToNext()) {
                    list.add(GsonHolder.gson.fromJson(cursor.getString(0), type));
                }
            }
        }
        return list;
    }
}
