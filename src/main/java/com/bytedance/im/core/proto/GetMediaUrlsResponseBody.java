/*
 * Protocol buffer message, built on the Wire library, that carries a media URI, a media type and
 * four repeated option lists (image, video, audio, file), along with any fields it does not
 * recognise. Instances are immutable: the constructor stores immutable copies of the lists, and
 * changes go through newBuilder(), which returns a Builder holding mutable copies. The nested
 * adapter writes and sizes fields in tag order 1 to 6. It decodes by filling a Builder tag by tag,
 * and redacts by redacting each list element and dropping unknown fields.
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

public final class GetMediaUrlsResponseBody extends Message<GetMediaUrlsResponseBody, GetMediaUrlsResponseBody.Builder> {
  /**
   * Shared adapter passed to the superclass constructor; other messages reach it through the
   * "#ADAPTER" reference in their field annotations.
   */
  public static final ProtoAdapter<GetMediaUrlsResponseBody> ADAPTER = new ProtoAdapter_GetMediaUrlsResponseBody();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_URI = "";

  public static final Integer DEFAULT_MEDIA_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uri;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer media_type;

  /**
   * Repeated field: each element is written as its own tag-3 record, and decoding appends each
   * one, so elements keep their wire order.
   */
  @WireField(
      tag = 3,
      adapter = "com.bytedance.im.core.proto.ImgOption#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ImgOption> img_options;

  @WireField(
      tag = 4,
      adapter = "com.bytedance.im.core.proto.VideoOption#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<VideoOption> video_options;

  @WireField(
      tag = 5,
      adapter = "com.bytedance.im.core.proto.AudioOption#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<AudioOption> audio_options;

  @WireField(
      tag = 6,
      adapter = "com.bytedance.im.core.proto.FileOption#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<FileOption> file_options;

  public GetMediaUrlsResponseBody(String uri, Integer media_type, List<ImgOption> img_options,
      List<VideoOption> video_options, List<AudioOption> audio_options,
      List<FileOption> file_options) {
    // Same as the full constructor, but with no unknown fields.
    this(uri, media_type, img_options, video_options, audio_options, file_options, ByteString.EMPTY);
  }

  public GetMediaUrlsResponseBody(String uri, Integer media_type, List<ImgOption> img_options,
      List<VideoOption> video_options, List<AudioOption> audio_options,
      List<FileOption> file_options, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uri = uri;
    this.media_type = media_type;
    // Copies are taken so that later edits to a caller's or builder's list cannot change this
    // message after it is built.
    this.img_options = Internal.immutableCopyOf("img_options", img_options);
    this.video_options = Internal.immutableCopyOf("video_options", video_options);
    this.audio_options = Internal.immutableCopyOf("audio_options", audio_options);
    this.file_options = Internal.immutableCopyOf("file_options", file_options);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetMediaUrlsResponseBody)) return false;
    GetMediaUrlsResponseBody o = (GetMediaUrlsResponseBody) other;
    // uri and media_type may be null, so they go through the null-safe Internal.equals. The lists
    // are always set by the constructor, so they are compared directly; unknown bytes count toward
    // equality too.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uri, o.uri)
        && Internal.equals(media_type, o.media_type)
        && img_options.equals(o.img_options)
        && video_options.equals(o.video_options)
        && audio_options.equals(o.audio_options)
        && file_options.equals(o.file_options);
  }

  @Override
  public int hashCode() {
    // Uses the hashCode field inherited from Message as a cache, where 0 means not yet computed.
    // All fields are final, so the cached value stays valid; a hash that really is 0 is simply
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uri != null ? uri.hashCode() : 0);
      result = result * 37 + (media_type != null ? media_type.hashCode() : 0);
      result = result * 37 + img_options.hashCode();
      result = result * 37 + video_options.hashCode();
      result = result * 37 + audio_options.hashCode();
      result = result * 37 + file_options.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uri = uri;
    builder.media_type = media_type;
    // Mutable copies let callers add to or replace list contents on the builder without touching
    // this immutable instance.
    builder.img_options = Internal.copyOf("img_options", img_options);
    builder.video_options = Internal.copyOf("video_options", video_options);
    builder.audio_options = Internal.copyOf("audio_options", audio_options);
    builder.file_options = Internal.copyOf("file_options", file_options);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uri != null) builder.append(", uri=").append(uri);
    if (media_type != null) builder.append(", media_type=").append(media_type);
    if (!img_options.isEmpty()) builder.append(", img_options=").append(img_options);
    if (!video_options.isEmpty()) builder.append(", video_options=").append(video_options);
    if (!audio_options.isEmpty()) builder.append(", audio_options=").append(audio_options);
    if (!file_options.isEmpty()) builder.append(", file_options=").append(file_options);
    // Every appended part starts with ", ", and replace(0, 2, ...) swaps the first separator for
    // the class prefix. Example: with only uri="a" the buffer holds ", uri=a", which becomes
    // "GetMediaUrlsResponseBody{uri=a}". With nothing set, the empty buffer becomes
    // "GetMediaUrlsResponseBody{}".
    return builder.replace(0, 2, "GetMediaUrlsResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetMediaUrlsResponseBody, Builder> {
    public String uri;

    public Integer media_type;

    public List<ImgOption> img_options;

    public List<VideoOption> video_options;

    public List<AudioOption> audio_options;

    public List<FileOption> file_options;

    /**
     * The lists start empty and mutable so that decode can append to them directly with add().
     */
    public Builder() {
      img_options = Internal.newMutableList();
      video_options = Internal.newMutableList();
      audio_options = Internal.newMutableList();
      file_options = Internal.newMutableList();
    }

    public Builder uri(String uri) {
      this.uri = uri;
      return this;
    }

    public Builder media_type(Integer media_type) {
      this.media_type = media_type;
      return this;
    }

    public Builder img_options(List<ImgOption> img_options) {
      // Null elements are rejected here, but the list itself is kept by reference until build()
      // copies it. Changes the caller makes to it before build() therefore still show up.
      Internal.checkElementsNotNull(img_options);
      this.img_options = img_options;
      return this;
    }

    public Builder video_options(List<VideoOption> video_options) {
      Internal.checkElementsNotNull(video_options);
      this.video_options = video_options;
      return this;
    }

    public Builder audio_options(List<AudioOption> audio_options) {
      Internal.checkElementsNotNull(audio_options);
      this.audio_options = audio_options;
      return this;
    }

    public Builder file_options(List<FileOption> file_options) {
      Internal.checkElementsNotNull(file_options);
      this.file_options = file_options;
      return this;
    }

    @Override
    public GetMediaUrlsResponseBody build() {
      // buildUnknownFields() collects whatever addUnknownField or addUnknownFields put into the
      // builder.
      return new GetMediaUrlsResponseBody(uri, media_type, img_options, video_options, audio_options, file_options, super.buildUnknownFields());
    }
  }

  static final class ProtoAdapter_GetMediaUrlsResponseBody extends ProtoAdapter<GetMediaUrlsResponseBody> {
    public ProtoAdapter_GetMediaUrlsResponseBody() {
      // LENGTH_DELIMITED is the encoding for a message embedded as a field of another message.
      super(FieldEncoding.LENGTH_DELIMITED, GetMediaUrlsResponseBody.class);
    }

    @Override
    public int encodedSize(GetMediaUrlsResponseBody value) {
      // This must equal exactly the bytes that encode writes, since the size is written before
      // nested messages. A null uri or media_type adds nothing, and unknown fields count at their
      // raw byte length.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.uri)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.media_type)
          + ImgOption.ADAPTER.asRepeated().encodedSizeWithTag(3, value.img_options)
          + VideoOption.ADAPTER.asRepeated().encodedSizeWithTag(4, value.video_options)
          + AudioOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.audio_options)
          + FileOption.ADAPTER.asRepeated().encodedSizeWithTag(6, value.file_options)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetMediaUrlsResponseBody value) throws IOException {
      // Null scalars are skipped. The write order matches encodedSize and tag order.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uri);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.media_type);
      ImgOption.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.img_options);
      VideoOption.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.video_options);
      AudioOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.audio_options);
      FileOption.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.file_options);
      // Unrecognised fields are written back verbatim after the known ones, so decode followed by
      // encode keeps them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetMediaUrlsResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage, which checks that the reader
      // stopped at this message's boundary.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a scalar tag appears more than once, the later value overwrites the earlier one.
          case 1: builder.uri(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.media_type(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.img_options.add(ImgOption.ADAPTER.decode(reader)); break;
          case 4: builder.video_options.add(VideoOption.ADAPTER.decode(reader)); break;
          case 5: builder.audio_options.add(AudioOption.ADAPTER.decode(reader)); break;
          case 6: builder.file_options.add(FileOption.ADAPTER.decode(reader)); break;
          // For any other tag, the value is read with the raw adapter for its wire type and kept
          // with that tag and encoding, so it survives re-encoding.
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
    public GetMediaUrlsResponseBody redact(GetMediaUrlsResponseBody value) {
      // newBuilder() gives mutable list copies, so each element can be replaced by its redacted
      // form without changing the input. uri and media_type are kept unchanged, and unknown fields
      // are dropped.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.img_options, ImgOption.ADAPTER);
      Internal.redactElements(builder.video_options, VideoOption.ADAPTER);
      Internal.redactElements(builder.audio_options, AudioOption.ADAPTER);
      Internal.redactElements(builder.file_options, FileOption.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
