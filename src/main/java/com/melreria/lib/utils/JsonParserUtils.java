/*
 * Reads a bundled asset file whole into a string, for JSON parsing elsewhere; the stream is closed
 * on both success and failure.
 */
package com.melreria.lib.utils;

import android.content.Context;

import com.melreria.lib.helpers.logs.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonParserUtils {

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String getJSONFromAsset(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1, writing only read bytes so a short
            // last chunk adds nothing stale.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decoding once all bytes are gathered keeps a UTF-8 character split across two chunks
            // intact.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LocalLog.printStackTrace(e);
            return null;
        }
    }
}
