/*
 * Copies, deletes and zips files, moving bytes in 8 KB chunks and walking folder trees depth
 * first. Copy and zip log an IOException and return false instead of throwing; delete reports only
 * whether the top entry went away.
 */
package com.brirenix.hanju.tv_library.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Copying, deleting and zipping files.
 */
public class FileUtils {

    public static boolean copyFile(File src, File dest) {
        // FileOutputStream truncates dest, and try-with-resources closes both streams even when a
        // read or write fails, so a failed copy can leave dest holding part of src.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            // Only n bytes are written because the last chunk is usually shorter than the buffer.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            DebugLog.log("FileUtils", "copy " + src + ": " + e.getMessage());
            return false;
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only folders recurse, and their children go
        // first because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Zips the file, or the files of the folder, at srcPath into zipPath. */
    public static boolean zip(String srcPath, String zipPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // Entry names start at the source's own name: a folder "logs" holding "a.txt" gives
            // the entry "logs/a.txt".
            addToZip(zos, src, src.getName());
            return true;
        } catch (IOException e) {
            DebugLog.log("FileUtils", "zip " + srcPath + ": " + e.getMessage());
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String name) throws IOException {
        // A folder adds no entry of its own, so an empty folder leaves nothing in the archive.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(zos, child, name + "/" + child.getName());
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                zos.write(buf, 0, n);
            }
        }
        zos.closeEntry();
    }
}
