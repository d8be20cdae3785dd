/*
 * Static wrappers over android.util.Log that turn a tag source into a tag and drop every call when
 * DEBUG is false. Each method derives the tag with getTag and then calls the matching Log level.
 * The Throwable-only overloads log the message "stack: " along with the exception's trace.
 */
package com.common.utils;

import android.util.Log;

/**
 * Logger class
 */
public class Logger {
    /**
     * Read by every method; it is private and set to true here, so all output is on unless this
     * value is edited.
     */
    private static boolean DEBUG = true;

    /**
     * A Class gives its simple name, a String is used as is, and any other object gives its
     * runtime class's simple name, e.g. passing an App instance yields "App"; a null argument
     * throws NullPointerException at getClass().
     */
    private static String getTag(Object c) {
        String tag;
        if (c instanceof Class) {
            tag = ((Class) c).getSimpleName();
        } else if (c instanceof String) {
            tag = (String) c;
        } else {
            tag = c.getClass().getSimpleName();
        }
        return tag;
    }

    public static void v(Object c, String msg) {
        if (DEBUG) {
            Log.v(getTag(c), msg);
        }
    }

    public static void v(Object c, Throwable th) {
        if (DEBUG) {
            Log.v(getTag(c), "stack: ", th);
        }
    }

    public static void d(Object c, String msg) {
        if (DEBUG) {
            Log.d(getTag(c), msg);
        }
    }

    public static void d(Object c, Throwable th) {
        if (DEBUG) {
            Log.d(getTag(c), "stack: ", th);
        }
    }

    /**
     * With a static Class argument Java picks this overload over the Object one; both give the
     * same tag because getTag checks for Class first.
     */
    public static void d(Class<?> c, String msg) {
        if (DEBUG) {
            Log.d(getTag(c), msg);
        }
    }

    public static void d(Class<?> c, Throwable th) {
        if (DEBUG) {
            Log.d(getTag(c), "stack: ", th);
        }
    }

    public static void e(Object c, String msg) {
        if (DEBUG) {
            Log.e(getTag(c), msg);
        }
    }

    public static void e(Object c, Throwable th) {
        if (DEBUG) {
            Log.e(getTag(c), "stack: ", th);
        }
    }
    public static void e(Class<?> c, String msg) {
        if (DEBUG) {
            Log.e(getTag(c), msg);
        }
    }

    public static void e(Class<?> c, Throwable th) {
        if (DEBUG) {
            Log.e(getTag(c), "stack: ", th);
        }
    }

    public static void w(Object c, String msg) {
        if (DEBUG) {
            Log.w(getTag(c), msg);
        }
    }

    public static void w(Object c, Throwable th) {
        if (DEBUG) {
            Log.w(getTag(c), "stack: ", th);
        }
    }

    public static void w(Object c, String msg, Throwable th) {
        if (DEBUG) {
            Log.w(getTag(c), msg, th);
        }
    }

    public static void w(Class<?> c, String msg) {
        if (DEBUG) {
            Log.w(getTag(c), msg);
        }
    }

    public static void w(Class<?> c, String msg, Throwable th) {
        if (DEBUG) {
            Log.w(getTag(c), msg, th);
        }
    }

    public static void stack(Class<?> c) {
        if (DEBUG) {
            // A new, unthrown exception captures the current call stack, so this logs where
            // stack() was called from at debug level.
            Log.d(getTag(c), "", new RuntimeException("stack"));
        }
    }

    public static void stack(Object c) {
        if (DEBUG) {
            Log.d(getTag(c), "", new RuntimeException("stack"));
        }
    }
}
