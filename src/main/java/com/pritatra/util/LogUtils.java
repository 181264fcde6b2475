/*
 * Wraps android.util.Log behind static e, w, i, d and v methods, each forwarding to one Operation
 * constant. That constant fills in a missing tag with the class tag and prefixes the message with
 * the caller's class, method and line as "[Class:method:line]". Every public method first checks
 * the compile-time constant isDebuggable; while it is false, as set here, no call logs anything.
 */
package com.pritatra.util;

import android.util.Log;

public class LogUtils {

    /**
     * Compile-time constant, so the guarded calls are compiled out when false; arguments built at
     * the call sites are still evaluated.
     */
    public final static boolean isDebuggable = false;
    /**
     * Both strings are declared in one statement; their trailing spaces separate them from the
     * names appended in invoke.
     */
    public static final String INVOKED_MESSAGE = "Invoked From ",
            CALLED_MESSAGE = "Called Is ";
    private static final String TAG = LogUtils.class.getSimpleName();

    public static void e() {
        if (isDebuggable)
            Operation.Error.output(null, null);
    }

    /**
     * The tag defaults to TAG.
     */
    public static void e(String msg) {
        if (isDebuggable)
            Operation.Error.output(null, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebuggable)
            Operation.Error.output(tag, msg);
    }

    public static void w() {
        if (isDebuggable)
            Operation.Warn.output(null, null);
    }

    public static void w(String msg) {
        if (isDebuggable)
            Operation.Warn.output(null, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebuggable)
            Operation.Warn.output(tag, msg);
    }

    public static void i() {
        if (isDebuggable)
            Operation.Info.output(null, null);
    }

    public static void i(String msg) {
        if (isDebuggable)
            Operation.Info.output(null, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebuggable)
            Operation.Info.output(tag, msg);
    }

    public static void d() {
        if (isDebuggable)
            Operation.Debug.output(null, null);
    }

    public static void d(String msg) {
        if (isDebuggable)
            Operation.Debug.output(null, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebuggable)
            Operation.Debug.output(tag, msg);
    }

    public static void v() {
        if (isDebuggable)
            Operation.Verbose.output(null, null);
    }

    public static void v(String msg) {
        if (isDebuggable)
            Operation.Verbose.output(null, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebuggable)
            Operation.Verbose.output(tag, msg);
    }

    public static void invoke(String calledFrom, String invokedFrom) {
        // Passes the whole text as the tag with a null message, so only the "[...]" location
        // becomes the log body; for example, invoke("A", "B") logs under the tag "Called Is
        // AInvoked From &B".
        if (isDebuggable)
            Operation.Debug.output(
                    CALLED_MESSAGE + calledFrom + INVOKED_MESSAGE + SYMBOL.AND
                            + invokedFrom, null);
    }

    /**
     * level indexes the array from Thread.getStackTrace, whose top frames belong to the capture
     * itself and to the logging path; output always passes 6, so any added or removed wrapper
     * frame shifts which caller is named.
     */
    private static String getStackTrace(int level) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement e = stack[level];
        String fullName = e.getClassName();
        // Keeps only the simple class name, and for a nested class the "$" part remains, e.g.
        // "com.pritatra.Foo$1" gives "Foo$1".
        String name = fullName.substring(fullName.lastIndexOf(SYMBOL.DOT) + 1);
        String method = e.getMethodName();
        int lineNo = e.getLineNumber();
        return SYMBOL.BRACKET_LEFT + name + SYMBOL.COLON + method
                + SYMBOL.COLON + lineNo + SYMBOL.BRACKET_RIGHT;
    }

    public static final class SYMBOL {
        public static final String COLON = ":";
        public static final String BRACKET_LEFT = "[";
        public static final String BRACKET_RIGHT = "]";
        public static final String SAME = "=";
        public static final String AND = "&";
        public static final String SEMI_COLON = ";";
        public static final String DOT = ".";
    }

    /**
     * One constant per log level; the five bodies differ only in the Log method they call.
     */
    private enum Operation {
        Verbose {
            void output(String tag, String msg) {
                // Calls made without a tag log under "LogUtils".
                if (tag == null)
                    tag = TAG;
                // A null message logs the location alone; otherwise the message follows the
                // closing bracket directly, e.g. "[MainActivity:onCreate:42]started".
                if (msg == null)
                    Log.v(tag, getStackTrace(6));
                else
                    Log.v(tag, getStackTrace(6) + msg);
            }
        },
        Error {
            void output(String tag, String msg) {
                if (tag == null)
                    tag = TAG;
                if (msg == null)
                    Log.e(tag, getStackTrace(6));
                else
                    Log.e(tag, getStackTrace(6) + msg);
            }
        },
        Warn {
            void output(String tag, String msg) {
                if (tag == null)
                    tag = TAG;
                if (msg == null)
                    Log.w(tag, getStackTrace(6));
                else
                    Log.w(tag, getStackTrace(6) + msg);
            }
        },
        Info {
            void output(String tag, String msg) {
                if (tag == null)
                    tag = TAG;
                if (msg == null)
                    Log.i(tag, getStackTrace(6));
                else
                    Log.i(tag, getStackTrace(6) + msg);
            }
        },
        Debug {
            void output(String tag, String msg) {
                if (tag == null)
                    tag = TAG;
                if (msg == null)
                    Log.d(tag, getStackTrace(6));
                else
                    Log.d(tag, getStackTrace(6) + msg);
            }
        };

        abstract void output(String tag, String msg);
    }
}
