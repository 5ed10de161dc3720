package com.bytedance.embedapplog.b;

/**
 * Stand-in for the ByteDance applog SDK's id check b.i: e tells whether a stored id is well
 * formed, 1 to 128 characters.
 */
public class i {

    public static boolean e(String id) {
        return id != null && id.length() >= 1 && id.length() <= 128;
    }
}
