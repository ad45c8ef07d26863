package optional.im;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM store's database: one per user, opened at login over Android's SQLite through
 * SqliteDatabaseWrapper and closed at logout. Conversations and members are kept as JSON rows, so
 * what the client knew is there again after the next login.
 */
final class ImDatabase {
    private static Database2 database;

    private ImDatabase() {
    }

    static synchronized void open(Context context, long uid) {
        close();
        if (context == null || uid <= 0) {
            return;
        }
        database = new SqliteDatabaseWrapper(context.openOrCreateDatabase("im_" + uid + ".db", Context.MODE_PRIVATE, null));
        database.execSql("CREATE TABLE IF NOT EXISTS conversation (id TEXT PRIMARY KEY, json TEXT)");
        database.execSql("CREATE TABLE IF NOT EXISTS member (conversation_id TEXT, uid INTEGER, json TEXT, PRIMARY KEY (conversation_id, uid))");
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
            database.replaceRow("conversation", null, values);
        }
    }

    static synchronized void deleteConversation(String conversationId) {
        if (database != null) {
            database.deleteRows("conversation", "id = ?", new String[]{conversationId});
            database.deleteRows("member", "conversation_id = ?", new String[]{conversationId});
        }
    }

    static synchronized List<ConversationEntity> loadConversations() {
        List<ConversationEntity> list = new ArrayList<>();
        if (database != null) {
            try (CursorApi cursor = database.rawQuery("SELECT json FROM conversation", null)) {
                while (cursor.moveToNext()) {
                    list.add(GsonHolder.gson.fromJson(cursor.getString(0), ConversationEntity.class));
                }
            }
        }
        return list;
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

    static synchronized List<ConversationMember> loadMembers() {
        List<ConversationMember> list = new ArrayList<>();
        if (database != null) {
            try (CursorApi cursor = database.rawQuery("SELECT json FROM member", null)) {
                while (cursor.moveToNext()) {
                    list.add(GsonHolder.gson.fromJson(cursor.getString(0), ConversationMember.class));
                }
            }
        }
        return list;
    }
}
