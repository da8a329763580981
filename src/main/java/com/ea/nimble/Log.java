package com.ea.nimble;

/**
 * Nimble's logging front end over android.util.Log. A source object gives the tag: its
 * getLogSourceTitle() when it is a LogSource, else its class name. A message is formatted only
 * when arguments are given, so a plain message may hold '%'.
 */
public class Log
{
    private static String tagOf(Object source)
    {
        if (source instanceof LogSource)
        {
            return ((LogSource) source).getLogSourceTitle();
        }
        return source == null ? "Nimble" : source.getClass().getSimpleName();
    }

    private static String format(String format, Object... args)
    {
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }

    /**
     * Name of the method that called the LOGFUNC family: frame 0 is getStackTrace, 1 this method,
     * 2 the LOGFUNC helper, 3 its caller.
     */
    private static String callerName()
    {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack.length > 3 ? stack[3].getMethodName() + "()" : "?";
    }

    public static class Helper
    {
        public static void LOGV(Object source, String format, Object... args)
        {
            android.util.Log.v(tagOf(source), format(format, args));
        }

        public static void LOGW(Object source, String format, Object... args)
        {
            android.util.Log.w(tagOf(source), format(format, args));
        }

        public static void LOGE(Object source, String format, Object... args)
        {
            android.util.Log.e(tagOf(source), format(format, args));
        }

        public static void LOGFUNC(Object source)
        {
            android.util.Log.v(tagOf(source), callerName());
        }

        public static void LOGPUBLICFUNC(Object source)
        {
            android.util.Log.d(tagOf(source), callerName());
        }

        public static void LOGIS(String tag, String format, Object... args)
        {
            android.util.Log.i(tag, format(format, args));
        }

        public static void LOGWS(String tag, String format, Object... args)
        {
            android.util.Log.w(tag, format(format, args));
        }

        public static void LOGES(String tag, String format, Object... args)
        {
            android.util.Log.e(tag, format(format, args));
        }

        public static void LOGFUNCS(String tag)
        {
            android.util.Log.v(tag, callerName());
        }
    }
}
