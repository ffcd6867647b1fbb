/*
 * Java-serialization store for objects in files: writeObject and readObject are a pair, and
 * fileIsExists and delFile check for or remove the same file. readObject returns null on any
 * failure and writeObject swallows its errors, so callers learn of problems only through that
 * null. getRealFilePath works apart from the rest, mapping a picked uri to a path.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and reads Serializable objects (form drafts) in files, and resolves picked file uris.
 */
public class FilePersistenceUtils {

    public static boolean fileIsExists(File file) {
        return file != null && file.exists();
    }

    /**
     * The object stored in the file, or null when it cannot be read.
     */
    public static Object readObject(Context context, File file) {
        // Declared outside try so that finally can close it even when reading fails.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller casts the result. A class changed in a way that breaks serialization
            // compatibility since writing makes this fail, and null is returned.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // null is returned both for a missing or damaged file and for a stored null, so use
            // fileIsExists to tell them apart.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void writeObject(Context context, Object object, File file) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream empties any existing file first. A failed write can leave a partial
            // file, which readObject later reports as null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The object and everything it references must be Serializable, or this throws
            // NotSerializableException, which is caught below.
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void delFile(File file) {
        if (file != null && file.exists()) {
            // The result of delete is ignored.
            file.delete();
        }
    }

    /**
     * File path of a file:// or content:// uri, or null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks only for the DATA column, which holds a file path when the provider has
                // one.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The index is -1 when the provider has no DATA column, and the path then
                    // stays null. Any other scheme also gives null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closed in finally so that a failed query does not leave the cursor open.
                    cursor.close();
                }
            }
        }
        return path;
    }
}
