package com.prilevik.tobservice.interfaces;

interface IFileCopyCallback {
    void onCopyFinished(int resultCode);
}
