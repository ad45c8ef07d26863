/*
 * Holds the fields of a 44-byte PCM WAV header and serializes them in file order through
 * toBytes(). Numbers go out little-endian through writeInt and writeShort, and tags one byte per
 * char through writeChars, so the result is 44 bytes while every tag has four chars. Callers fill
 * the numeric fields; nothing here derives one from another.
 */
package app.optional.voice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavHeader {
    public final char[] riffTag = new char[]{'R', 'I', 'F', 'F'}; // 4 bytes: RIFF标识符
    public int    chunkSize;//4 bytes: RIFF Chunk Size（指整个文件大小，文件大小 - 8）
    public char[] waveTag     = new char[]{'W', 'A', 'V', 'E'};// 4 bytes: WAVE标识符，"WAVE"
    public char[] fmtTag      = new char[]{'f', 'm', 't', ' '};// 4 bytes: FMT标识符，"fmt "（最后的字节要空格）
    public int    fmtChunkSize;// 4 bytes：Format Chunk Size，16或18或40
    public short  audioFormat;// 2 bytes: Audio Format，1表示PCM编码
    public short  numChannels;// 2 bytes: Num Channels，1表示MONO单声道，M，2表示STEREO立体声
    public int    sampleRate;// 4 byte: Sample Rate，8000/16000/44.1k...
    public int    byteRate;// 4 bytes：Byte Rate，每秒播放字节数，byte rate = (sample rate * num channels * bits per sample/8)。假设语音的采样率是16KHz，双通道（立体声），采样的每个样值用16Bit（2byte）表示，那么Byte为：16K ＊ 2 * 2 = 64KByte/s
    public short  blockAlign;//2 bytes: Block Align，num channels * bits per sample/8，每次采样的字节数，用于表示单声道还是立体声
    public short  bitsPerSample;// 2 bytes: Bits Per Sample，也被称为量化位数，用于表示每个采样点的数据位数
    public char[] dataTag     = new char[]{'d', 'a', 't', 'a'};// 4 bytes: data标识符，“data”
    public int    dataSize;// 4 bytes: Audio Data Size，音频数据总字节数 - 44（除去WAVE音频文件文件头）

    public byte[] toBytes() {
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        try {
            writeChars(oStream, riffTag);
            writeInt(oStream, chunkSize);
            writeChars(oStream, waveTag);
            writeChars(oStream, fmtTag);
            writeInt(oStream, fmtChunkSize);
            writeShort(oStream, audioFormat);
            writeShort(oStream, numChannels);
            writeInt(oStream, sampleRate);
            writeInt(oStream, byteRate);
            writeShort(oStream, blockAlign);
            writeShort(oStream, bitsPerSample);
            writeChars(oStream, dataTag);
            writeInt(oStream, dataSize);
            oStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray() after it still
            // returns everything written.
            AudioFiles.closeQuietly(oStream);
        }
        return oStream.toByteArray();
    }

    private void writeShort(ByteArrayOutputStream os, int value) throws IOException {
        byte[] buf = new byte[2];
        // Emits the low two bytes, low byte first: (value << 24) >> 24 keeps bits 0 to 7 and
        // (value << 16) >> 24 bits 8 to 15. For 16 the bytes are 0x10, 0x00.
        buf[1] = (byte) ((value << 16) >> 24);
        buf[0] = (byte) ((value << 24) >> 24);
        os.write(buf);
    }

    private void writeInt(ByteArrayOutputStream os, int value) throws IOException {
        byte[] buf = new byte[4];
        // Writes four bytes, least significant first: 16000, which is 0x3E80, becomes 0x80, 0x3E,
        // 0x00, 0x00.
        buf[3] = (byte) (value >> 24);
        buf[2] = (byte) ((value << 8) >> 24);
        buf[1] = (byte) ((value << 16) >> 24);
        buf[0] = (byte) ((value << 24) >> 24);
        os.write(buf);
    }

    private void writeChars(ByteArrayOutputStream os, char[] value) {
        for (int i = 0; i < value.length; i++) {
            // write(int) keeps only the low 8 bits, so each char becomes one byte.
            os.write(value[i]);
        }
    }
}
