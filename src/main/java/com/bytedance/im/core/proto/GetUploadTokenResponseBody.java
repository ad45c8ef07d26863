/*
 * Defines the protobuf reply carrying an access key at tag 1, a repeated list of host strings at
 * tag 2 and a token at tag 3. It has a Builder for construction and the adapter in ADAPTER for
 * wire conversion. Decoding fills a Builder whose hosts list starts empty and grows by one entry
 * per tag-2 record, and build passes that list to the message constructor. Encoding writes tags 1,
 * 2 and 3 in that order, then any unknown bytes kept from decoding, so unrecognised fields pass
 * through a round trip.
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

public final class GetUploadTokenResponseBody extends Message<GetUploadTokenResponseBody, GetUploadTokenResponseBody.Builder> {
  public static final ProtoAdapter<GetUploadTokenResponseBody> ADAPTER = new ProtoAdapter_GetUploadTokenResponseBody();

  private static final long serialVersionUID = 0L;

  /**
   * Defaults for the two strings; decode leaves a missing field null rather than using these
   * constants.
   */
  public static final String DEFAULT_ACCESS_KEY = "";

  public static final String DEFAULT_TOKEN = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String access_key;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> hosts;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String token;

  public GetUploadTokenResponseBody(String access_key, List<String> hosts, String token) {
    this(access_key, hosts, token, ByteString.EMPTY);
  }

  public GetUploadTokenResponseBody(String access_key, List<String> hosts, String token,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.access_key = access_key;
    // equals, hashCode and toString use hosts without a null guard, so this assignment has to
    // produce a non-null list.
    this.hosts = Internal.immutableCopyOf("hosts", hosts);
    this.token = token;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUploadTokenResponseBody)) return false;
    GetUploadTokenResponseBody o = (GetUploadTokenResponseBody) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(access_key, o.access_key)
        && hosts.equals(o.hosts)
        && Internal.equals(token, o.token);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (access_key != null ? access_key.hashCode() : 0);
      // Unlike the strings, hosts is hashed directly. List.hashCode depends on element order, so
      // the same hosts in another order give a different hash.
      result = result * 37 + hosts.hashCode();
      result = result * 37 + (token != null ? token.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.access_key = access_key;
    // The builder gets the list returned by Internal.copyOf instead of the message's hosts field,
    // and build passes it back through immutableCopyOf.
    builder.hosts = Internal.copyOf("hosts", hosts);
    builder.token = token;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (access_key != null) builder.append(", access_key=").append(access_key);
    // An empty hosts list is left out, so a message with every field unset prints as
    // GetUploadTokenResponseBody{}.
    if (!hosts.isEmpty()) builder.append(", hosts=").append(hosts);
    if (token != null) builder.append(", token=").append(token);
    return builder.replace(0, 2, "GetUploadTokenResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetUploadTokenResponseBody, Builder> {
    public String access_key;

    public List<String> hosts;

    public String token;

    public Builder() {
      // Starts with an empty mutable list because decode appends to builder.hosts directly instead
      // of going through the hosts setter.
      hosts = Internal.newMutableList();
    }

    public Builder access_key(String access_key) {
      this.access_key = access_key;
      return this;
    }

    public Builder hosts(List<String> hosts) {
      // Internal.checkElementsNotNull runs on each call, and the list is then stored as given.
      // Later changes made by the caller show up in the builder until build is called.
      Internal.checkElementsNotNull(hosts);
      this.hosts = hosts;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    @Override
    public GetUploadTokenResponseBody build() {
      return new GetUploadTokenResponseBody(access_key, hosts, token, super.buildUnknownFields());
    }
  }

  static final class ProtoAdapter_GetUploadTokenResponseBody extends ProtoAdapter<GetUploadTokenResponseBody> {
    public ProtoAdapter_GetUploadTokenResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenResponseBody.class);
    }

    @Override
    public int encodedSize(GetUploadTokenResponseBody value) {
      // The repeated strings are sized through asRepeated, which counts a tag and a length for
      // each host; the sum must match what encode writes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.access_key)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.hosts)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.token)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetUploadTokenResponseBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.access_key);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.hosts);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.token);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetUploadTokenResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.access_key(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 record adds one host, so repeats accumulate in arrival order; records "a",
          // "b", "a" give hosts [a, b, a].
          case 2: builder.hosts.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw by their wire type and kept as unknown fields, which
            // encode writes back after tag 3.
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
    public GetUploadTokenResponseBody redact(GetUploadTokenResponseBody value) {
      // Drops only unknown fields; access_key, hosts and token stay in the output because no field
      // is marked redacted.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
