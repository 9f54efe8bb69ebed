/*
 * Wraps android.util.Log and printStackTrace behind the showLog constant, forwarding a call only
 * when the flag is true. With the flag false, as here, every method does nothing.
 */
package com.melreria.lib.helpers.logs;

import android.util.Log;

public class LocalLog
{
    /**
     * Setting this to true sends every LocalLog call to Logcat at its matching level.
     */
    private static final boolean showLog = false;

    public static void w(String s, String bindViewHolder)
    {
        if (showLog)
            Log.w(s, bindViewHolder);
    }

    public static void v(String s, String bindViewHolder)
    {
        if (showLog)
            Log.v(s, bindViewHolder);
    }

    public static void e(String s, String error_uploading)
    {
        if (showLog)
            Log.e(s, error_uploading);
    }

    public static void i(String s, String sucess)
    {
        if (showLog)
            Log.i(s, sucess);

    }

    public static void d(String s, String s1)
    {
        if (showLog)
            Log.d(s, s1);
    }

    public static void printStackTrace(Exception e)
    {
        if (showLog)
            e.printStackTrace();
    }
}
