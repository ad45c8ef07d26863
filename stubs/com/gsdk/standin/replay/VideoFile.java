// Stand-in for the phone's video container and encoder (MediaCodec and MediaMuxer, which the host
// doesn't run): a video file is the header "GRV1", width, height and frame rate (ints), then each
// frame as its time in milliseconds (long), its length (int) and its JPEG bytes.
package com.gsdk.standin.replay;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VideoFile {
    private static final int MAGIC = 0x47525631; // "GRV1"

    public final int width;
    public final int height;
    public final int frameRate;
    public final List<Frame> frames;

    private VideoFile(int width, int height, int frameRate, List<Frame> frames) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.frames = frames;
    }

    /** The frames of a whole file; a frame cut short at the end (a recording that was never closed) is left out. */
    public static VideoFile read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException(file + " is not a video file");
            }
            int width = in.readInt();
            int height = in.readInt();
            int frameRate = in.readInt();
            List<Frame> frames = new ArrayList<>();
            try {
                while (true) {
                    long time = in.readLong();
                    byte[] image = new byte[in.readInt()];
                    in.readFully(image);
                    frames.add(new Frame(time, image));
                }
            } catch (EOFException end) {
                // Every complete frame of a recording that was never closed can still be read,
                // unlike an MP4 from MediaMuxer, which cannot be played unless stop() wrote its
                // index.
                return new VideoFile(width, height, frameRate, frames);
            }
        }
    }

    public static final class Frame {
        public final long timeMillis;
        public final byte[] jpeg;

        public Frame(long timeMillis, byte[] jpeg) {
            this.timeMillis = timeMillis;
            this.jpeg = jpeg;
        }
    }

    /** Writes a video file frame by frame. */
    public static final class Writer implements AutoCloseable {
        private final DataOutputStream out;

        public Writer(File file, int width, int height, int frameRate) throws IOException {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(MAGIC);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(frameRate);
        }

        public void write(long timeMillis, byte[] jpeg) throws IOException {
            out.writeLong(timeMillis);
            out.writeInt(jpeg.length);
            out.write(jpeg);
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }
}
