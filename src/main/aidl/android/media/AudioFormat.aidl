package android.media;

parcelable AudioFormat;
