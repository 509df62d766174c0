/*
 * Describes one area as a type code plus an ordered list of 3D boundary points added one at a
 * time; it uses Java serialization rather than Parcelable.
 */
package com.prilevik.tobservice.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LargeSpaceBoundsInfo implements Serializable {
    public static final int TYPE_CUSTOMIZE_SECURITY_ZONE = 1;  // 自定义安全区域
    public static final int TYPE_OBSTACLE = 2;  // 障碍物
    public static final int TYPE_IN_SITU_SAFETY_ZONE = 10;    // 原位安全区域

    /**
     * Meant to hold a TYPE_ constant; it stays 0, which matches none of them, until setType is
     * called.
     */
    private int type;
    private List<Point3D> bounds;

    public LargeSpaceBoundsInfo() {
        this.bounds = new ArrayList<>();
    }

    public void addPoint3D(Point3D point) {
        bounds.add(point);
    }

    /**
     * Returns the internal list itself, so changes made through it alter this object.
     */
    public List<Point3D> getBounds() {
        return bounds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LargeSpaceBoundsInfo{" +
                "type=" + type +
                ", bounds=" + bounds +
                '}';
    }
}
