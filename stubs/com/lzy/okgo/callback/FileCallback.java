// Stand-in for OkGo 3's FileCallback: writes the body to destFileDir/destFileName, making the folder.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream body) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes the whole body at once, reporting no download progress, unlike OkGo's
            // FileCallback, which does.
            body.transferTo(out);
        }
        return file;
    }
}
