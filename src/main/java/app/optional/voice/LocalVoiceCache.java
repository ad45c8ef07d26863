/*
 * Keeps voice audio on local storage under one store path, with a downloaded file and a recorded
 * file per voice id, both located through AudioFiles. Lookups prefer the downloaded file over the
 * recorded one, while moves and deletes act only on recorded files and run on the disk-IO
 * executor. Construction queues one background sweep that removes entries older than the
 * configured expiry from the download and record directories.
 */
package app.optional.voice;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class LocalVoiceCache implements VoiceLoader<File>{

    private String storePath;
    private AppExecutors executors;

    @Override
    public File getVoice(String voiceId) {
        return getVoiceFile(voiceId);
    }

    public LocalVoiceCache(VoiceMessageConfig config, AppExecutors executors) {
        this.storePath = config.getVoiceStorePath();
        this.executors = executors;
        // Runs one expiry sweep per instance on the disk executor; storePath must already be set
        // because the queued task reads it.
        scheduleCleanup(config.getExpireTime(), config.getUnit());
    }

    @Override
    public boolean isCached(String voiceId) {
        File file = AudioFiles.downloadFileOf(storePath, voiceId);
        if (file.exists() && file.isFile()) {
            return true;
        }

        file = AudioFiles.recordFileOf(storePath, voiceId);
        return file.exists() && file.isFile();
    }

    public File getVoiceFile(String voiceId) {
        File downloadFile = AudioFiles.downloadFileOf(storePath, voiceId);
        if (downloadFile.exists() && downloadFile.isFile()) {
            return downloadFile;
        } else {
            // Never null: when no downloaded file exists the record path is returned whether or
            // not a file is there, so isCached is how callers tell.
            return AudioFiles.recordFileOf(storePath, voiceId);
        }
    }

    public void moveVoiceAsync(String from, String to) {
        executors.diskIO().execute(() -> moveVoice(from, to));
    }

    /**
     * Only the recorded file is renamed; a downloaded file under the old id stays where it is.
     */
    private void moveVoice(String from, String to) {
        File src = AudioFiles.recordFileOf(storePath, from);
        File target = AudioFiles.recordFileOf(storePath, to);
        AudioFiles.moveFile(src, target);
    }

    public void deleteVoiceAsync(String voiceId) {
        executors.diskIO().execute(() -> deleteVoice(voiceId));
    }

    private void deleteVoice(String voiceId) {
        AudioFiles.deleteFileIfExists(AudioFiles.recordFileOf(storePath, voiceId));
    }

    private void scheduleCleanup(long expireTime, TimeUnit unit) {
        executors.diskIO().execute(() -> cleanExpired(unit, expireTime));
    }

    private void cleanExpired(TimeUnit unit, long expireTime) {
        long time = unit.toMillis(expireTime);
        deleteExpiredFiles(AudioFiles.downloadDirOf(storePath), time);
        deleteExpiredFiles(AudioFiles.recordDirOf(storePath), time);
    }

    private void deleteExpiredFiles(String path, long expireTime) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File remove : files) {
                long lastModifyTime = remove.lastModified();
                // Entries whose age reaches expireTime are removed, e.g. with a one-day expiry of
                // 86,400,000 ms a file modified 25 hours ago goes and one modified 23 hours ago
                // stays.
                if (System.currentTimeMillis() - lastModifyTime >= expireTime) {
                    if (remove.isDirectory()) {
                        AudioFiles.deleteRecursively(remove);
                    } else {
                        AudioFiles.deleteFileIfExists(remove);
                    }
                }
            }
        }
    }
}
