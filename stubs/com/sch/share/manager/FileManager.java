// Stand-in for WXShareMultiImage's FileManager (not served): writes a bitmap as a JPEG under the app's
// own files folder.
package com.sch.share.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class FileManager {
    public static File saveBitmap(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("share_", ".jpg", context.getFilesDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
