/*
 * Defines a protobuf message with one optional string field at tag 1. It is built through the
 * nested Builder and read or written by the adapter held in ADAPTER. Decoding fills a Builder tag
 * by tag and then calls build. Encoding writes tag 1 and then any retained unknown bytes, so
 * unrecognised fields survive a decode-then-encode round trip.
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

public final class GetUploadTokenRequestBody extends Message<GetUploadTokenRequestBody, GetUploadTokenRequestBody.Builder> {
  public static final ProtoAdapter<GetUploadTokenRequestBody> ADAPTER = new ProtoAdapter_GetUploadTokenRequestBody();

  private static final long serialVersionUID = 0L;

  /**
   * Default for the field, though the field itself stays null when tag 1 is absent; nothing here
   * substitutes this constant.
   */
  public static final String DEFAULT_VSDK_VERSION = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String vsdk_version;

  public GetUploadTokenRequestBody(String vsdk_version) {
    this(vsdk_version, ByteString.EMPTY);
  }

  public GetUploadTokenRequestBody(String vsdk_version, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vsdk_version = vsdk_version;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUploadTokenRequestBody)) return false;
    GetUploadTokenRequestBody o = (GetUploadTokenRequestBody) other;
    // Unknown fields take part in equality, so two messages with the same vsdk_version but
    // different unrecognised bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(vsdk_version, o.vsdk_version);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field, where 0 means not yet computed; a message
    // whose hash happens to be 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (vsdk_version != null ? vsdk_version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.vsdk_version = vsdk_version;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (vsdk_version != null) builder.append(", vsdk_version=").append(vsdk_version);
    // Each appended part starts with ", ", and replace(0, 2, ...) swaps the first separator for
    // the class name. With vsdk_version null the buffer is empty, replace clamps its end to length
    // 0, and the result is GetUploadTokenRequestBody{}.
    return builder.replace(0, 2, "GetUploadTokenRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetUploadTokenRequestBody, Builder> {
    public String vsdk_version;

    public Builder() {
    }

    public Builder vsdk_version(String vsdk_version) {
      this.vsdk_version = vsdk_version;
      return this;
    }

    @Override
    public GetUploadTokenRequestBody build() {
      return new GetUploadTokenRequestBody(vsdk_version, super.buildUnknownFields());
    }
  }

  static final class ProtoAdapter_GetUploadTokenRequestBody extends ProtoAdapter<GetUploadTokenRequestBody> {
    public ProtoAdapter_GetUploadTokenRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenRequestBody.class);
    }

    @Override
    public int encodedSize(GetUploadTokenRequestBody value) {
      // Must agree byte for byte with what encode writes: the tagged string plus the retained
      // unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.vsdk_version)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetUploadTokenRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vsdk_version);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetUploadTokenRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. Every other tag, known or not, is consumed
      // inside the loop so the reader stays aligned.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.vsdk_version(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw by their wire type and kept as unknown fields, which
            // encode later writes back after the known field.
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
    public GetUploadTokenRequestBody redact(GetUploadTokenRequestBody value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped; vsdk_version is kept because no field here is marked
      // redacted.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
