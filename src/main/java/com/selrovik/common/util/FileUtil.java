package com.selrovik.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    public static void createDirIfMissed(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Creates the folder if missing and a ".nomedia" file in it, so the gallery skips its images.
     */
    public static void createNomediaFileInPath(String dir) {
        createDirIfMissed(dir);
        File nomedia = new File(dir, ".nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
