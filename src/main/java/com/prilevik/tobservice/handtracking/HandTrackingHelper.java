/*
 * Keeps one process-wide helper that passes a shared-memory file descriptor to the native library,
 * which writes the supplied hand-tracking algorithm data between start and stop.
 */
package com.prilevik.tobservice.handtracking;

import com.prilevik.tobservice.model.HandStateAlg;

/**
 * 手部追踪帮助类
 */
public class HandTrackingHelper {

    /**
     * -1 means not started: start stores the descriptor, stop resets it to -1, and getAsmFd
     * reports the current value.
     */
    private int mAsmFd = -1;

    public static HandTrackingHelper getInstance() {
        return Holder.instance;
    }

    public void start(int asmFd) {
        mAsmFd = asmFd;
        nativeStart(asmFd);
    }

    public void stop() {
        mAsmFd = -1;
        nativeStop();
    }

    public int getAsmFd() {
        return mAsmFd;
    }

    /**
     * 开始对共享内存进行写入
     *
     * @param asmFd 共享内存文件描述符
     */
    public native void nativeStart(int asmFd);

    /**
     * 停止对共享内存进行写入
     */
    public native void nativeStop();

    /**
     * 传入手部追踪算法的数据到共享内存
     */
    public native void setHandTrackingHookData(HandStateAlg data);

    private static class Holder {
        private static HandTrackingHelper instance = new HandTrackingHelper();
    }

    static {
        System.loadLibrary("tobservice");
    }
}
