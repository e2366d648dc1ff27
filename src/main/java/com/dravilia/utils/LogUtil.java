/*
 * Writes error, info and debug messages under one tag, each prefixed by the caller's simple class
 * name, but only when isDebug is true; while it is false every call does nothing.
 */
package com.dravilia.utils;

import android.util.Log;

public class LogUtil {

    private static boolean isDebug = false;
    private static final String TAG = "READER";

    public static void e(Object o, String msg) {
        if (isDebug) {
            String cName = getClassName(o);
            Log.e(TAG, cName + " " + msg);
        }
    }

    public static void i(Object o, String msg) {
        if (isDebug) {
            String cName = getClassName(o);
            Log.i(TAG, cName + " " + msg);
        }
    }

    public static void d(Object o, String msg) {
        if (isDebug) {
            String cName = getClassName(o);
            Log.d(TAG, cName + " " + msg);
        }
    }

    private static String getClassName(Object o) {
        Class<? extends Object> c = o.getClass();
        String[] tmp = c.getName().split("\\.");
        // Takes the text after the last dot, e.g. com.dravilia.utils.LogUtil gives LogUtil; o must
        // be non-null.
        return tmp[tmp.length - 1];
    }

}
