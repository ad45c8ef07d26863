// Stand-in for the phone's screen capture (MediaProjection, its consent screen and a virtual
// display, which the host doesn't run): it draws the game activity's window on the main thread at
// the frame rate, scaled, and writes each frame with its time (the main clock, from the start) to a
// VideoFile.
package com.gsdk.standin.replay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public final class ScreenCapture {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View window;
    private final int width;
    private final int height;
    private final long frameMillis;
    private final VideoFile.Writer writer;
    private final long startTime;
    private IOException failure;
    private volatile boolean running = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long time = SystemClock.uptimeMillis() - startTime;
            try {
                writer.write(time, drawWindow());
            } catch (IOException e) {
                failure = e;
                running = false;
                return;
            }
            main.postDelayed(this, frameMillis);
        }
    };

    /** Starts at once: the first frame is drawn on the main thread's next turn. */
    public ScreenCapture(Activity activity, File file, int frameRate, float scale) throws IOException {
        window = activity.getWindow().getDecorView();
        width = Math.max(1, Math.round(window.getWidth() * scale));
        height = Math.max(1, Math.round(window.getHeight() * scale));
        frameMillis = 1000L / Math.max(1, frameRate);
        writer = new VideoFile.Writer(file, width, height, frameRate);
        startTime = SystemClock.uptimeMillis();
        main.post(frame);
    }

    /** Milliseconds since the start, by the main clock that times the frames. */
    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - startTime;
    }

    /** Stops drawing and closes the file (on the main thread, as the frames are written); a failed write is thrown here. */
    public void stop() throws IOException {
        running = false;
        main.removeCallbacks(frame);
        writer.close();
        if (failure != null) {
            throw failure;
        }
    }

    private byte[] drawWindow() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) Math.max(1, window.getWidth()), height / (float) Math.max(1, window.getHeight()));
        // Only this activity's view tree is drawn, so other windows such as dialogs and the status
        // bar never appear, unlike a MediaProjection virtual display, which mirrors the whole
        // screen.
        window.draw(canvas);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        bitmap.recycle();
        return jpeg.toByteArray();
    }
}
