/*
 * File helpers for existence checks, directory creation, byte-for-byte copying of single files and
 * whole trees, and UTF-8 string reading and writing. Both copy helpers share one private stream
 * copy that creates missing parent folders and overwrites the target.
 */
package wkb.core2.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean checkFilePathExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory2(String path) {
        // mkdirs also returns false when the directory already exists, so false does not always
        // mean failure.
        return new File(path).mkdirs();
    }

    /**
     * 复制文件，失败返回false
     */
    public static boolean copyFile(File src, String dstPath) {
        // An IOException from the copy is logged and turned into false.
        try {
            copy(src, new File(dstPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制整个目录到目标目录
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        // The target is created first, so an empty or unreadable source still leaves an empty
        // directory. listFiles gives null when src is not a readable directory, and the copy stops
        // there. Existing files are overwritten, and the first IOException ends the walk, keeping
        // what was copied so far.
        dst.mkdirs();
        File[] files = src.listFiles();
        if (files == null) return;
        for (File file : files) {
            File target = new File(dst, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, target);
            } else {
                copy(file, target);
            }
        }
    }

    private static void copy(File src, File dst) throws IOException {
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        // Both streams are closed even when a read or write fails; the 8 KB buffer copies chunk by
        // chunk until read returns -1.
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        }
    }

    /**
     * Creates parent folders; an existing file is truncated and replaced.
     */
    public static void writeString2File(String content, File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 读取文本文件，失败返回null
     */
    public static String readStringFromFile(Context context, String path) {
        try (InputStream is = new FileInputStream(path)) {
            // The buffer is sized from available() and filled until it is full or the stream ends;
            // only the bytes actually read are decoded as UTF-8.
            byte[] buf = new byte[is.available()];
            int off = 0, len;
            while (off < buf.length && (len = is.read(buf, off, buf.length - off)) != -1) {
                off += len;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file is logged and gives null.
            e.printStackTrace();
            return null;
        }
    }
}
