/*
 * Mutable recording settings with setters that return this, so values can be chained onto a new
 * instance. Defaults are a minimum duration of 1000, a maximum of 60000 ms, one channel, a 44100
 * sample rate, a 96000 bit rate and an empty directory.
 */
package app.optional.voice;

public class RecordConfig {

    private RecordListener listener;

    // 最小录制时长
    private int minDuration = 1000;

    // 最大录制时长，单位ms
    private int maxDuration = 60000;

    // 保存音频路径
    private String directory = "";

    // 保存音频文件名
    private String fileName =
            String.format(AudioConstants.FILE_NAME_FORMAT, System.currentTimeMillis());

    // 通道数
    private int channels = 1;

    // 编码格式
    private int format = 2;

    // 采用频率
    private int sampleRate = 44100;

    // 音源
    private int audioSource = 3;

    // 比特率
    private int bitRate = 96000;

    /**
     * No setter validates its argument, so for example a minimum above the maximum is stored
     * exactly as given.
     */
    public RecordConfig setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public RecordConfig setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        return this;
    }

    public RecordConfig setDirectory(String direction) {
        this.directory = direction;
        return this;
    }

    public RecordConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public RecordConfig setListener(RecordListener listener) {
        this.listener = listener;
        return this;
    }

    public RecordConfig setChannels(int channels) {
        this.channels = channels;
        return this;
    }

    public RecordConfig setFormat(int format) {
        this.format = format;
        return this;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setAudioSource(int audioSource) {
        this.audioSource = audioSource;
        return this;
    }

    public RecordConfig setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public RecordListener getListener() {
        return listener;
    }

    public int getChannels() {
        return channels;
    }

    public int getFormat() {
        return format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getBitRate() {
        return bitRate;
    }
}
