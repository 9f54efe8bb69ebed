/*
 * Exports a ConflictVersion as a JSON file named after its title, writing into a Harmony/Conflict
 * folder under the app cache directory and reporting the outcome with a toast. The constructor
 * must run first, because it sets the shared static folder path and loads localized texts from
 * ConflictResourcesSingleton. The export proceeds only when external storage reports mounted and
 * writable, and otherwise returns silently. A private helper lists a directory's files.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileStorageUtil {

    /**
     * This field is static, so each new instance overwrites the path that every instance uses.
     */
    private static String filepath = "";
    private Context mContext;
    private ConflictResources conflictResources;

    public FileStorageUtil(Context context) {
        mContext = context;
        filepath = mContext.getCacheDir().getAbsolutePath() + File.separator + "Harmony" + File.separator + "Conflict";
        // This call must come before the field read below, because the toast text for a successful
        // export comes from that object.
        ConflictResourcesSingleton.getInstance(mContext);
        conflictResources = ConflictResourcesSingleton.mConflictResources;

    }


    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageAvailable() {
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted read-only */
    private boolean isExternalStorageReadOnly() {
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public void exportFileStorage(ConflictVersion conflictVersion) {

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            FileOutputStream fos = null;


            String json = new Gson().toJson(conflictVersion);

            try {
                // An empty JSON string skips the write and shows the alert_export_conflict text
                // instead.
                if (!TextUtils.isEmpty(json)) {
                    File file = new File(filepath);
                    // The result of mkdirs is not checked, so a folder that cannot be created
                    // surfaces as an exception when the stream below is opened.
                    file.mkdirs();
                    // A null title throws inside toFileName, and the catch block only logs it.
                    file = new File(filepath, toFileName(conflictVersion.getTitle()));

                    fos = new FileOutputStream(file);

                    String data = json;
                    fos.write(data.getBytes());//writing json to file
                    fos.close();

                    Toast.makeText(mContext, conflictVersion.getTitle() + " " + conflictResources.getExportDecisionFromSDCARDOrGoogleDriveSuccess(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.alert_export_conflict), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
    }


    /**
     * Turns a title into a single file name that stays inside the export folder.
     */
    private static String toFileName(String title) {
        // Replacing both '/' and the platform separator keeps the name a single path segment:
        // "a/b" becomes "a_b", and "." or ".." become "_" or "__".
        String name = title.replace('/', '_').replace(File.separatorChar, '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    private File[] getFileListfromSDCard(File dir) {
        String state = android.os.Environment.getExternalStorageState();
        List<String> lstFile = new ArrayList<String>();
        // The directory's listing is returned only when storage is mounted and dir is a directory.
        // In every other case the method returns null.
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {

            if (dir.isDirectory()) {
                File file[] = dir.listFiles();

                for (File tmp : file) {
                    lstFile.add(tmp.getName());
                }

                return file;
            }
        }

        return null;
    }

}
