package com.cyvarel.pico_openxr;

public final class R {
    private R() {
    }
}
