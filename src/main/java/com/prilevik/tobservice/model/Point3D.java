/*
 * Holds a fixed x, y, z triple of doubles for a boundary point and renders it as text; there are
 * no setters, so a point cannot change once built.
 */
package com.prilevik.tobservice.model;

import java.io.Serializable;

/**
 * A boundary point, sent Java-serialized. The serialVersionUID is fixed so that the stream does
 * not depend on this class's exact shape.
 */
public class Point3D implements Serializable {
    private static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        // Each coordinate uses Java's default double text, for example Point3D{x=1.0, y=0.0,
        // z=-2.5}.
        return "Point3D{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
