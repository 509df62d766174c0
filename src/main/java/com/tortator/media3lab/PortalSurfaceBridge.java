/*
 * Renders frames that arrive on an input Surface into an app-supplied Surface, masked by an alpha
 * shape from MaskSettings, using OpenGL ES 2 on a private HandlerThread. The constructor posts
 * setUp to that thread and waits for it. setUp builds EGL, the shader program, an external texture
 * and the SurfaceTexture whose listener calls onFrame. onFrame and updateMask post draw calls,
 * which read the volatile mask and the fields used only on the GL thread. release posts tearDown
 * and then quits the thread.
 */
package com.tortator.media3lab;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the video from the input Surface into the app Surface through the portal mask. All EGL
 * and GL work runs on one HandlerThread, which is also the frame listener's handler.
 */
final class PortalSurfaceBridge {
    /**
     * When setUp has not finished in this time, the constructor releases and throws; a setUp still
     * running is then followed by the tearDown that release queues behind it.
     */
    private static final long SETUP_TIMEOUT_MS = 2000L;
    /**
     * If tearDown takes longer, release returns anyway and the teardown finishes later on the GL
     * thread.
     */
    private static final long RELEASE_TIMEOUT_MS = 500L;
    /**
     * Used when the constructor gets null: centre 0.5,0.5 at full size with a 1-pixel soft edge.
     * In the shader the outermost pixel centres get d=-0.5, so smoothstep(-1,0,-0.5)=0.5 leaves
     * the border row and column at half alpha.
     */
    private static final MaskSettings FULL_SURFACE = new MaskSettings(0.5f, 0.5f, 1f, 1f, 0f, 1f, 0f, 0f, 0f);
    /**
     * Maps the quad's clip coordinates -1..1 to 0..1 before applying the SurfaceTexture transform,
     * so the vertex (-1,-1) samples point (0,0) before the transform.
     */
    private static final String VERTEX_SHADER = """
            attribute vec4 aPosition;
            uniform mat4 uTexMatrix;
            varying vec2 vTex;
            void main() {
              gl_Position = aPosition;
              vTex = (uTexMatrix * vec4(aPosition.xy * 0.5 + 0.5, 0.0, 1.0)).xy;
            }
            """;
    /**
     * Pixels, y from the top. A rounded rectangle mixed towards an ellipse, corners cut at 45 degrees
     * by the side cut, and the outline rounded by the uncut corner radius (shrunk by it, then grown
     * back). The frame width is the soft edge inside the outline; outside is transparent black.
     */
    private static final String FRAGMENT_SHADER = """
            #extension GL_OES_EGL_image_external : require
            #ifdef GL_FRAGMENT_PRECISION_HIGH
            precision highp float;
            #else
            precision mediump float;
            #endif
            uniform samplerExternalOES uTexture;
            uniform vec2 uSize, uCenter, uHalf;
            uniform vec4 uShape;
            uniform float uFrame;
            varying vec2 vTex;
            void main() {
              vec2 p = abs(vec2(gl_FragCoord.x, uSize.y - gl_FragCoord.y) - uCenter);
              vec2 h = max(uHalf - uShape.w, vec2(0.5));
              float r = min(uShape.x, min(h.x, h.y));
              vec2 q = p - h + r;
              float rect = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
              float oval = (length(p / h) - 1.0) * min(h.x, h.y);
              float cut = (p.x + p.y - h.x - h.y + uShape.z) * 0.7071068;
              float d = max(mix(rect, oval, uShape.y), cut) - uShape.w;
              float a = 1.0 - smoothstep(-max(uFrame, 0.5), 0.0, d);
              gl_FragColor = vec4(texture2D(uTexture, vTex).rgb * a, a);
            }
            """;

    private final int width, height;
    private final HandlerThread glThread;
    private final Handler glHandler;
    /**
     * Set once by release; every posting path checks it, and draw checks it again for work queued
     * earlier.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Coalesces mask redraws: while one is queued, updateMask only swaps mask, and the queued
     * redraw reads the newest value.
     */
    private final AtomicBoolean redrawQueued = new AtomicBoolean(false);
    /**
     * Transform of the last real frame, kept so that a mask-only redraw reuses it.
     */
    private final float[] texMatrix = new float[16];
    // Per bridge, because each GL thread moves the buffer position.
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Read once per draw into a local, so one draw never mixes two settings.
     */
    private volatile MaskSettings mask;
    /**
     * Written before the latch counts down; after a timed-out wait it may still be null, and the
     * constructor treats that case as a failure too.
     */
    private volatile Throwable setupFailure;
    /**
     * Only the GL thread increments it, so the non-atomic ++ has a single writer.
     */
    private volatile int framesDrawn;

    // GL thread only; the setup latch publishes them to the constructor's thread.
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface eglSurface;
    private SurfaceTexture texture;
    private Surface inputSurface;
    private int textureId;
    private int program;
    /**
     * Stays false until the first updateTexImage succeeds, so a redraw never presents an empty
     * texture.
     */
    private boolean hasFrame;

