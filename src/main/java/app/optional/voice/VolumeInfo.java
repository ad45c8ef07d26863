/*
 * A plain pair of a speaker's uid and volume, which MainThreadAudioCallback.reportVolumeIndication
 * converts into AudioVolumeInfo.
 */
package app.optional.voice;

public class VolumeInfo {
    public String uid;
    public int volume;

    public VolumeInfo(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }
}
