/*
 * Carries four int settings of a cast video stream through a Parcel: writeToParcel flattens them
 * as four ints, and CREATOR reads them back in the same width, height, frameRate, bitRate order. A
 * new field must therefore go in at the same position in both places, or every later value is read
 * into the wrong field.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video format for screen casting, sent as a Parcelable. writeToParcel and CREATOR must keep the
 * same field order.
 */
public class PicoCastMediaFormat implements Parcelable {
    public int width;
    public int height;
    public int frameRate;
    public int bitRate;

    @Override
    public int describeContents() {
        // Only plain ints are written and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(frameRate);
        dest.writeInt(bitRate);
    }

    public static final Creator<PicoCastMediaFormat> CREATOR = new Creator<PicoCastMediaFormat>() {
        @Override
        public PicoCastMediaFormat createFromParcel(Parcel in) {
            PicoCastMediaFormat format = new PicoCastMediaFormat();
            format.width = in.readInt();
            format.height = in.readInt();
            format.frameRate = in.readInt();
            format.bitRate = in.readInt();
            return format;
        }

        @Override
        public PicoCastMediaFormat[] newArray(int size) {
            return new PicoCastMediaFormat[size];
        }
    };
}
