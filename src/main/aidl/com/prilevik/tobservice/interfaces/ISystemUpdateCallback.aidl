package com.prilevik.tobservice.interfaces;

interface ISystemUpdateCallback {
    void onUpdateStatus(int status);
}
