/*
 * Static helpers for an Android app: package lookups (whether an activity is registered, the
 * signing-certificate MD5, channel meta-data, version name, resource ids), UTF-8 text file and
 * asset reading, file appending, plain HTTP text download, and a switchable file logger. doLogger
 * asks isLoggerOpen for a flag that is computed once, forwards the text to
 * GShareLogUtils.doLogger, then appends a timestamped line to a log file on external storage
 * through writeTxtFile. getSignatureMD5 keeps its result in a static field, so after one success
 * later calls return it without touching the package manager. Most methods swallow their
 * exceptions and signal failure through null, an empty string or zero.
 */
package com.velrizo.gshare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class GShareBaseUtility {

    /**
     * This flag pairs with m_bIsCheckedLoggerFlag: once that flag is true, this field holds the
     * result of the marker-file check. Neither is ever reset, so creating or deleting the marker
     * file has no effect until the process restarts.
     */
    private static boolean m_bIsLoggerOpen = false;
    private static boolean m_bIsCheckedLoggerFlag = false;
    /**
     * An empty string means the hash has not been computed yet. Any other value is returned as is
     * by getSignatureMD5.
     */
    private static String m_strAppSignatureMD5 = "";

    /**
     * Meta-data key that getChannelID looks up in the application's manifest meta-data bundle.
     */
    private static final String APP_CHANNEL_ID_KEY = "APPLICATION_CHANNEL";


    /**
     * Only ClassNotFoundException is caught, so linkage or initializer errors raised while loading
     * the class still propagate. Class.forName either returns a class or throws, so true means the
     * class could be loaded.
     */
    public static boolean isClassExist(String className) {
        try {
            Class c = Class.forName(className);
            if (null != c)
                return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * 判断activity是否被manifest.xml注册
     *
     * @param context
     * @param className 类名
     * @return
     */
    public static boolean isActivityExist(Context context, String className) {
        // Compares against each declared activity's fully qualified name, so className must
        // include the package. The loop keeps going after a match, and the result stays false when
        // the package lookup fails.
        boolean result = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] aInfo = pi.activities;

            for (int i = 0; i < aInfo.length; ++i) {
                if (pi.activities[i].name.equals(className)) {
                    result = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the cached hash if one exists. It returns null for a null context or missing package
     * info or signatures. Otherwise it returns the MD5 of the first signature's bytes as 32
     * lowercase hex characters. On a lookup or algorithm failure it returns the still-empty cache.
     */
    public static String getSignatureMD5(Context context) {
        if (!TextUtils.isEmpty(m_strAppSignatureMD5)) {
            return m_strAppSignatureMD5;
        }
        if (null == context) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (null == pInfo) {
                return null;
            }
            Signature[] signature = pInfo.signatures;
            if (null == signature) {
                return null;
            }
            // 只取第一个签名计算MD5
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(signature[0].toByteArray());

                StringBuilder builder = new StringBuilder(40);
                for (byte b : digest) {
                    // Masking turns the signed byte into 0..255. Values below 16 have a zero high
                    // nibble and get a leading "0", so each byte yields two characters, e.g. byte
                    // 10 gives "0a" and byte -1 gives 255, which is "ff".
                    int i = b & 0xFF;
                    if (i >> 4 == 0) {
                        builder.append("0").append(Integer.toHexString(i));
                    } else
                        builder.append(Integer.toHexString(i));
                }
                // Stored in the cache so later calls skip the package lookup entirely.
                m_strAppSignatureMD5 = builder.toString().toLowerCase();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return m_strAppSignatureMD5;
    }


    /**
     * 打印日志到控制台并写到日志文件
     *
     * @param strLogger
     */
    @SuppressLint("SimpleDateFormat")
    public static void doLogger(String strLogger) {
        // When logging is off, both the console output and the file line are skipped.
        if (!isLoggerOpen()) {
            return;
        }

        GShareLogUtils.doLogger(strLogger);

        // Frame index 3 supplies the location tag, formatted like "[Foo.java:42]". With fewer than
        // four frames the tag stays empty.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String sElement = "";
        if (null != elements && 3 < elements.length) {
            StackTraceElement element = elements[3];
            if (null != element) {
                sElement = "[" + element.getFileName() + ":" + String.valueOf(element.getLineNumber()) + "]";
            }

        }

        // Without mounted external storage only the file write is skipped; the console line has
        // already been emitted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File sdCardDir = Environment.getExternalStorageDirectory();
        // A single "S" prints milliseconds unpadded, e.g. 7 ms appears as ":7", not ":007".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");

        String date = sdf.format(new Date(System.currentTimeMillis()));
        // Line shape: "[timestamp] message   [File:line]" plus a newline. The two-argument
        // writeTxtFile appends it to the end of the file.
        String str_Log = "[" + date + "] " + strLogger + "   " + sElement + "\n";
        String strPath = sdCardDir.toString();
        String strFilePath = strPath + "/GShareEngineLog.log";
        writeTxtFile(strFilePath, str_Log);
    }


    /**
     * 字符串MD5加密
     *
     * @param strOriginal
     * @return
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String EncoderByMd5(String strOriginal)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
        // characters, padding each byte like getSignatureMD5 does. A null input throws
        // NullPointerException from getBytes.
        String strEncoder = "";
        // 确定计算方法
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        if (null != md5) {
            byte[] digest = md5.digest(strOriginal.getBytes());// 加密

            StringBuilder builder = new StringBuilder(40);
            for (byte b : digest) {
                int i = b & 0xFF;
                if (i >> 4 == 0) {
                    builder.append("0").append(Integer.toHexString(i));
                } else
                    builder.append(Integer.toHexString(i));
            }
            strEncoder = builder.toString().toUpperCase();
            return strEncoder;
        }
        return "";
    }


    /**
     * 是否开启日志
     *
     * @return
     */
    private static boolean isLoggerOpen() {

        // The marker file is checked only on the first call; its result is reused afterwards.
        if (m_bIsCheckedLoggerFlag) {
            return m_bIsLoggerOpen;
        }

        // Logging is enabled purely by the existence of this marker file; its contents are never
        // read.
        File file = new File("/sdcard/GShareEngineOpenLogger.txt");
        boolean bExists = file.exists();

        m_bIsLoggerOpen = bExists;
        m_bIsCheckedLoggerFlag = true;
        return m_bIsLoggerOpen;
    }


    /**
     * 将字符串写到txt文件
     *
     * @param path    --- txt文件路径
     * @param content --- 内容
     */
    public static void writeTxtFile(String path, String content) {
        // The two-argument form always appends rather than overwrites.
        boolean bAppend = true;
        writeTxtFile(path, content, bAppend);
    }

    /**
     * Creates missing parent directories and the file, then writes the content as UTF-8. If mkdirs
     * or createNewFile returns false, nothing is written. Every exception is swallowed, so callers
     * cannot tell whether the write happened.
     */
    public static void writeTxtFile(String path, String content, boolean append) {
        try {
            File file = new File(path);
            boolean bReady = true;
            try {
                // For a bare file name getParent returns null, and new File(null) throws. The
                // empty catch keeps bReady true, so the write still goes ahead relative to the
                // working directory.
                String filePath = file.getParent();//获取文件所在的目录
                File fileDirectory = new File(filePath);
                if (!fileDirectory.exists()) {
                    bReady = fileDirectory.mkdirs();
                }
                if (bReady) {
                    if (!file.exists()) {
                        bReady = file.createNewFile();
                    }
                }
            } catch (Exception e) {

            }
            if (bReady) {
                FileOutputStream fsout = new FileOutputStream(file, append);
                try {
                    DataOutputStream dout = new DataOutputStream(fsout);
                    OutputStreamWriter writer = new OutputStreamWriter(dout, "UTF-8");
                    writer.write(content);
                    writer.flush();
                    // Closing dout closes the whole chain; the finally block still closes the file
                    // stream when write or flush throws.
                    dout.close();
                } finally {
                    fsout.close();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 读取assets下txt文件
     *
     * @param context
     * @param strFileName
     * @return
     */
    public static String readTxtFileInAssets(Context context, String strFileName) {
        // Returns null for a null context or empty name, and for any failure such as a missing
        // asset. Otherwise it returns the whole asset decoded as UTF-8, read in 64-character
        // chunks.
        if (null == context || null == strFileName || TextUtils.isEmpty(strFileName)) {
            return null;
        }
        String strResult = null;
        try {
            InputStream in = context.getAssets().open(strFileName);
            try {
                DataInputStream din = new DataInputStream(in);
                String FileEncod = "UTF-8";
                char[] buffers = new char[64];
                Reader reader = new InputStreamReader(din, FileEncod);
                int offset = 0;
                StringBuffer strbuffer = new StringBuffer();
                // read returns how many chars it filled, or -1 at the end, so only that many chars
                // of the buffer are appended.
                while ((offset = reader.read(buffers)) != -1) {
                    strbuffer.append(buffers, 0, offset);
                }
                strResult = strbuffer.toString();
                din.close();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        return strResult;
    }

    /**
     * Returns null when the file is missing or on any error (a null path throws inside the outer
     * try). Otherwise it returns the full UTF-8 contents, and "" for an empty file.
     */
    public static String readTxtFile(String filePath) {
        String result = null;
        try {
            File file = new File(filePath);
            try {
                if (!file.exists()) {
                    return result;
                }
            } catch (Exception e) {

            }
            FileInputStream in = new FileInputStream(file);
            try {
                DataInputStream din = new DataInputStream(in);
                String FileEncod = "UTF-8";
                char[] buffers = new char[64];
                Reader reader = new InputStreamReader(din, FileEncod);
                int offset = 0;
                StringBuffer strbuffer = new StringBuffer();
                while ((offset = reader.read(buffers)) != -1) {
                    strbuffer.append(buffers, 0, offset);
                }
                result = strbuffer.toString();
                din.close();
            } finally {
                in.close();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取渠道号
     *
     * @param context applicationcontext
     * @return
     */
    public static String getChannelID(Context context) {
        // Returns "" for a null context, and null when the key is absent or the package lookup
        // fails. Otherwise the meta-data value goes through toString, so an integer value such as
        // 1001 comes back as "1001".
        if (context == null) {
            return "";
        }

        String channelId = null;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(APP_CHANNEL_ID_KEY)) {
                channelId = appInfo.metaData.get(APP_CHANNEL_ID_KEY).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * 下载txt文件
     *
     * @param strUrl
     * @return
     */
    public static String downloadTxtFile(String strUrl) {
        // Returns "" for a malformed URL or any I/O error. Otherwise it returns the whole response
        // body decoded with the platform default charset. The connect timeout is 3000 ms.
        URL url = null;
        String strDownLoadlocation = "";
        try {
            url = new URL(strUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                try {
                    InputStream inputStream = conn.getInputStream();
                    try {
                        // 获取字节数组
                        byte[] getData = readInputStream(inputStream);
                        String ss = new String(getData);
                        strDownLoadlocation = ss;
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects whether the body was read or an IOException occurred while
                    // reading it.
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        return strDownLoadlocation;
    }

    /**
     * 获取本地的应用版本名称
     *
     * @param context --- context
     * @return String --- 版本名称
     */
    public static String getLocalVersionName(Context context) {
        // Returns "" when the package lookup fails.
        String localVersion = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Resolves a resource by name inside another installed package's resources. It returns 0 when
     * that package is not found or getIdentifier finds no match.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        PackageManager pm = context.getPackageManager();
        Resources resources;
        int id = 0;
        try {
            resources = pm.getResourcesForApplication(packageName);
            id = resources.getIdentifier(name, type, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * 从输入流中获取字节数组
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Reads to the end of the stream in 1 KB chunks and holds the whole body in memory.
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after it.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }


}
