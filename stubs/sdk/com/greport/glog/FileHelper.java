/*
 * Stand-in for the report SDK's FileHelper: reads a local text file.
 */
package com.greport.glog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** The file's text without surrounding blanks, or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
