/*
 * Keeps one channel record per package in a single serialized HashMap file on external storage.
 * saveGameAppChannelInfo loads the current map, replaces that package's entry and rewrites the
 * whole file. getGameAppChannelMap reads the file back and admits only HashMap and
 * GameAppChannelInfo classes from the stream. Both methods build the path through
 * getSaveFilePathName, which also creates the directory. Failures are logged and come back as
 * false or an empty map.
 */
package com.quararex.ghome.sdk.gameapp.channel;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

public class GameAppChannelApi {
    public static final String TAG = "GameAppChannelApi";

    /**
     * 保存渠道信息到文件中
     */
    public static boolean saveGameAppChannelInfo(String packageName, int versionCode, String versionName,
                                                 String channel, String ext1, String ext2,
                                                 String ext3) {
        boolean ret = false;
        Map<String, GameAppChannelInfo> gameAppChannelMap = getGameAppChannelMap();
        // Null occurs only when the file itself holds a null object; a missing or unreadable file
        // gives an empty map instead.
        if (gameAppChannelMap == null) {
            gameAppChannelMap = new HashMap<String, GameAppChannelInfo>(0);
        }
        GameAppChannelInfo gameAppChannelInfo = new GameAppChannelInfo();
        gameAppChannelInfo.setAppPackage(packageName);
        gameAppChannelInfo.setAppVersionCode(versionCode);
        gameAppChannelInfo.setAppVersionName(versionName);
        gameAppChannelInfo.setChannel(channel);
        gameAppChannelInfo.setExt1(ext1);
        gameAppChannelInfo.setExt2(ext2);
        gameAppChannelInfo.setExt3(ext3);

        // A second save for the same package name replaces its earlier record.
        gameAppChannelMap.put(packageName, gameAppChannelInfo);
        ret = saveGameAppChannelMap(gameAppChannelMap);
        return ret;
    }

    /**
     * @return 返回空表示无游戏打包信息
     */
    public static Map<String, GameAppChannelInfo> getGameAppChannelMap() {
        Map<String, GameAppChannelInfo> map = new HashMap<String, GameAppChannelInfo>(0);
        String filePathName = getSaveFilePathName();
        // 检查失败时仍尝试读取
        boolean isExsit = true;
        try {
            isExsit = new File(filePathName).exists();
        } catch (Exception e) {
            Log.e(TAG, "check file exist exception: ", e);
        }

        if (!isExsit) {
            // A missing file yields an empty map, not null.
            return map;
        }

        FileInputStream f = null;
        ObjectInputStream s = null;
        try {
            f = new FileInputStream(filePathName);
            // The file sits on shared storage: only the map and its records are read back.
            s = new ObjectInputStream(f) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Any other class named in the stream, such as a new field type added to
                    // GameAppChannelInfo, makes readObject throw, and the method then returns the
                    // empty map.
                    if (!desc.getName().equals(HashMap.class.getName()) && !desc.getName().equals(GameAppChannelInfo.class.getName())) {
                        throw new InvalidClassException(desc.getName(), "not a channel record");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The unchecked cast is not verified here; readObject can also return null, which
            // becomes the result.
            map = (Map<String, GameAppChannelInfo>) s.readObject();

        } catch (Exception e) {
            Log.e(TAG, "read object exception: ", e);
        } finally {
            try {
                // Closing s also closes f. When opening failed and s is still null, the resulting
                // exception is swallowed.
                s.close();
            } catch (Exception e) {
                // pass
            }
            try {
                f.close();
            } catch (Exception e) {
                // pass
            }
        }

        return map;
    }

    private static boolean saveGameAppChannelMap(Map<String, GameAppChannelInfo> gameAppChannelMap) {
        boolean ret = false;
        String filePathName = getSaveFilePathName();
        FileOutputStream f = null;
        ObjectOutputStream s = null;
        try {
            // The file is overwritten in full; ret becomes true only after the write and the flush
            // both succeed.
            f = new FileOutputStream(filePathName);
            s = new ObjectOutputStream(f);
            s.writeObject(gameAppChannelMap);
            s.flush();
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "save object exception: ", e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                // pass
            }
            try {
                f.close();
            } catch (Exception e) {
                // pass
            }
        }
        return ret;
    }

    private static String getSaveFilePathName() {
        // Example: with storage root /sdcard the path is
        // /sdcard/ghome-mobile/game-app-channel.list; with an empty directory it becomes
        // /game-app-channel.list.
        String filePathName = getSaveFileDirectory() + "/game-app-channel.list";
        return filePathName;
    }

    private static String getSaveFileDirectory() {
        if (Environment.getExternalStorageDirectory() == null) {
            return "";
        }
        String directory = Environment.getExternalStorageDirectory()
                .getPath();
        if (directory == null) {
            return "";
        }
        // The result of mkdirs is ignored, so a failed mkdir only shows up later when the file is
        // opened.
        directory += "/ghome-mobile";
        try {
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.e(TAG, "mkdir: " + directory + " exception: ", e);
        }
        return directory;
    }
}
