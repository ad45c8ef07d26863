/*
 * Defines an immutable protobuf message that carries a conversation's identifiers plus paging
 * parameters (cursor, limit, reverse), with Wire handling the binary form. Callers fill a Builder
 * and call build(), or call newBuilder() to copy an existing message and change some fields. The
 * nested adapter held in ADAPTER sizes, encodes, decodes and redacts instances. Decoding fills a
 * fresh Builder tag by tag and then builds, so every instance passes through the seven-argument
 * constructor. Fields absent on the wire stay null, because nothing here applies the DEFAULT_
 * constants.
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

import okio.ByteString;

public final class BroadcastRecvMessageRequestBody extends Message<BroadcastRecvMessageRequestBody, BroadcastRecvMessageRequestBody.Builder> {
    /**
     * Single shared adapter, handed to the superclass in the constructor so the inherited Message
     * encoding methods use these tag numbers.
     */
    public static final ProtoAdapter<BroadcastRecvMessageRequestBody> ADAPTER = new ProtoAdapter_BroadcastRecvMessageRequestBody();

    private static final long serialVersionUID = 0L;

    /**
     * Defaults per field; build() and decode() never substitute them for null, so callers that
     * need a value for an absent field must apply these themselves.
     */
    public static final String DEFAULT_CONVERSATION_ID = "";

    public static final Integer DEFAULT_CONVERSATION_TYPE = 0;

    public static final Long DEFAULT_CONVERSATION_SHORT_ID = 0L;

    public static final Long DEFAULT_CURSOR = 0L;

    public static final Long DEFAULT_LIMIT = 0L;

    public static final Boolean DEFAULT_REVERSE = false;

    /**
     * The tag numbers in these annotations must match those used in encodedSize, encode and decode
     * below; changing one without the others breaks compatibility with data already encoded.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String conversation_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer conversation_type;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long conversation_short_id;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long cursor;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long limit;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean reverse;

    public BroadcastRecvMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Long limit, Boolean reverse) {
        // Convenience form for a message with no unknown fields, passing the empty byte string.
        this(conversation_id, conversation_type, conversation_short_id, cursor, limit, reverse, ByteString.EMPTY);
    }

    public BroadcastRecvMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Long limit, Boolean reverse, ByteString unknownFields) {
        // Registers the adapter and the unknown-field bytes with Message; the known fields are
        // stored exactly as given, null included.
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_type = conversation_type;
        this.conversation_short_id = conversation_short_id;
        this.cursor = cursor;
        this.limit = limit;
        this.reverse = reverse;
    }

    @Override
    public boolean equals(Object other) {
        // Unknown-field bytes take part in equality, so two messages with identical known fields
        // but different unrecognised data are not equal; Internal.equals treats two nulls as
        // equal.
        if (other == this) return true;
        if (!(other instanceof BroadcastRecvMessageRequestBody)) return false;
        BroadcastRecvMessageRequestBody o = (BroadcastRecvMessageRequestBody)other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(conversation_id, o.conversation_id)
                && Internal.equals(conversation_type, o.conversation_type)
                && Internal.equals(conversation_short_id, o.conversation_short_id)
                && Internal.equals(cursor, o.cursor)
                && Internal.equals(limit, o.limit)
                && Internal.equals(reverse, o.reverse);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a hash that really works out to 0 is recomputed on every call. Each step multiplies by
        // 37 and adds the next field's hash, with null counting as 0, so the order of fields
        // affects the result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
            result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
            result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
            result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
            result = result * 37 + (limit != null ? limit.hashCode() : 0);
            result = result * 37 + (reverse != null ? reverse.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown bytes into a fresh Builder, so editing and rebuilding
        // leaves this instance untouched; redact() relies on this.
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_type = conversation_type;
        builder.conversation_short_id = conversation_short_id;
        builder.cursor = cursor;
        builder.limit = limit;
        builder.reverse = reverse;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is prefixed with ", " and the final replace swaps the first two
        // characters for the class name: with only cursor=5 set, ", cursor=5" becomes
        // "BroadcastRecvMessageRequestBody{cursor=5}". With nothing set, the buffer is empty,
        // replace clamps its end to the length, and the result is
        // "BroadcastRecvMessageRequestBody{}". Unknown fields are not shown.
        if (conversation_id != null) builder.append(", conversation_id=").append(conversation_id);
        if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
        if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
        if (cursor != null) builder.append(", cursor=").append(cursor);
        if (limit != null) builder.append(", limit=").append(limit);
        if (reverse != null) builder.append(", reverse=").append(reverse);
        return builder.replace(0, 2, "BroadcastRecvMessageRequestBody{").append('}').toString();
    }

    static final class ProtoAdapter_BroadcastRecvMessageRequestBody extends ProtoAdapter<BroadcastRecvMessageRequestBody> {
        public ProtoAdapter_BroadcastRecvMessageRequestBody() {
            // Length-delimited because an embedded message is written as a run of bytes prefixed
            // by its size.
            super(FieldEncoding.LENGTH_DELIMITED, BroadcastRecvMessageRequestBody.class);
        }

        @Override
        public int encodedSize(BroadcastRecvMessageRequestBody value) {
            // Sum of each field's tagged size plus the raw unknown bytes; encodedSizeWithTag gives
            // 0 for a null value, so absent fields cost nothing. This must cover the same fields
            // as encode, or a size prefix written by an enclosing message will not match the bytes
            // that follow.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.conversation_type)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.conversation_short_id)
                    + ProtoAdapter.INT64.encodedSizeWithTag(4, value.cursor)
                    + ProtoAdapter.INT64.encodedSizeWithTag(5, value.limit)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.reverse)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BroadcastRecvMessageRequestBody value) throws IOException {
            // Writes fields in tag order and skips nulls, then replays the unknown bytes verbatim
            // so data from unrecognised tags survives a decode and re-encode.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.conversation_type);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.conversation_short_id);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.cursor);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.limit);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.reverse);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BroadcastRecvMessageRequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed back to endMessage so the reader returns
            // to the enclosing bounds; nextTag reports -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A tag seen twice overwrites the earlier value through the setter, so the
                    // last occurrence wins.
                    case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
                    case 4: builder.cursor(ProtoAdapter.INT64.decode(reader)); break;
                    case 5: builder.limit(ProtoAdapter.INT64.decode(reader)); break;
                    case 6: builder.reverse(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // Unrecognised tags are read by their wire encoding and kept rather than
                        // skipped, so encode can write them back unchanged.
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
        public BroadcastRecvMessageRequestBody redact(BroadcastRecvMessageRequestBody value) {
            // No field here is marked for redaction, so redaction keeps every known value and only
            // drops the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<BroadcastRecvMessageRequestBody, Builder> {
        /**
         * Public and null until set; build() passes them straight through, so an unset field is
         * null in the built message.
         */
        public String conversation_id;

        public Integer conversation_type;

        public Long conversation_short_id;

        public Long cursor;

        public Long limit;

        public Boolean reverse;

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder cursor(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        public Builder limit(Long limit) {
            this.limit = limit;
            return this;
        }

        public Builder reverse(Boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        @Override
        public BroadcastRecvMessageRequestBody build() {
            // Turns the unknown fields gathered through addUnknownField or addUnknownFields into
            // the byte string stored on the new message.
            return new BroadcastRecvMessageRequestBody(conversation_id, conversation_type, conversation_short_id, cursor, limit, reverse, super.buildUnknownFields());
        }
    }
}
