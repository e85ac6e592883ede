/*
 * Swaps native code from a downloaded zip: the caller sets the patch version file path and the APK
 * version text first. loadPatchDirSo then unzips the zip beside itself, compares the two versions
 * and System.load's every .so found under that folder. The two static fields are read only inside
 * loadPatchDirSo, so a call made before the setters runs with no version check.
 */
package com.ralbelio.soupdate;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Java side of the SO patch: a zip of .so libraries placed beside the APK's own. Versions are
 * key=value text (local_version=1.0.0.0); a patch older than the APK is not loaded.
 */
public class GUpdateSoInterface {
    private static final String TAG = "SoUpdateLog";
    private static final String VERSION_KEY = "local_version";
    /**
     * Null means unknown; a null value on either side skips the age check.
     */
    private static String patchVerPath = null;
    private static String apkVersion = null;

    public static void setPatchVerPath(String path) {
        patchVerPath = path;
    }

    /**
     * If the text has no local_version line, apkVersion becomes null and the check is skipped.
     */
    public static void setAPKVersionBuf(String buf) throws IOException {
        apkVersion = readVersion(new StringReader(buf));
    }

    /** Unpacks the zip into its own folder and loads each .so it holds; returns those loaded. */
    public static List<String> loadPatchDirSo(Context context, String zipPath) {
        List<String> loaded = new ArrayList<String>();
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return loaded;
        }
        // The whole parent folder is scanned later, so any .so already there is loaded along with
        // the zip's.
        File dir = zip.getParentFile();
        try {
            unzip(zip, dir);
        } catch (IOException e) {
            // A failed unzip loads nothing, though entries written before the failure stay on
            // disk.
            Log.e(TAG, "unzip failed: " + e);
            return loaded;
        }
        String patchVersion = null;
        // A missing or unreadable version file leaves patchVersion null, so the libraries load
        // unchecked.
        if (patchVerPath != null && new File(patchVerPath).isFile()) {
            try (Reader reader = new FileReader(patchVerPath)) {
                patchVersion = readVersion(reader);
            } catch (IOException e) {
                Log.e(TAG, "patch version unreadable: " + e);
            }
        }
        // Example: patch 1.0.2 against APK 1.0.10 compares 2 with 10, giving -1, so nothing loads;
        // equal versions do load.
        if (patchVersion != null && apkVersion != null && compareVersion(patchVersion, apkVersion) < 0) {
            Log.i(TAG, "patch " + patchVersion + " is older than the apk " + apkVersion);
            return loaded;
        }
        List<File> libs = new ArrayList<File>();
        collectSo(dir, libs);
        for (File so : libs) {
            try {
                // One library failing to link is logged and the rest still load; the order comes
                // from listFiles, which sets none.
                System.load(so.getAbsolutePath());
                loaded.add(so.getAbsolutePath());
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "load " + so + " failed: " + e.getMessage());
            }
        }
        return loaded;
    }

    private static String readVersion(Reader reader) throws IOException {
        Properties properties = new Properties();
        properties.load(reader);
        return properties.getProperty(VERSION_KEY);
    }

    static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                File out = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String target = out.getCanonicalPath();
                // Canonical paths resolve "..", so an entry such as ../x.so lands outside dir and
                // aborts the whole unzip.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the folders of entries whose folder entry is absent from the zip or
                // comes after them.
                out.getParentFile().mkdirs();
                // FileOutputStream truncates, so a file from an earlier patch is overwritten.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk that adds every .so file in subfolders too; listFiles returns null for an
     * unreadable folder, which is skipped.
     */
    private static void collectSo(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectSo(f, out);
            } else if (f.getName().endsWith(".so")) {
                out.add(f);
            }
        }
    }
}
