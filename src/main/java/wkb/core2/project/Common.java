/*
 * Copies a file into savePath under a random UUID name with the given suffix, and returns only the
 * new name, not the full path.
 */
package wkb.core2.project;

import java.io.File;
import java.util.UUID;

import wkb.core2.util.FileUtil;

public class Common {

    public static String saveFile(File srcFile, String savePath, String suffix) {
        String saveFileName = UUID.randomUUID().toString() + suffix;
        String saveFilePath = savePath + saveFileName;
        File file = new File(saveFilePath);
        // The copy is skipped only if a file already exists at the generated path.
        if (!file.exists()) {
            FileUtil.copyFile(srcFile, saveFilePath);
        }
        return saveFileName;
    }

}
