/*
 * Defines an immutable protobuf message that asks for media URLs for one resource, with the wire
 * codec and builder that go with it. A request carries four optional scalars (tags 1–4) and four
 * repeated option lists (tags 5–8), built with Builder and sealed by build().
 * ProtoAdapter_GetMediaUrlsRequestBody turns instances into bytes and back. Decoding fills a fresh
 * Builder field by field and keeps any unrecognised tags as unknown fields, so they survive a
 * decode–encode round trip. newBuilder copies a message back into a Builder so it can be edited
 * without changing the original.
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

public final class GetMediaUrlsRequestBody extends Message<GetMediaUrlsRequestBody, GetMediaUrlsRequestBody.Builder> {
   /**
    * Shared codec for this message type; encoding, size, decoding and redaction all go through it.
    */
   public static final ProtoAdapter<GetMediaUrlsRequestBody> ADAPTER = new GetMediaUrlsRequestBody.ProtoAdapter_GetMediaUrlsRequestBody();
   /**
    * Declared default only; nothing in this class fills it in, so an unset source_appid stays null
    * rather than 0.
    */
   public static final Integer DEFAULT_SOURCE_APPID = 0;
   /**
    * Points at the same boxed 0 as DEFAULT_SOURCE_APPID, so both defaults are 0.
    */
   public static final Integer DEFAULT_MEDIA_TYPE = DEFAULT_SOURCE_APPID;
   public static final Boolean DEFAULT_ENCRYPTED = false;
   public static final String DEFAULT_URI = "";
   private static final long serialVersionUID = 0L;
   @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
   )
   public final Integer source_appid;
   @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String uri;
   @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
   )
   public final Integer media_type;
   @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
   )
   public final Boolean encrypted;
   /**
    * Repeated field: each ImgOption is written as its own tag-5 record, and decoding appends one
    * element per record in wire order.
    */
   @WireField(
      tag = 5,
      adapter = "com.bytedance.im.core.proto.ImgOption#ADAPTER",
      label = WireField.Label.REPEATED
   )
   public final List<ImgOption> img_options;
   @WireField(
      tag = 6,
      adapter = "com.bytedance.im.core.proto.VideoOption#ADAPTER",
      label = WireField.Label.REPEATED
   )
   public final List<VideoOption> video_options;
   @WireField(
      tag = 7,
      adapter = "com.bytedance.im.core.proto.AudioOption#ADAPTER",
      label = WireField.Label.REPEATED
   )
   public final List<AudioOption> audio_options;
   @WireField(
      tag = 8,
      adapter = "com.bytedance.im.core.proto.FileOption#ADAPTER",
      label = WireField.Label.REPEATED
   )
   public final List<FileOption> file_options;

   public GetMediaUrlsRequestBody(Integer source_appid, String uri, Integer media_type, Boolean encrypted, List<ImgOption> img_options, List<VideoOption> video_options, List<AudioOption> audio_options, List<FileOption> file_options) {
      this(source_appid, uri, media_type, encrypted, img_options, video_options, audio_options, file_options, ByteString.EMPTY);
   }

   /**
    * Scalars are stored as given, null included. Each list goes through Wire's immutableCopyOf, so
    * the message does not share a mutable list with the builder that made it. unknownFields holds
    * the raw bytes of tags this class does not recognise.
    */
   public GetMediaUrlsRequestBody(Integer source_appid, String uri, Integer media_type, Boolean encrypted, List<ImgOption> img_options, List<VideoOption> video_options, List<AudioOption> audio_options, List<FileOption> file_options, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.source_appid = source_appid;
      this.uri = uri;
      this.media_type = media_type;
      this.encrypted = encrypted;
      this.img_options = Internal.immutableCopyOf("img_options", img_options);
      this.video_options = Internal.immutableCopyOf("video_options", video_options);
      this.audio_options = Internal.immutableCopyOf("audio_options", audio_options);
      this.file_options = Internal.immutableCopyOf("file_options", file_options);
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof GetMediaUrlsRequestBody)) {
         return false;
      } else {
         GetMediaUrlsRequestBody o = (GetMediaUrlsRequestBody)other;
         // Unknown fields count too, so two messages with the same known values but different
         // unrecognised bytes are not equal. Internal.equals lets null scalars compare equal to
         // null.
         return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.source_appid, o.source_appid) && Internal.equals(this.uri, o.uri) && Internal.equals(this.media_type, o.media_type) && Internal.equals(this.encrypted, o.encrypted) && this.img_options.equals(o.img_options) && this.video_options.equals(o.video_options) && this.audio_options.equals(o.audio_options) && this.file_options.equals(o.file_options);
      }
   }

   public int hashCode() {
      // The cached value 0 means the hash has not been computed yet; a hash that really is 0 is
      // just worked out again on the next call.
      int result = this.hashCode;
      if (result == 0) {
         result = this.unknownFields().hashCode();
         // Each step folds in one field as result*37 + fieldHash, with 0 for a null scalar, always
         // in declaration order, so equal messages hash alike.
         result = result * 37 + (this.source_appid != null ? this.source_appid.hashCode() : 0);
         result = result * 37 + (this.uri != null ? this.uri.hashCode() : 0);
         result = result * 37 + (this.media_type != null ? this.media_type.hashCode() : 0);
         result = result * 37 + (this.encrypted != null ? this.encrypted.hashCode() : 0);
         result = result * 37 + this.img_options.hashCode();
         result = result * 37 + this.video_options.hashCode();
         result = result * 37 + this.audio_options.hashCode();
         result = result * 37 + this.file_options.hashCode();
         this.hashCode = result;
      }

      return result;
   }

   public GetMediaUrlsRequestBody.Builder newBuilder() {
      GetMediaUrlsRequestBody.Builder builder = new GetMediaUrlsRequestBody.Builder();
      builder.source_appid = this.source_appid;
      builder.uri = this.uri;
      builder.media_type = this.media_type;
      builder.encrypted = this.encrypted;
      // Lists are copied into mutable lists, so adding to the builder leaves this message
      // untouched.
      builder.img_options = Internal.copyOf("img_options", this.img_options);
      builder.video_options = Internal.copyOf("video_options", this.video_options);
      builder.audio_options = Internal.copyOf("audio_options", this.audio_options);
      builder.file_options = Internal.copyOf("file_options", this.file_options);
      // Carries the unrecognised bytes over, so a message rebuilt from this builder still
      // re-encodes them.
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Null scalars and empty lists are left out. Each part starts with ", ", and the leading two
      // characters are swapped out at the end.
      if (this.source_appid != null) {
         builder.append(", source_appid=").append(this.source_appid);
      }

      if (this.uri != null) {
         builder.append(", uri=").append(this.uri);
      }

      if (this.media_type != null) {
         builder.append(", media_type=").append(this.media_type);
      }

      if (this.encrypted != null) {
         builder.append(", encrypted=").append(this.encrypted);
      }

      if (!this.img_options.isEmpty()) {
         builder.append(", img_options=").append(this.img_options);
      }

      if (!this.video_options.isEmpty()) {
         builder.append(", video_options=").append(this.video_options);
      }

      if (!this.audio_options.isEmpty()) {
         builder.append(", audio_options=").append(this.audio_options);
      }

      if (!this.file_options.isEmpty()) {
         builder.append(", file_options=").append(this.file_options);
      }

      // Example: source_appid=5, uri="a" gives ", source_appid=5, uri=a", which becomes
      // "GetMediaUrlsRequestBody{source_appid=5, uri=a}". With no fields set, the replace falls on
      // an empty buffer and the result is "GetMediaUrlsRequestBody{}".
      return builder.replace(0, 2, "GetMediaUrlsRequestBody{").append('}').toString();
   }

   static final class ProtoAdapter_GetMediaUrlsRequestBody extends ProtoAdapter<GetMediaUrlsRequestBody> {
      public ProtoAdapter_GetMediaUrlsRequestBody() {
         // LENGTH_DELIMITED: when nested in another message, this message is written as a length
         // prefix followed by its bytes.
         super(FieldEncoding.LENGTH_DELIMITED, GetMediaUrlsRequestBody.class);
      }

      public int encodedSize(GetMediaUrlsRequestBody value) {
         // Must stay in step with encode so the length prefix matches the bytes written. In Wire a
         // null scalar adds 0 bytes, and each list adds the tagged size of every element. The raw
         // unknown bytes are added on top.
         return ProtoAdapter.INT32.encodedSizeWithTag(1, value.source_appid) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.media_type) + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.encrypted) + ImgOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.img_options) + VideoOption.ADAPTER.asRepeated().encodedSizeWithTag(6, value.video_options) + AudioOption.ADAPTER.asRepeated().encodedSizeWithTag(7, value.audio_options) + FileOption.ADAPTER.asRepeated().encodedSizeWithTag(8, value.file_options) + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, GetMediaUrlsRequestBody value) throws IOException {
         // Fields are written in tag order, and null scalars and empty lists produce nothing.
         // Unknown fields go last, exactly as they were read.
         ProtoAdapter.INT32.encodeWithTag(writer, 1, value.source_appid);
         ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri);
         ProtoAdapter.INT32.encodeWithTag(writer, 3, value.media_type);
         ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.encrypted);
         ImgOption.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.img_options);
         VideoOption.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.video_options);
         AudioOption.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.audio_options);
         FileOption.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.file_options);
         writer.writeBytes(value.unknownFields());
      }

      public GetMediaUrlsRequestBody decode(ProtoReader reader) throws IOException {
         GetMediaUrlsRequestBody.Builder builder = new GetMediaUrlsRequestBody.Builder();
         // The token from beginMessage must be handed back to endMessage once the message's bytes
         // are used up.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            // nextTag returns -1 when the message has no more fields. build() then freezes
            // whatever was read, and fields that never appeared stay null or empty.
            if (tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               // If a scalar tag appears more than once, the later value replaces the earlier one.
               builder.source_appid(ProtoAdapter.INT32.decode(reader));
               break;
            case 2:
               builder.uri(ProtoAdapter.STRING.decode(reader));
               break;
            case 3:
               builder.media_type(ProtoAdapter.INT32.decode(reader));
               break;
            case 4:
               builder.encrypted(ProtoAdapter.BOOL.decode(reader));
               break;
            case 5:
               // Decoding adds straight to the builder's own list, one element per occurrence of
               // tag 5.
               builder.img_options.add(ImgOption.ADAPTER.decode(reader));
               break;
            case 6:
               builder.video_options.add(VideoOption.ADAPTER.decode(reader));
               break;
            case 7:
               builder.audio_options.add(AudioOption.ADAPTER.decode(reader));
               break;
            case 8:
               builder.file_options.add(FileOption.ADAPTER.decode(reader));
               break;
            default:
               // Tags outside 1–8 are read as raw values using their wire encoding and kept as
               // unknown fields rather than dropped.
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         }
      }

      /**
       * Keeps the scalars as they are, rewrites each option element through its own adapter's
       * redaction and drops all unknown fields. Works on a copy from newBuilder, so the input
       * message is left unchanged.
       */
      public GetMediaUrlsRequestBody redact(GetMediaUrlsRequestBody value) {
         GetMediaUrlsRequestBody.Builder builder = value.newBuilder();
         Internal.redactElements(builder.img_options, ImgOption.ADAPTER);
         Internal.redactElements(builder.video_options, VideoOption.ADAPTER);
         Internal.redactElements(builder.audio_options, AudioOption.ADAPTER);
         Internal.redactElements(builder.file_options, FileOption.ADAPTER);
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   /**
    * Mutable staging area for a message. The public fields can be set directly or through the
    * chained setters, and build() may be called more than once.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<GetMediaUrlsRequestBody, GetMediaUrlsRequestBody.Builder> {
      /**
       * The lists start empty rather than null, so decode can append to them without setting them
       * up first.
       */
      public List<ImgOption> img_options = Internal.newMutableList();
      public List<VideoOption> video_options = Internal.newMutableList();
      public List<AudioOption> audio_options = Internal.newMutableList();
      public List<FileOption> file_options = Internal.newMutableList();
      public Integer source_appid;
      public String uri;
      public Integer media_type;
      public Boolean encrypted;

      public GetMediaUrlsRequestBody.Builder source_appid(Integer source_appid) {
         this.source_appid = source_appid;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder uri(String uri) {
         this.uri = uri;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder media_type(Integer media_type) {
         this.media_type = media_type;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder encrypted(Boolean encrypted) {
         this.encrypted = encrypted;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder img_options(List<ImgOption> img_options) {
         // Null elements are rejected here. The caller's list is then stored as it is, so later
         // changes to it show up until build() copies it.
         Internal.checkElementsNotNull(img_options);
         this.img_options = img_options;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder video_options(List<VideoOption> video_options) {
         Internal.checkElementsNotNull(video_options);
         this.video_options = video_options;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder audio_options(List<AudioOption> audio_options) {
         Internal.checkElementsNotNull(audio_options);
         this.audio_options = audio_options;
         return this;
      }

      public GetMediaUrlsRequestBody.Builder file_options(List<FileOption> file_options) {
         Internal.checkElementsNotNull(file_options);
         this.file_options = file_options;
         return this;
      }

      public GetMediaUrlsRequestBody build() {
         // Passes the builder's lists to the constructor, which copies them, and adds any unknown
         // fields gathered during decoding or by addUnknownFields.
         return new GetMediaUrlsRequestBody(this.source_appid, this.uri, this.media_type, this.encrypted, this.img_options, this.video_options, this.audio_options, this.file_options, super.buildUnknownFields());
      }
   }
}
