package android.os;

parcelable CpuUsageInfo;
