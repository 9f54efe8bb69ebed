package com.melreria.decision_maker.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {
    /**
     * Lines are joined without separators, so "a" and "b" on two lines come back as "ab". The
     * platform default charset is used, which is UTF-8 on Android.
     */
    public static String readFromAssets(Context context, String file) throws IOException {
        StringBuilder returnString = new StringBuilder();
        BufferedReader input = null;
        try {
            // Every IOException is logged and passed on to the caller, so a missing file or a read
            // error is reported rather than returned as text.
            AssetManager assets = context.getAssets();
            input=new BufferedReader(new InputStreamReader(assets.open(file)));
            String line = null;
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        }
        catch (IOException e) {
            // read errors are logged and passed on to the caller
            LocalLog.printStackTrace(e);
            throw e;
        }
        finally {
            {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LocalLog.printStackTrace(e);
                    }
                }
            }
        }
        return returnString.toString();
    }
}