    /**
     * Blocks until the GL thread has built the EGL context and the input Surface, at most
     * SETUP_TIMEOUT_MS. On failure or timeout everything built so far is released and it throws.
     */
    PortalSurfaceBridge(Surface appSurface, int width, int height, MaskSettings settings) {
        if (appSurface == null || !appSurface.isValid()) throw new IllegalArgumentException("App surface is invalid.");
        // Sizes below 1 become 1, so the viewport is never empty.
        this.width = Math.max(1, width); this.height = Math.max(1, height);
        mask = settings == null ? FULL_SURFACE : settings;
        glThread = new HandlerThread("JianPortalSurface");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        CountDownLatch ready = new CountDownLatch(1);
        // setUp must run on the GL thread because the context is made current there. The finally
        // opens the latch even when an Error is thrown.
        glHandler.post(() -> {
            try { setUp(appSurface); } catch (Throwable throwable) { setupFailure = throwable; } finally { ready.countDown(); }
        });
        if (!await(ready, SETUP_TIMEOUT_MS) || setupFailure != null) {
            release();
            throw new IllegalStateException("Portal surface bridge setup failed.", setupFailure);
        }
    }

    /** The same object from construction until release(). */
    Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Any thread, also after release. Only swaps the reference and queues one redraw of the last
     * frame, so a mask change shows while paused. A null is ignored.
     */
    void updateMask(MaskSettings settings) {
        if (settings == null) return;
        mask = settings;
        // After release the mask is still stored but no redraw is posted; compareAndSet lets only
        // the first caller of a burst post.
        if (released.get() || !redrawQueued.compareAndSet(false, true)) return;
        // The flag is cleared before drawing, so an update that arrives during this draw posts a
        // fresh redraw instead of being lost.
        glHandler.post(() -> { redrawQueued.set(false); draw(false); });
    }

    /**
     * Idempotent and never throws. Teardown runs on the GL thread and is awaited at most
     * RELEASE_TIMEOUT_MS; the app Surface is left to the caller.
     */
    void release() {
        if (!released.compareAndSet(false, true)) return;
        try {
            CountDownLatch done = new CountDownLatch(1);
            // post returns false once the looper is quitting; in that case there is nothing to
            // wait for.
            if (glHandler.post(() -> { try { tearDown(); } finally { done.countDown(); } })) await(done, RELEASE_TIMEOUT_MS);
            // Messages already queued, teardown included, still run before the thread ends.
            glThread.quitSafely();
        } catch (Throwable ignored) {}
    }

    /**
     * Called by the frame listener. Under Robolectric onFrameAvailable never fires, so a test calls
     * this and waits for framesDrawn() to grow. The draw itself always runs on the GL thread.
     */
    void onFrame() {
        // This check only filters new posts; a frame posted just before release is stopped by
        // draw's own check.
        if (!released.get()) glHandler.post(() -> draw(true));
    }

    int framesDrawn() {
        return framesDrawn;
    }

