/*
 * Plain holder of four public fields with no parcel or JSON form. toString lists all four in
 * declaration order.
 */
package com.prilevik.tobservice.model;

/**
 * State of the large-space quick mode. length, width and originType are only filled while status
 * is true.
 */
public class LargeSpaceQuickModeInfo {
    public boolean status;
    public int length;
    public int width;
    public int originType;

    @Override
    public String toString() {
        return "LargeSpaceQuickModeInfo{" +
                "status=" + status +
                ", length=" + length +
                ", width=" + width +
                ", originType=" + originType +
                '}';
    }
}
