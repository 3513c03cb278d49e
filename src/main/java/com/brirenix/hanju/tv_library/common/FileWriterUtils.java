/*
 * Writes text to a file as UTF-8, creating missing parent folders first; a write error is logged
 * and turned into false.
 */
package com.brirenix.hanju.tv_library.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes text files.
 */
public class FileWriterUtils {

    /** Replaces the file's content with content (UTF-8); false when it cannot be written. */
    public static boolean writeString(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if it fails, opening the stream throws and the method
            // returns false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Null content leaves an empty file.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DebugLog.log("FileWriterUtils", "write " + path + ": " + e.getMessage());
            return false;
        }
    }
}
