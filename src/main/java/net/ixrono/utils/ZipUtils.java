/*
 * Extracts ZIP archives into a directory and builds archives from a file or a directory tree. Both
 * extractors resolve each entry name against the target directory and test it with isInsideDir
 * before writing, so entries that point outside the target are not written. Unzip reads the
 * archive as a stream, while UnZipFolder walks ZipFile's entry list. zipFileAtPath writes a new
 * archive by recursing through zipSubFolder and adding each file with zipFile.
 */
package net.ixrono.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 此工具类用于压缩和解压文件（压缩包）
 */

public class ZipUtils {

    /**
     * 根据传入路径解压ZIP到文件夹
     * @param zipPath
     * @param descDir
     */
    public static void Unzip(String zipPath, String descDir) {
        // Errors opening the archive are printed and the method returns without throwing;
        // try-with-resources closes both streams.
        try (FileInputStream fileInputStream = new FileInputStream(zipPath);
             ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(fileInputStream))) {
            ZipEntry zipEntry;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // Each entry has its own try block. A failing entry, including one rejected by
                // isInsideDir, is printed and skipped, and later entries are still extracted.
                try{
                    byte[] buf = new byte[1024 * 4];
                    int readLen = 0;

                    String zipEntryName = zipEntry.getName();
                    // For example, descDir "/data/out" with entry "../x.txt" resolves to
                    // "/data/x.txt", which is outside "/data/out/", so the entry is refused.
                    if (!isInsideDir(descDir, zipEntryName)) {
                        throw new IOException("Entry is outside of the target dir: " + zipEntryName);
                    }
                    // An empty descDir means the working directory, which is the same base
                    // isInsideDir checked against.
                    File file = new File(descDir.isEmpty() ? "." : descDir, zipEntryName);
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream out = new BufferedOutputStream(fileOutputStream, 1024 * 4);
                    try {
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so this loop copies exactly one entry.
                        while ((readLen = inZip.read(buf, 0, 1024 * 4)) != -1) {
                            out.write(buf, 0, readLen);
                        }

                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike Unzip, this skips entries outside the target without a message, and a failure to open
     * the archive is thrown to the caller.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipFile zipFile = new ZipFile(zipFileString);
        try {
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];

            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();

                // Backslashes become slashes before the check, the same way getRealFileName treats
                // the name, so a name such as "..\x" is tested as the path it would be written to.
                if (!isInsideDir(outPathString, zipEntry.getName().replace("\\", "/"))) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    name = name.trim();
                    File folder = new File(outPathString.isEmpty() ? "." : outPathString, zipEntry.getName());
                    folder.mkdir();
                } else {
                    // getRealFileName creates any missing parent directories, so file entries do
                    // not depend on directory entries coming first.
                    File file = getRealFileName(outPathString, zipEntry.getName());
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    BufferedOutputStream buffOut = new BufferedOutputStream(out);
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    int len;
                    try {
                        while ((len = in.read(buffer, 0, 1024)) != -1) {
                            buffOut.write(buffer, 0, len);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        in.close();
                        buffOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // The archive is closed even when extraction throws.
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before the comparison. The trailing
     * separator on the prefix stops a sibling such as "/data/out2" from passing for the base
     * "/data/out"; an entry that resolves to the base itself is also accepted.
     */
    private static boolean isInsideDir(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir.isEmpty() ? "." : baseDir);
        String basePath = base.getCanonicalPath();
        String targetPath = new File(base, entryName).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * For example, base "/out" with name "a/b/c.txt" creates "/out/a/b" if it is missing and
     * returns "/out/a/b/c.txt"; a name with no slash is placed directly under the base.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        absFileName = absFileName.replace("\\", "/");
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                ret = new File(ret, dir);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            ret = new File(ret, dirs[dirs.length - 1]);
        } else
            ret = new File(ret, absFileName);
        return ret;
    }

    public static boolean zipFileAtPath(String sourcePath,
                                        String toLocationPath) {
        File sourceFile = new File(sourcePath);
        try {
            FileOutputStream dest = new FileOutputStream(toLocationPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            try {
                if (sourceFile.isDirectory()) {
                    // Passing the source path's length lets zipSubFolder strip "sourcePath/" from
                    // each file path. Source "/sd/docs" with file "/sd/docs/a/b.txt" gives the
                    // entry "a/b.txt".
                    zipSubFolder(out, sourceFile, sourcePath.length());
                } else {
                    zipFile(out, sourceFile, getLastPathComponent(sourcePath));
                }
            } finally {
                // Closing the ZipOutputStream writes the archive's central directory, and without
                // it the file is not a readable ZIP.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /*
     * zipping folder
     */
    private static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException {

        // The recursion goes depth-first and only files become entries, so empty directories are
        // not stored.
        File[] fileList = folder.listFiles();
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength + 1);
                zipFile(out, file, relativePath);
            }
        }
    }

    /*
     * zipping one file under the given entry name
     */
    private static void zipFile(ZipOutputStream out, File file, String entryName) throws IOException {
        final int BUFFER = 2048;
        byte data[] = new byte[BUFFER];
        try (BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), BUFFER)) {
            ZipEntry entry = new ZipEntry(entryName);
            entry.setTime(file.lastModified()); // to keep modification time after unzipping
            // putNextEntry closes any entry still open, so each call adds one complete entry.
            out.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
        }
    }

    public static String getLastPathComponent(String filePath) {
        // File.separator is used as a regex. split drops trailing empty segments, so "/a/b/" gives
        // "b", and "/" gives an empty array and therefore "".
        String[] segments = filePath.split(File.separator);
        if(segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }
}
