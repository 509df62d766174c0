package com.ralrara.cameraplugin;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/**
 * Stands for the device's ImageReader image memory: Robolectric's image has no planes, so this
 * shadow gives it one plane, a direct buffer of width * height * 4 bytes (RGBA_8888).
 * Use with {@code @Config(shadows = ShadowImagePlane.class)}.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowImagePlane extends ShadowImageReader.ShadowSurfaceImage {
    private Image.Plane[] planes;

    @Implementation
    protected Image.Plane[] getPlanes() {
        if (planes == null) {
            final int rowStride = getWidth() * 4;
            final ByteBuffer buffer = ByteBuffer.allocateDirect(rowStride * getHeight());
            planes = new Image.Plane[] {new Image.Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            }};
        }
        return planes;
    }
}
