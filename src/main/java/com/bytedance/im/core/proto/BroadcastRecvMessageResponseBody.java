/*
 * Defines an immutable protobuf reply that holds a list of MessageBody entries plus a has_more
 * flag and a next_cursor, encoded and decoded by Wire through the nested adapter in ADAPTER.
 * Instances come from a Builder, from newBuilder() copies, or from decode(), which appends one
 * list entry per tag-1 record and then builds. The constructor copies the list into an immutable
 * one, so later changes to a builder's list do not reach a built message. The scalar fields are
 * stored as given and stay null when absent.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class BroadcastRecvMessageResponseBody extends Message<BroadcastRecvMessageResponseBody, BroadcastRecvMessageResponseBody.Builder> {
    public static final ProtoAdapter<BroadcastRecvMessageResponseBody> ADAPTER = new ProtoAdapter_BroadcastRecvMessageResponseBody();

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for the scalar fields; nothing here applies them, so an absent has_more or
     * next_cursor stays null.
     */
    public static final Boolean DEFAULT_HAS_MORE = false;

    public static final Long DEFAULT_NEXT_CURSOR = 0L;

    /**
     * Read without null checks in equals, hashCode and toString; the constructor always sets it
     * from Internal.immutableCopyOf, and an empty list means no entries.
     */
    @WireField(
            tag = 1,
            adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MessageBody> messages;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean has_more;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long next_cursor;

    public BroadcastRecvMessageResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor) {
        this(messages, has_more, next_cursor, ByteString.EMPTY);
    }

    public BroadcastRecvMessageResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Copying into an immutable list means the caller's or builder's list can change
        // afterwards without affecting this message.
        this.messages = Internal.immutableCopyOf("messages", messages);
        this.has_more = has_more;
        this.next_cursor = next_cursor;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BroadcastRecvMessageResponseBody)) return false;
        BroadcastRecvMessageResponseBody o = (BroadcastRecvMessageResponseBody)other;
        // List equality compares entries in order, so the same entries in a different order make
        // two messages unequal; unknown bytes count as well.
        return unknownFields().equals(o.unknownFields())
                && messages.equals(o.messages)
                && Internal.equals(has_more, o.has_more)
                && Internal.equals(next_cursor, o.next_cursor);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field with 0 meaning not yet computed, so a result that
        // is really 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + messages.hashCode();
            result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
            result = result * 37 + (next_cursor != null ? next_cursor.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder gets a mutable copy, because the message's own list is immutable and decode
        // or callers add to builder.messages directly.
        builder.messages = Internal.copyOf("messages", messages);
        builder.has_more = has_more;
        builder.next_cursor = next_cursor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list is left out of the text just as null scalars are, and the leading ", " is
        // replaced by the class name.
        if (!messages.isEmpty()) builder.append(", messages=").append(messages);
        if (has_more != null) builder.append(", has_more=").append(has_more);
        if (next_cursor != null) builder.append(", next_cursor=").append(next_cursor);
        return builder.replace(0, 2, "BroadcastRecvMessageResponseBody{").append('}').toString();
    }

    static final class ProtoAdapter_BroadcastRecvMessageResponseBody extends ProtoAdapter<BroadcastRecvMessageResponseBody> {
        public ProtoAdapter_BroadcastRecvMessageResponseBody() {
            super(FieldEncoding.LENGTH_DELIMITED, BroadcastRecvMessageResponseBody.class);
        }

        @Override
        public int encodedSize(BroadcastRecvMessageResponseBody value) {
            // asRepeated counts one tagged record per entry, so the size is the sum over all
            // entries and zero for an empty list.
            return MessageBody.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.next_cursor)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BroadcastRecvMessageResponseBody value) throws IOException {
            // Same field order as encodedSize; unknown bytes are replayed last so unrecognised
            // data survives a round trip.
            MessageBody.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages);
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.next_cursor);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BroadcastRecvMessageResponseBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each tag-1 record appends one decoded entry, keeping wire order, while a
                    // repeated scalar tag overwrites the earlier value.
                    case 1: builder.messages.add(MessageBody.ADAPTER.decode(reader)); break;
                    case 2: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
                    case 3: builder.next_cursor(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public BroadcastRecvMessageResponseBody redact(BroadcastRecvMessageResponseBody value) {
            Builder builder = value.newBuilder();
            // Each entry is redacted with MessageBody's own adapter, then unknown fields are
            // dropped; has_more and next_cursor are kept.
            Internal.redactElements(builder.messages, MessageBody.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<BroadcastRecvMessageResponseBody, Builder> {
        public List<MessageBody> messages;

        public Boolean has_more;

        public Long next_cursor;

        public Builder() {
            // Starts with an empty mutable list so decode can append to messages without calling
            // the setter first.
            messages = Internal.newMutableList();
        }

        public Builder messages(List<MessageBody> messages) {
            // Null entries are rejected here, but the list itself is kept by reference until
            // build() copies it, so later edits to the caller's list show up in this builder.
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            this.next_cursor = next_cursor;
            return this;
        }

        @Override
        public BroadcastRecvMessageResponseBody build() {
            // The unknown fields gathered on the builder become the new message's byte string.
            return new BroadcastRecvMessageResponseBody(messages, has_more, next_cursor, super.buildUnknownFields());
        }
    }
}
