/*
 * Both getters share one synchronized lazy read whose result is cached in two static fields. A
 * non-null model marks the read as done, so a failed read also stays cached as "" and is never
 * retried.
 */
package com.bytedance.frameworks.gpm.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The GPU's vendor and renderer as OpenGL ES names them, read once from a small off-screen context;
 * "" where no context can be made.
 */
public class GPUUtil {
    private static String vendor;
    private static String model;

    public static synchronized String getGPUVendor() {
        read();
        return vendor;
    }

    public static synchronized String getGPUModel() {
        read();
        return model;
    }

    private static void read() {
        if (model != null) {
            return;
        }
        // Set before any EGL call, so every early return leaves both fields at "" rather than
        // null.
        vendor = "";
        model = "";
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, new int[2], 0, new int[2], 1)) {
            return;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for an ES 2 capable config with a pbuffer surface, since there is no window to draw
        // on.
        int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        if (EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer is enough, because glGetString needs only a current context and draws
            // nothing.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (context != null && surface != null && EGL14.eglMakeCurrent(display, surface, surface, context)) {
                String glVendor = GLES20.glGetString(GLES20.GL_VENDOR);
                String glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
                vendor = glVendor == null ? "" : glVendor;
                model = glRenderer == null ? "" : glRenderer;
                // Unbinds the context before destroying it and the surface.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null) {
                EGL14.eglDestroyContext(display, context);
            }
        }
        // Terminated whether or not a config was found.
        EGL14.eglTerminate(display);
    }
}
