// Replacement for the maker's websocket channel library (com.bytedance.common.wschannel): the
// frame that a channel sends and receives. Only the members the IM client calls. See README.
package com.bytedance.common.wschannel.model;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.ByteString;

/**
 * A frame of a websocket channel: its channel, sequence and log ids, the service and method it is
 * for, headers, and the payload with its encoding and type. On the wire it is a protobuf message:
 * seqid 1, logid 2, service 3, method 4, headers 5 (key 1, value 2), payload_encoding 6,
 * payload_type 7, payload 8.
 */
public class WsChannelMsg {
    private int channelId;
    private long seqId;
    private long logId;
    private int service;
    private int method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String payloadEncoding = "";
    private String payloadType = "";
    private byte[] payload = new byte[0];

    public int getChannelId() {
        return channelId;
    }

    public long getSeqId() {
        return seqId;
    }

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The frame's bytes. */
    public byte[] encode() {
        try {
            Buffer buffer = new Buffer();
            ProtoWriter writer = new ProtoWriter(buffer);
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, seqId);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, logId);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, service);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                Buffer entry = new Buffer();
                ProtoWriter entryWriter = new ProtoWriter(entry);
                ProtoAdapter.STRING.encodeWithTag(entryWriter, 1, header.getKey());
                ProtoAdapter.STRING.encodeWithTag(entryWriter, 2, header.getValue());
                ProtoAdapter.BYTES.encodeWithTag(writer, 5, entry.readByteString());
            }
            ProtoAdapter.STRING.encodeWithTag(writer, 6, payloadEncoding);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, payloadType);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, ByteString.of(payload));
            return buffer.readByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The frame of the bytes, for the channel. */
    public static WsChannelMsg decode(int channelId, byte[] bytes) throws IOException {
        WsChannelMsg msg = new WsChannelMsg();
        msg.channelId = channelId;
        ProtoReader reader = new ProtoReader(new Buffer().write(bytes));
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            switch (tag) {
                case 1: msg.seqId = ProtoAdapter.UINT64.decode(reader); break;
                case 2: msg.logId = ProtoAdapter.UINT64.decode(reader); break;
                case 3: msg.service = ProtoAdapter.INT32.decode(reader); break;
                case 4: msg.method = ProtoAdapter.INT32.decode(reader); break;
                case 5: {
                    ProtoReader entry = new ProtoReader(new Buffer().write(ProtoAdapter.BYTES.decode(reader)));
                    long entryToken = entry.beginMessage();
                    String key = "";
                    String value = "";
                    for (int entryTag; (entryTag = entry.nextTag()) != -1; ) {
                        if (entryTag == 1) {
                            key = ProtoAdapter.STRING.decode(entry);
                        } else if (entryTag == 2) {
                            value = ProtoAdapter.STRING.decode(entry);
                        } else {
                            entry.skip();
                        }
                    }
                    entry.endMessageAndGetUnknownFields(entryToken);
                    msg.headers.put(key, value);
                    break;
                }
                case 6: msg.payloadEncoding = ProtoAdapter.STRING.decode(reader); break;
                case 7: msg.payloadType = ProtoAdapter.STRING.decode(reader); break;
                case 8: msg.payload = ProtoAdapter.BYTES.decode(reader).toByteArray(); break;
                default: reader.skip();
            }
        }
        reader.endMessageAndGetUnknownFields(token);
        return msg;
    }

    /** Builds a frame: al(channel) starts it, oa() ends it. */
    public static class a {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static a al(int channelId) {
            a builder = new a();
            builder.msg.channelId = channelId;
            return builder;
        }

        public a bl(long logId) {
            msg.logId = logId;
            return this;
        }

        public a am(int service) {
            msg.service = service;
            return this;
        }

        public a an(int method) {
            msg.method = method;
            return this;
        }

        public a h(byte[] payload) {
            msg.payload = payload == null ? new byte[0] : payload;
            return this;
        }

        public a cW(String payloadEncoding) {
            msg.payloadEncoding = payloadEncoding == null ? "" : payloadEncoding;
            return this;
        }

        public a cX(String payloadType) {
            msg.payloadType = payloadType == null ? "" : payloadType;
            return this;
        }

        public a bm(long seqId) {
            msg.seqId = seqId;
            return this;
        }

        public a L(String key, String value) {
            msg.headers.put(key, value);
            return this;
        }

        public WsChannelMsg oa() {
            return msg;
        }
    }
}
