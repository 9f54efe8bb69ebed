/*
 * The public methods i, e, v, d, w, wtf and both printStackTrace overloads have empty bodies, so
 * calls to them produce no output. The private writeToFile appends timestamped text to
 * DecisionMaker.txt in a DecisionMaker folder on external storage, and creates the folder and the
 * file when they are absent.
 */
package com.melreria.decision_maker.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class LocalLog {

    private static void writeToFile(String data) {
        // The timestamp is prefixed with no separator or newline after it.
        data = DateFormat.getDateTimeInstance().format(new Date()) + data;
        FileOutputStream logFile = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DecisionMaker/");

            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    i("Decision Maker : ", "");
                }
            }

            File file = new File(dir, "DecisionMaker" + ".txt");

            if (!file.exists()) {
                if (file.createNewFile()) {
                    i("Decision Maker : ", "");
                }
            }

            // Integer division truncates, so 1023 bytes counts as 0 KB.
            long fileSizeInKB = file.length() / 1024;

            // Check file size. Flush File if file size grater than 1MB.
            if (fileSizeInKB > 1000) {
                // Past 1000 KB the file is deleted and this entry is dropped, so the next call
                // starts a fresh file.
                if (file.delete()) {
                    i("Decision Maker : ", "");
                }
                return;
            }

            // Passing true opens the file in append mode, so earlier entries are kept.
            logFile = new FileOutputStream(file, true);
            logFile.write(data.getBytes());
        } catch (IOException e) {
            printStackTrace(e);
        } finally {
            if (logFile != null) {
                try {
                    logFile.close();
                } catch (IOException e) {
                    printStackTrace(e);
                }
            }
        }
    }

    public static void i(String className, String message) {
    }

    public static void e(String className, String message) {
    }

    public static void printStackTrace(Exception e) {
    }

    public static void printStackTrace(Throwable e) {
    }

    public static void v(String className, String message) {
    }

    public static void d(String className, String message) {
    }

    public static void w(String className, String message) {
    }

    public static void wtf(String className, String message) {
    }
}