    private void setUp(Surface appSurface) {
        // Each object goes into a field before the next require, so a failure part-way leaves
        // tearDown able to free what already exists.
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        require(display != null && !display.equals(EGL14.EGL_NO_DISPLAY), "eglGetDisplay");
        require(EGL14.eglInitialize(display, version, 0, version, 1), "eglInitialize");
        // Eight-bit alpha is needed because the mask writes transparency into the app Surface; the
        // window bit fits eglCreateWindowSurface below.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1]; int[] count = new int[1];
        require(EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0 && configs[0] != null, "eglChooseConfig");
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        require(context != null && !context.equals(EGL14.EGL_NO_CONTEXT), "eglCreateContext");
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], appSurface, new int[] {EGL14.EGL_NONE}, 0);
        require(eglSurface != null && !eglSurface.equals(EGL14.EGL_NO_SURFACE), "eglCreateWindowSurface");
        require(EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context), "eglMakeCurrent");
        program = GLES20.glCreateProgram();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertex); GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders are only flagged here; they go with the program in tearDown.
        GLES20.glDeleteShader(vertex); GLES20.glDeleteShader(fragment);
        // count is reused as a scratch array, first for the link status and then for the generated
        // texture name.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, count, 0);
        require(count[0] != 0, "Portal program link");
        GLES20.glGenTextures(1, count, 0);
        textureId = count[0];
        // External target, because SurfaceTexture delivers frames as external images that
        // samplerExternalOES reads.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int[] parameters = {GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE};
        for (int i = 0; i < parameters.length; i += 2) GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, parameters[i], parameters[i + 1]);
        texture = new SurfaceTexture(textureId);
        // The listener runs on glHandler and goes through onFrame, so released is checked before a
        // draw is queued.
        texture.setOnFrameAvailableListener(ignored -> onFrame(), glHandler);
        inputSurface = new Surface(texture);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) throw new IllegalStateException("Portal shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    private static void require(boolean ok, String step) {
        if (!ok) throw new IllegalStateException(step + " failed.");
    }

    /**
     * GL thread only. A redraw repeats the last frame, and does nothing before the first one. Return
     * values (false under Robolectric) are not checked; a frame that throws is skipped.
     */
    private void draw(boolean newFrame) {
        if (released.get() || texture == null) return;
        try {
            // updateTexImage takes the newest buffer into textureId on the thread where its
            // context is current; the transform read next belongs to that buffer.
            if (newFrame) { texture.updateTexImage(); texture.getTransformMatrix(texMatrix); hasFrame = true; }
            if (!hasFrame) return;
            MaskSettings m = mask;
            // Shape sizes scale with the shorter side, so one fraction gives the same pixels in
            // both directions; for example 1920x1080 with roundness 0.1 gives a 108-pixel radius.
            float side = Math.min(width, height);
            GLES20.glViewport(0, 0, width, height);
            // Cleared to transparent black, so pixels outside the mask stay transparent.
            GLES20.glClearColor(0f, 0f, 0f, 0f); GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0); GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // A name missing from the program gives location -1, and GL silently ignores glUniform
            // calls for it, so a renamed uniform fails without an error.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uSize"), width, height);
            // The centre is in pixels from the top-left, matching the shader's flipped y; for
            // example y=0.25 on a 1000-pixel-high surface is 250 pixels below the top.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uCenter"), m.x * width, m.y * height);
            // Half the mask box in pixels; for example width 0.5 on 1920 gives 480.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uHalf"), m.width * width / 2f, m.height * height / 2f);
            GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uShape"),
                    m.structuralRoundness * side, m.ellipse, m.sideCut * side, m.uncutCornerRadius * side);
            // Passed in pixels, unscaled; the shader raises it to at least 0.5, so the edge is
            // never a hard step.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFrame"), m.frameWidth);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            // put left the buffer position at its end, so it is rewound before GL reads the
            // vertices.
            quad.position(0);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // A redraw gets "now" in the same System.nanoTime base the codec's frame times use.
            EGLExt.eglPresentationTimeANDROID(display, eglSurface, newFrame ? texture.getTimestamp() : System.nanoTime());
            EGL14.eglSwapBuffers(display, eglSurface);
            framesDrawn++;
        } catch (RuntimeException ignored) {}
    }

    /**
     * GL thread only; null checks cover a setup that failed part-way. The input Surface and the
     * SurfaceTexture are released even if an EGL call throws.
     */
    private void tearDown() {
        try {
            if (texture != null) texture.setOnFrameAvailableListener(null);
            if (display != null) {
                if (program != 0) GLES20.glDeleteProgram(program);
                if (textureId != 0) GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
                // Unbinding first lets the surface and context be freed now; EGL defers destroying
                // objects that are still current.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != null) EGL14.eglDestroySurface(display, eglSurface);
                if (context != null) EGL14.eglDestroyContext(display, context);
                EGL14.eglReleaseThread();
                // Android reference-counts eglInitialize/eglTerminate per display.
                EGL14.eglTerminate(display);
            }
        } catch (Throwable ignored) {
        } finally {
            // The fields are nulled so that draw's texture check returns early for any draw still
            // queued behind the teardown.
            if (inputSurface != null) inputSurface.release();
            if (texture != null) texture.release();
            display = null; context = null; eglSurface = null; texture = null; program = 0; textureId = 0;
        }
    }

    private static boolean await(CountDownLatch latch, long timeoutMs) {
        // Returns false on timeout or interrupt, and restores the interrupt flag.
        try { return latch.await(timeoutMs, TimeUnit.MILLISECONDS); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); return false; }
    }

    /**
     * Immutable. Values arrive unchecked, so each is clamped and NaN becomes the lower bound.
     * x, y, width and height are fractions of the app surface; structuralRoundness, sideCut and
     * uncutCornerRadius are fractions of its shorter side; frameWidth is the soft edge in pixels.
     */
    static final class MaskSettings {
        final float x, y, width, height, structuralRoundness, frameWidth, ellipse, sideCut, uncutCornerRadius;

        MaskSettings(float x, float y, float width, float height, float structuralRoundness,
                     float frameWidth, float ellipse, float sideCut, float uncutCornerRadius) {
            // For example x=1.4 becomes 1, NaN becomes 0, and frameWidth 100 becomes 64.
            this.x = clamp(x, 0f, 1f); this.y = clamp(y, 0f, 1f);
            this.width = clamp(width, 0f, 1f); this.height = clamp(height, 0f, 1f);
            this.structuralRoundness = clamp(structuralRoundness, 0f, 0.5f);
            this.frameWidth = clamp(frameWidth, 0f, 64f);
            this.ellipse = clamp(ellipse, 0f, 1f);
            this.sideCut = clamp(sideCut, 0f, 0.5f);
            this.uncutCornerRadius = clamp(uncutCornerRadius, 0f, 0.5f);
        }

        private static float clamp(float value, float low, float high) {
            // NaN is tested first because Math.max and Math.min would pass it through unchanged.
            return Float.isNaN(value) ? low : Math.max(low, Math.min(high, value));
        }
    }
}
