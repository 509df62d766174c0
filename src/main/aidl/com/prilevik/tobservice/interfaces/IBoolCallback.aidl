package com.prilevik.tobservice.interfaces;

interface IBoolCallback {
    void callBack(boolean result);
}
