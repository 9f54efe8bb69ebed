/*
 * Static file helpers for size and existence checks, for building timestamped image or video paths
 * in the public Pictures folder, and for splitting names and extensions out of path strings. They
 * also build a local path for shared images and read an asset as text. The methods keep no state,
 * and getOfflinePathForShareImages combines getSDCardPathForStoreImages with getFileName.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.melreria.decision_maker.constants.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private static final String TAG = "FileUtils";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static boolean isFileSizeLessThan5MB(String filePath) {

        double fileSizeInKB = fileSizeInKB(filePath);

        // A missing file reads as 0 KB, so it fails along with an empty file. The upper limit is
        // inclusive, so exactly 5120 KB passes.
        if (fileSizeInKB <= 0 || fileSizeInKB > 5 * 1024) {
            return false;
        }

        return true;
    }

    public static double fileSizeInKB(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The size is kept fractional, so 1536 bytes gives 1.5.
            return file.length() / 1024.0;
        }
        return 0.0;

    }

    public static boolean isFileExist(String filePath) {
        boolean retVal = false;
        try {
            File file = new File(filePath);
            retVal = file.exists();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
        return retVal;
    }

    /**
     * Create a file Uri for saving an image or video
     */
    public static Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // The result is null when the folder cannot be created or when type is neither media
        // constant.
        if (mediaFile == null) {
            return null;
        }
        return Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video
     */
    public static File getOutputMediaFile(int type) {


        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "HARMONY");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                LocalLog.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The current time in milliseconds names the file, so two calls in the same millisecond
        // return the same path. Only the path is built; no file is created on disk.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "HARMONY_IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "HARMONY_VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public static String getFileName(String path) {
        String filename = "";
        // Backslashes become slashes so Windows-style paths split too: C:\img\a.png gives "a.png".
        // A trailing slash gives an empty name.
        path = path.replaceAll("\\\\", "/");
        int index = path.lastIndexOf("/");

        if (index >= 0) {
            filename = path.substring(index + 1);
        } else {
            filename = path;
        }
        LocalLog.d(TAG, "File name = " + filename);
        return filename;
    }

    public static String getImageFileExtension(String path) {
        String ext = "";
        int index = path.lastIndexOf('.');
        // The test index > 0 ignores a dot in the first position, so ".png" has no extension.
        // "JPG" maps to "jpeg" regardless of case.
        if (index > 0) {
            ext = path.substring(index + 1);
        }

        if ("jpg".equalsIgnoreCase(ext)) {
            ext = "jpeg";
        }

        return ext;
    }


    public static String getFileExtension(String path) {
        String ext = "";
        int index = path.lastIndexOf('.');
        if (index > 0) {
            ext = path.substring(index + 1);
        }
        return ext;
    }

    public static String getOfflinePathForShareImages(Context context, int conflictId, String serverPathImage) {
        // The path is the external files dir, then STORED_IMAGE_DIRECTORY, then Share, then the
        // conflict id, then the last segment of the server path.
        String path = getSDCardPathForStoreImages(context) + "/" + AppConstants.STORED_IMAGE_DIRECTORY
                + "/Share/" + conflictId + "/" + FileUtils.getFileName(serverPathImage);
        return path;
    }


    public static String getSDCardPathForStoreImages(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String readFromAssets(Context context, String file) {
        String jsonData = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open(file)));

            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();

            // readLine strips line terminators, so lines are joined with no separator. Any failure
            // returns the empty string, because jsonData is set only after the full read.
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            jsonData = sb.toString();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
        return jsonData;
    }
}
