package com.ralrara.cameraplugin;

import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stands for the device's ImageReader closing: as on the device, close() also releases the
 * reader's Surface, which Robolectric's reader leaves valid, so a camera still streaming into it
 * finds it released. Use with {@code @Config(shadows = ShadowClosingImageReader.class)}.
 */
@Implements(ImageReader.class)
public class ShadowClosingImageReader extends ShadowImageReader {
    @RealObject
    private ImageReader reader;

    @Implementation
    @Override
    protected void close() {
        reader.getSurface().release();
        super.close();
    }
}
