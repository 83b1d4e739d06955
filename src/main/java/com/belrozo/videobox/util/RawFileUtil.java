/*
 * Writes the bytes of an Android raw resource to a file path, either given directly or built under
 * the app data directory, and can delete such a data-directory file again. Each method reports
 * success as a boolean and logs failures instead of throwing.
 */
package com.belrozo.videobox.util;

import android.content.Context;

import com.belrozo.cmmlib.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class RawFileUtil {
    private static final String TAG = "RawFileUtil";

    /**
     * When z is true and the target already exists with content, nothing is written and false is
     * returned. In every other case the file is opened for writing, which truncates it, before the
     * resource is read.
     */
    public static boolean copyRawResourceToFile(Context context, int i, String str, boolean z) {
        String str2 = str;
        if (context == null || i == 0 || str2 == null) {
            return false;
        }
        File file = new File(str2);
        if (z && file.exists() && file.length() > 0) {
            return false;
        }
        boolean z2;
        try (InputStream openRawResource = context.getResources().openRawResource(i);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // The buffer is sized from available() and filled by one read call. Only the count
            // that read returns is written; for example, a 1200-byte resource where read returns
            // 1200 writes 1200 bytes and returns true.
            byte[] bytes = new byte[openRawResource.available()];
            int read = openRawResource.read(bytes);
            if (read > 0) {
                fileOutputStream.write(bytes, 0, read);
                z2 = true;
                ZMLog.i(TAG, "copyFromRawTo, release %s success", str2);
            } else {
                // A read of zero bytes still leaves an empty file at the path, because the output
                // stream was already opened.
                z2 = false;
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "copyFromRawTo, release %s failed", str2);
            return false;
        }
        return z2;
    }

    private static boolean copyRawResourceToDataPath(Context context, int i, String str, boolean z) {
        if (context == null) {
            return false;
        }
        // A null or empty data path aborts with false before any file is touched. The resulting
        // target is dataPath + separator + str.
        String dataPath = AppUtil.getDataPath(true, true);
        if (ZmStringUtils.isEmptyOrNull(dataPath)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dataPath);
        stringBuilder.append(File.separator);
        stringBuilder.append(str);
        return copyRawResourceToFile(context, i, stringBuilder.toString(), z);
    }

    private static boolean deleteDataPathFile(Context context, String str) {
        if (context != null) {
            if (str != null) {
                String dataPath = AppUtil.getDataPath(true, true);
                if (ZmStringUtils.isEmptyOrNull(dataPath)) {
                    return false;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(dataPath);
                stringBuilder.append(File.separator);
                stringBuilder.append(str);
                File file = new File(stringBuilder.toString());
                // Only an existing file with nonzero length is deleted. For an empty or missing
                // file the method returns false and leaves any empty file in place.
                if (file.exists() && file.length() > 0) {
                    return file.delete();
                }
                return false;
            }
        }
        return false;
    }
}
