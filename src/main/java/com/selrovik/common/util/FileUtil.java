package com.selrovik.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Makes the folder the file at path goes in, and returns that folder.
     */
    public static File parentFolder(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return parent;
    }

    /**
     * Creates the empty file, and its folder when missing.
     */
    public static boolean createNewFile(File file) {
        parentFolder(file.getAbsolutePath());
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteDir(String dir) {
        return dir != null && deleteDir(new File(dir));
    }

    /**
     * Deletes the folder with all it holds (or the file).
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean renameTo(File src, File dst) {
        return renameTo(src, dst, false);
    }

    /**
     * Moves the file or folder src to dst, making dst's folder when missing. A dst that exists
     * is replaced when overwrite is set, else the move fails.
     */
    public static boolean renameTo(File src, File dst, boolean overwrite) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        if (dst.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteDir(dst);
        }
        parentFolder(dst.getAbsolutePath());
        if (src.renameTo(dst)) {
            return true;
        }
        // Across file systems a file is copied instead.
        return src.isFile() && copy(src.getAbsolutePath(), dst.getAbsolutePath()) && src.delete();
    }

    /**
     * Copies the file, making the target's folder when missing.
     */
    public static boolean copy(String src, String dst) {
        File from = new File(src);
        if (!from.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            return save(dst, in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utility.close(in);
        }
    }

    public static boolean saveFile2SDcard(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        parentFolder(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utility.close(out);
        }
    }

    /**
     * Writes the stream to the file at path, making its folder when missing.
     */
    static boolean save(String path, InputStream in) throws IOException {
        parentFolder(path);
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } finally {
            Utility.close(out);
        }
    }
}
