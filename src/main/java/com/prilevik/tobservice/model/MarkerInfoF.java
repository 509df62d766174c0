/*
 * Holds the same fields as MarkerInfo, with position and rotation narrowed to float. convert maps
 * a MarkerInfo array to an array of this type.
 */
package com.prilevik.tobservice.model;

/**
 * Float copy of MarkerInfo, built locally by convert. It is not transported.
 */
public class MarkerInfoF {
    public int id;
    public long timestamp;
    public float x;
    public float y;
    public float z;
    public float rw;
    public float rx;
    public float ry;
    public float rz;

    /**
     * Converts element by element. A null array gives null, and a null element stays null.
     */
    public static MarkerInfoF[] convert(MarkerInfo[] infos) {
        if (infos == null) return null;
        // Same length and index order as the input, so result[i] always matches infos[i].
        MarkerInfoF[] result = new MarkerInfoF[infos.length];
        for (int i = 0; i < infos.length; i++) {
            MarkerInfo in = infos[i];
            if (in == null) continue;
            MarkerInfoF out = new MarkerInfoF();
            out.id = in.id;
            out.timestamp = in.timestamp;
            // Casting double to float rounds to the nearest float: 0.1 becomes about
            // 0.10000000149, and values beyond float range become infinity. id and timestamp are
            // copied unchanged.
            out.x = (float) in.x;
            out.y = (float) in.y;
            out.z = (float) in.z;
            out.rw = (float) in.rw;
            out.rx = (float) in.rx;
            out.ry = (float) in.ry;
            out.rz = (float) in.rz;
            result[i] = out;
        }
        return result;
    }
}
