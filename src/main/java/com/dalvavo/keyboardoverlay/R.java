package com.dalvavo.keyboardoverlay;

public final class R {
    private R() {}
}
