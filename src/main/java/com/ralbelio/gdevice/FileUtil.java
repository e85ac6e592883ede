/*
 * Loads, saves and interprets a device configuration in JSON, putting the results into public
 * static fields that other code reads. readContentFromLocalFile looks for the text first in the
 * app's external files directory, then in assets, then through EquipmentPO's obb reader;
 * saveContentToLocalFile and writeTxtFile write text back there. parseConfigJson takes the parsed
 * config and matches the device brand and model against screen_table. It then makes up to three
 * passes over default_screen_config to set the screen offset and "size". Last, it picks a cpu or
 * gpu level into m_strResult through getLevelResult, which may lower it one step for a project and
 * EMUI version. EquipmentPO must already hold the screen size, package name, project ID and
 * hardware strings before parseConfigJson runs.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so each result here is shared by all callers and lasts until something
 * overwrites it.
 */
public class FileUtil {

    /**
     * Level string chosen by getLevelResult. Nothing in this class clears it, so a non-empty value
     * left from an earlier call makes getLevelResult skip its generic-table lookup.
     */
    public static String m_strResult = "";
    /**
     * GPU frequency value found by parseDeviceHardwareInfoFile. An empty string means no key
     * matched, and it is never reset to empty here.
     */
    public static String m_strAndroidDeviceGpuResult = "";
    /**
     * Holds the key/value pairs from the matching screen_table "info" object, plus the "size"
     * entry that parseConfigJson writes.
     */
    public static Map<String, String> m_mapScreenInfoMsg = new HashMap();

    /**
     * Set by parseConfigScreenTable. When true, parseConfigJson still reads the coefficient and
     * offset but skips every aspect-ratio calculation, so "size" comes only from the screen_table
     * info.
     */
    public static Boolean isExistScreenInfo = false; //默认json文件 机型中是否存在
    /**
     * Last matched screen_table "info" object. It keeps the empty default, or an older match, when
     * no entry matches.
     */
    public static JSONObject allScreenInfo = new JSONObject();

    /**
     * Index in default_screen_config where the later passes of parseConfigJson resume, at this
     * value plus one. Starting from 0, or from a value left by a previous call, the project_id and
     * catch-all passes skip index 0 unless an earlier pass moved it.
     */
    private static int m_nCountJson = 0; //中断json文件 操作坐标 找最终测量准确偏移值

    //手机分辨率的 手机屏幕高度/手机屏幕宽度
    public static float defaultCoefficient = 1e-6f;
    /**
     * Offset read from the chosen default_config entry. A value of 0 after a pass makes
     * parseConfigJson try the next pass.
     */
    public static int nDefaultScreenOffSet = 0;
    /**
     * Screen aspect ratio as long side divided by short side, so it is at least 1 for any non-zero
     * size.
     */
    public static float deViceCoefficient = 1e-6f;
    /**
     * Overwrites <external files dir>/strFileName with the JSON text, because append is false.
     * When external storage is not mounted, nothing happens and nothing is logged. An exception
     * thrown here, such as from a null directory, is logged. Write errors inside writeTxtFile are
     * not logged here.
     */
    public static void saveContentToLocalFile(JSONObject content, String strFileName, Context context) {
        // 将文件内容写入本地文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String fileName = strFileName;
                String basePath = context.getExternalFilesDir("").getAbsolutePath();

                String filePath = basePath + "/" + fileName;
                writeTxtFile(filePath, content.toString(), false);
                Log.i("GBase-Device", "请求到的" + strFileName + "写入本地文件中 strFileName: " + strFileName);
            } catch (Exception exception) {
                Log.i("GBase-Device", "本地" + strFileName + "写入失败: " + exception.getMessage());
            }
        }
    }

    /**
     * Replaces the file at filePath with the JSON text, using FileWriter's platform default
     * charset instead of the explicit UTF-8 used by writeTxtFile. An IOException only prints a
     * stack trace.
     */
    public static void createLocalFile(JSONObject jsonObject, String filePath) {
        String resultJsonStr = jsonObject.toString();
        Log.i("testLog", "params: " + resultJsonStr);
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(filePath);
            fileWriter.write(resultJsonStr);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-null text from three sources in order: external files directory,
     * assets, obb. For example, with no copy in the external directory, getLocalFile returns null
     * and the assets copy is used. Null comes back only when all three sources return null.
     */
    public static String readContentFromLocalFile(Context context, String strFileName) {
        String jsonString = "";
        Log.i("GBase-Device", "读取本地ExternalFiles目录下文件" + strFileName + "\n");
        jsonString = getLocalFile(context, strFileName);
        if (null == jsonString) {
            Log.i("GBase-Device", "读取Assets目录下文件" + strFileName + "\n");
            jsonString = getAssetsFile(strFileName, context);
        }
        if (null == jsonString) {
            Log.i("GBase-Device", "读取本地obb文件" + strFileName + "\n");
            jsonString = EquipmentPO.readObbFileContent(context, strFileName);
        }
        if (null == jsonString) {
            Log.i("GBase-Device", "读取本地及Assets目录文件失败" + strFileName + "\n");
            return null;
        }
        return jsonString;
    }

    /**
     * Creates any missing parent directories and the file, then writes the text as UTF-8,
     * appending when nAppend is true and replacing the file otherwise. Every failure is swallowed,
     * so the caller cannot tell whether anything was written.
     */
    public static void writeTxtFile(String strFilePath, String strcontent, boolean nAppend) {
        // Stays true when the directory and the file already exist. A failed mkdirs or
        // createNewFile turns it false and skips the write.
        boolean bCreate = true;
        try {
            // 创建文件
            File file = new File(strFilePath);
            try {
                String strFileParents = file.getParent();
                File fileParents = new File(strFileParents);
                if (!fileParents.exists()) {
                    bCreate = fileParents.mkdirs();
                }
                if (bCreate && !file.exists()) {
                    bCreate = file.createNewFile();
                }
            } catch (Exception ee) {
            }
            if (bCreate) {
                // 将字符串写入文件
                FileOutputStream fileOutputStream = new FileOutputStream(file, nAppend);
                DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
                //以UTF-8编码格式 接收字符流
                OutputStreamWriter writer = new OutputStreamWriter(dataOutputStream, "UTF-8");
                writer.write(strcontent);
                // The flush pushes the writer's buffered characters into the byte stream before
                // that stream is closed; the writer itself is never closed.
                writer.flush();
                dataOutputStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Searches two arrays of key/value objects. It first looks in android_gpu_freq_from_cpu for a
     * key equal to device_max_freq, then in android_gpu_freq for device_runing_freq. The first
     * value found is stored in m_strAndroidDeviceGpuResult and the method returns at once.
     */
    public static void parseDeviceHardwareInfoFile(JSONObject jsonObject, String device_max_freq, String device_runing_freq) {
        try {
            JSONArray android_gpu_freq_from_cpu = null;
            android_gpu_freq_from_cpu = jsonObject.getJSONArray("android_gpu_freq_from_cpu");
            for (int i = 0; i < android_gpu_freq_from_cpu.length(); i++) {
                JSONObject android_gpu = android_gpu_freq_from_cpu.getJSONObject(i);
                Iterator<String> it = android_gpu.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key.equals(device_max_freq)) {
                        m_strAndroidDeviceGpuResult = android_gpu.getString(key);
                        Log.i("GBase-Device", "android_gpu_freq: " + m_strAndroidDeviceGpuResult);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Because the field is not cleared first, a value left by an earlier call also skips this
        // second search.
        if (m_strAndroidDeviceGpuResult.equals("")) {
            try {
                JSONArray android_gpu_freq = null;
                android_gpu_freq = jsonObject.getJSONArray("android_gpu_freq");
                for (int i = 0; i < android_gpu_freq.length(); i++) {
                    JSONObject android_gpu = android_gpu_freq.getJSONObject(i);
                    Iterator<String> it = android_gpu.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key.equals(device_runing_freq)) {
                            m_strAndroidDeviceGpuResult = android_gpu.getString(key);
                            Log.i("GBase-Device", "android_gpu_freq: " + m_strAndroidDeviceGpuResult);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the screen fields and then the device level from one parsed config object. Passes over
     * default_screen_config run in order: package_name match, then project_id match, then every
     * remaining entry. Each later pass runs only while nDefaultScreenOffSet is still 0.
     */
    public static void parseConfigJson (JSONObject jsonObject)
    {

        //根据机型获取屏幕偏移信息
        m_mapScreenInfoMsg = parseConfigScreenTable(jsonObject, EquipmentPO.getBrand(), EquipmentPO.getModel());
        // parseConfigScreenTable returns null when no model matches. An empty map keeps the later
        // put("size", ...) calls from failing.
        if (m_mapScreenInfoMsg == null) {
            m_mapScreenInfoMsg = new HashMap();
        }
        try {
            JSONObject default_config;
            // First pass: entries whose package_name array contains the current package name. A
            // missing array or missing default_config field throws, and the pass ends in the catch
            // below.
            JSONArray variableList =  jsonObject.getJSONArray("default_screen_config");
            for (int i = 0; i < variableList.length(); i++) {
                JSONObject variableInfo = variableList.getJSONObject(i);
                //根据package_name获取屏幕偏移
                if (variableInfo.has("package_name")) {
                    List<String> listName = jsonArrToList((JSONArray) variableInfo.get("package_name"));
                    //判断包名中是否有符合json文件的
                    Log.i("TESTLOG","listName  :"+listName);
                    Log.i("TESTLOG","m_strPackageName :"+EquipmentPO.getInstance().getM_strPackageName());
                    if (listName.contains(EquipmentPO.getInstance().getM_strPackageName())) {
                        default_config = variableInfo.getJSONObject("default_config");
                        Object coefficient_obj = default_config.get("coefficient");
                        Object default_screen_offset = default_config.get("default_screen_offset");
                        defaultCoefficient = Float.parseFloat(coefficient_obj.toString());
                        nDefaultScreenOffSet = Integer.parseInt(default_screen_offset.toString());
                        Log.i("GBase-Device", "package_name defaultCoefficient :"+defaultCoefficient);
                        Log.i("GBase-Device", "package_name nDefaultScreenOffSet : "+nDefaultScreenOffSet);
                        // Worked example for a 2160x1080 screen with coefficient 1.5. The ratio is
                        // 2.0, which is at least 1.5 and not above 26/12 (about 2.1667), so size =
                        // (int)(1.0 / 1.1667 * 60) = 51, stored as "51.0". A 2400x1080 screen
                        // gives 2.22, so size becomes the configured offset.
                        if (!isExistScreenInfo) {
                            if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()) {
                                deViceCoefficient = (float) EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                                // A ratio below the configured coefficient sets the offset to 0,
                                // which makes the project_id pass run next.
                                if (deViceCoefficient < defaultCoefficient) {
                                    nDefaultScreenOffSet = 0;
                                    m_mapScreenInfoMsg.put("size","0");
                                    Log.i("TESTLOG","111getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    // The break leaves the loop before m_nCountJson is updated, so
                                    // the matched entry's index is not recorded. When
                                    // isExistScreenInfo is true no break happens, and a later
                                    // matching entry overwrites the values.
                                    break;
                                } else if (deViceCoefficient > 26.0 / 12.0) {
                                    m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                                    Log.i("TESTLOG","222getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    break;
                                } else {
                                    // Maps ratios from 1 to 26/12 linearly onto 0 to 60 and
                                    // truncates to an int. The result is stored back into the
                                    // float defaultCoefficient, so the string always ends in ".0".
                                    defaultCoefficient = ((int) ((deViceCoefficient - 1) / (26.0 / 12.0 - 1) * ((double) 60)));
                                    m_mapScreenInfoMsg.put("size", String.valueOf(defaultCoefficient));
                                    Log.i("TESTLOG","333getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    break;
                                }
                            } else {
                                deViceCoefficient = (float) EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                                if (deViceCoefficient < defaultCoefficient) {
                                    nDefaultScreenOffSet = 0;
                                    m_mapScreenInfoMsg.put("size","0");
                                    Log.i("TESTLOG","111getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    break;
                                } else if (deViceCoefficient > 26.0 / 12.0) {
                                    m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                                    Log.i("TESTLOG","222getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    break;
                                } else {
                                    defaultCoefficient = ((int) ((deViceCoefficient - 1) / (26.0 / 12.0 - 1) * ((double) 60)));
                                    m_mapScreenInfoMsg.put("size", String.valueOf(defaultCoefficient));
                                    Log.i("TESTLOG","333getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    break;
                                }
                            }
                        }
                    }
                    // Reached for every package_name entry that did not break, whether or not it
                    // matched.
                    m_nCountJson = i;
                    Log.i("GBase-Device", "m_nHeightPixels : "+EquipmentPO.getInstance().getM_nHeightPixels()+
                            "m_nWidthPixels:"+ EquipmentPO.getInstance().getM_nWidthPixels());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Second pass: project_id entries after m_nCountJson. It runs when no package matched,
        // when the matched offset was 0, or when the ratio fell below the coefficient.
        if (nDefaultScreenOffSet == 0) {
            //根据项目ID获取屏幕偏移
            JSONArray variableList;
            JSONObject default_config;
            try {
                variableList = jsonObject.getJSONArray("default_screen_config");
                for (int i = m_nCountJson + 1; i < variableList.length(); i++) {
                    JSONObject variableInfo = variableList.getJSONObject(i);
                    //根据project_id获取屏幕偏移
                    if (variableInfo.has("project_id")) {
                        List<String> listName = jsonArrToList((JSONArray) variableInfo.get("project_id"));
                        //判断项目ID中是否有符合json文件的
                        Log.i("GBase-Device", "strProjectID is :"+EquipmentPO.getInstance().getM_strProjectID());
                        // This loop has no break, so the last matching project_id entry decides
                        // the final values.
                        if (listName.contains(EquipmentPO.getInstance().getM_strProjectID())) {
                            default_config = variableInfo.getJSONObject("default_config");
                            Object coefficient_obj = default_config.get("coefficient");
                            Object default_screen_offset = default_config.get("default_screen_offset");
                            defaultCoefficient = Float.parseFloat(coefficient_obj.toString());
                            nDefaultScreenOffSet = Integer.parseInt(default_screen_offset.toString());
                            Log.i("GBase-Device", "project_id defaultCoefficient :"+defaultCoefficient);
                            Log.i("GBase-Device", "project_id nDefaultScreenOffSet : "+nDefaultScreenOffSet);
                            if (!isExistScreenInfo) {
                                if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()) {
                                    deViceCoefficient = (float) EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                                    // Unlike the package pass, a single threshold applies here: a
                                    // ratio at or above the coefficient gives the configured
                                    // offset, with no interpolation.
                                    if (deViceCoefficient >= defaultCoefficient) {
                                        m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                                    } else {
                                        nDefaultScreenOffSet = 0;
                                        m_mapScreenInfoMsg.put("size","0");
                                        Log.i("TESTLOG","444getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    }
                                } else {
                                    deViceCoefficient = (float) EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                                    if (deViceCoefficient >= defaultCoefficient) {
                                        m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                                    } else {
                                        nDefaultScreenOffSet = 0;
                                        m_mapScreenInfoMsg.put("size","0");
                                        Log.i("TESTLOG","444getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                                    }
                                }
                            }
                        }
                        // Updated for every project_id entry, matched or not, so the catch-all
                        // pass starts after the last one seen.
                        m_nCountJson = i;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //循环方式获取屏幕偏移
        if (nDefaultScreenOffSet == 0)
        {
            JSONObject default_config;
            JSONArray variableList;
            try {
                // Every remaining entry is applied in turn without a filter or break, so the last
                // entry in the array sets the final values. An entry without default_config throws
                // and ends the pass, keeping whatever the previous entry set.
                variableList = jsonObject.getJSONArray("default_screen_config");
                for (int i = m_nCountJson + 1; i < variableList.length(); i++) {
                    JSONObject variableInfo = variableList.getJSONObject(i);
                    default_config = variableInfo.getJSONObject("default_config");
                    Object coefficient_obj = default_config.get("coefficient");
                    Object default_screen_offset = default_config.get("default_screen_offset");
                    defaultCoefficient = Float.parseFloat(coefficient_obj.toString());
                    nDefaultScreenOffSet = Integer.parseInt(default_screen_offset.toString());
                    Log.i("GBase-Device", "default_config defaultCoefficient :"+defaultCoefficient);
                    Log.i("GBase-Device", "default_config nDefaultScreenOffSet : "+nDefaultScreenOffSet);
                    if (!isExistScreenInfo) {
                        if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()) {
                            deViceCoefficient = (float) EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                            if (deViceCoefficient >= defaultCoefficient) {
                                m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                            } else {
                                nDefaultScreenOffSet = 0;
                                m_mapScreenInfoMsg.put("size","0");
                                Log.i("TESTLOG","555getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                            }
                        } else {
                            deViceCoefficient = (float) EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                            if (deViceCoefficient >= defaultCoefficient) {
                                m_mapScreenInfoMsg.put("size", default_screen_offset.toString());
                            } else {
                                nDefaultScreenOffSet = 0;
                                m_mapScreenInfoMsg.put("size","0");
                                Log.i("TESTLOG","555getScreenSizeOffset:"+m_mapScreenInfoMsg.get("size")+"\n");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the exact string "cpu" gives cpu priority; null or any other value checks gpu
        // first. The other table is consulted only when the first leaves m_strResult empty.
        if (TextUtils.equals("cpu", EquipmentPO.getInstance().getM_strFirstDeviceLevleJudgement())) {
            Log.i("GBase-Device", "优先通过cpu分档");
            getLevelResult("cpu", jsonObject);
            if (!TextUtils.isEmpty(m_strResult)) {
                Log.i("GBase-Device", "cpu_comparative_table: " + m_strResult);
            } else {
                getLevelResult("gpu", jsonObject);
                if (!TextUtils.isEmpty(m_strResult)) {
                    Log.i("GBase-Device", "gpu_comparative_table: " + m_strResult);
                }
            }
        } else {
            Log.i("GBase-Device", "优先通过gpu分档");
            getLevelResult("gpu", jsonObject);
            if (!TextUtils.isEmpty(m_strResult)) {
                Log.i("GBase-Device", "gpu_comparative_table: " + m_strResult);
            } else {
                getLevelResult("cpu", jsonObject);
                if (!TextUtils.isEmpty(m_strResult)) {
                    Log.i("GBase-Device", "cpu_comparative_table: " + m_strResult);
                }
            }
        }
    }

    /**
     * Chooses a level string for the cpu or gpu hardware name. A project-specific table is tried
     * first, then the first object of the generic table while the result is still empty. A
     * demotion rule may then lower the result one step. Any JSONException ends the method, and
     * m_strResult keeps whatever it held at that point.
     */
    private static void getLevelResult(String levelType, JSONObject jsonObject) {
        JSONArray cpu_comparative_table = null;
        String tableName;
        String tableProjCustomName;
        JSONArray borderCpuList = null;
        String levelFlag = null;
        try {
            if (TextUtils.equals("cpu", levelType)) {
                tableName = "cpu_comparative_table";
                tableProjCustomName = "cpu_comparative_table_proj_custom";
                // levelFlag is the hardware string used as a lookup key in every table below.
                levelFlag = EquipmentPO.getInstance().getCpuHardware();
            } else {
                tableName = "gpu_comparative_table";
                tableProjCustomName = "gpu_comparative_table_proj_custom";
                levelFlag = EquipmentPO.getInstance().getM_strGpuHardWare();
            }
            // The project table is an object keyed by project ID, each mapping hardware names to
            // levels. A hit overwrites m_strResult even when it was already set.
            if (jsonObject.has(tableProjCustomName)) {
                JSONObject comparative_table_proj_custom = jsonObject.getJSONObject(tableProjCustomName);
                Log.i("GBase-Device", "has tableProjCustomName: "+ tableProjCustomName);
                if (comparative_table_proj_custom.has(EquipmentPO.getInstance().getM_strProjectID())) {
                    Log.i("GBase-Device", "has m_strProjectID: "+ EquipmentPO.getInstance().getM_strProjectID());
                    JSONObject projId = comparative_table_proj_custom.getJSONObject(EquipmentPO.getInstance().getM_strProjectID());
                    if (projId.has(levelFlag)) {
                        m_strResult = projId.getString(levelFlag);
                        Log.i("GBase-Device", "comparative_table_proj_custom: " + m_strResult);
                    }
                }
            }
            if (TextUtils.isEmpty(m_strResult)) {
                if (jsonObject.has(tableName)) {
                    cpu_comparative_table = jsonObject.getJSONArray(tableName);
                    // Only element 0 of the generic table is consulted, and an empty array leaves
                    // the result unchanged.
                    if(cpu_comparative_table.length() > 0) {
                        JSONObject array = cpu_comparative_table.getJSONObject(0);
                        if (array.has(levelFlag)) {
                            m_strResult = array.getString(levelFlag);
                        }
                    }
                }
            }
            // Demotion requires all of these: a non-empty EMUI property, an "EMUI" entry for this
            // project, a device version below borderOS, and the hardware name listed under "cpu"
            // or "gpu".
            if (jsonObject.has("device_level_demotion_table")) {
                JSONObject demotionTable = jsonObject.getJSONObject("device_level_demotion_table");
                if (demotionTable.has(EquipmentPO.getInstance().getM_strProjectID())) {
                    JSONObject projId = demotionTable.getJSONObject(EquipmentPO.getInstance().getM_strProjectID());
                    String emUIVersion = getEMUI();
                    Log.i("GBase-Device", "emUIVersion: "+ emUIVersion);
                    if (!TextUtils.isEmpty(emUIVersion) && projId.has("EMUI")) {
                        JSONObject emui = projId.getJSONObject("EMUI");
                        String borderOS = emui.getString("borderOS");
                        Log.i("GBase-Device", "borderOS: "+ borderOS);
                        // Keeps only digits, dots and commas so that compareVersion sees numeric
                        // parts.
                        borderOS = borderOS.replaceAll("[^0-9,.]", "");
                        // Takes the text after the first underscore, for example "ab_10.1.0"
                        // becomes "10.1.0". With no underscore, indexOf gives -1 and the whole
                        // string is kept.
                        String subEmUIVersion = emUIVersion.substring(emUIVersion.indexOf("_") + 1);
                        Log.i("GBase-Device", "subEmUIVersion: "+ subEmUIVersion);
                        subEmUIVersion = subEmUIVersion.replaceAll("[^0-9,.]", "");
                        // For example, a device at "10.1.0" against a borderOS of "11.0" gives -1,
                        // so a listed "high" drops to "medium".
                        if (-1 == compareVersion(subEmUIVersion, borderOS)) {
                            borderCpuList = emui.getJSONArray(levelType);
                            if (borderCpuList.length() > 0){
                                // Each listing of the hardware name demotes once, so a name listed
                                // twice lowers the level two steps.
                                for (int k = 0; k < borderCpuList.length(); k++) {
                                    if (TextUtils.equals(borderCpuList.getString(k), levelFlag)) {
                                        if (!TextUtils.isEmpty(m_strResult)) {
                                            m_strResult = levelDemotion(m_strResult);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers a level one step: ultra to high, high to medium, and medium to low. "low" and any
     * unknown string also give "low". The parameter hides the static field of the same name, so
     * only the return value carries the change.
     */
    private static String levelDemotion(String m_strResult) {
        switch (m_strResult) {
            case "ultra":
                m_strResult = "high";
                break;
            case "high":
                m_strResult = "medium";
                break;
            case "medium":
                m_strResult = "low";
                break;
            default:
                m_strResult = "low";
                break;
        }
        return m_strResult;
    }

    //设备信息和json文件中机型信息进行获取（屏幕信息）
    private static Map<String, String> parseConfigScreenTable(JSONObject jsonObject, String strMarke, String strModel) {

        Map<String, String> bodyUpperMap = new HashMap<>();
        String deviceName = strMarke + " " + strModel;

        JSONArray screenTable;
        JSONObject info;
        JSONObject maxObject;
        try {
            screenTable =  jsonObject.getJSONArray("screen_table");
            for (int i = 0; i < screenTable.length(); i++) {
                maxObject = screenTable.getJSONObject(i);
                Object name = maxObject.get("name");
                if (name instanceof String) {
                    if (name.equals(deviceName)) {
                        info = maxObject.getJSONObject("info");
                        allScreenInfo = info;
                        Iterator<String> it = info.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            // getString turns non-string info values such as numbers into their
                            // text form.
                            bodyUpperMap.put(k, info.getString(k));
                        }
                        isExistScreenInfo = true;
                        return bodyUpperMap;
                    } else {
                        // Each non-matching entry resets the flag, so after a full scan without a
                        // match it is false. A missing screen_table leaves the flag at its
                        // previous value.
                        isExistScreenInfo = false;
                    }
                } else if (name instanceof JSONArray) {
                    List<String> listName = jsonArrToList((JSONArray) name);
                    if (listName.contains(deviceName)) {
                        info = maxObject.getJSONObject("info");
                        allScreenInfo = info;
                        Iterator<String> it = info.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            bodyUpperMap.put(k, info.getString(k));
                        }
                        isExistScreenInfo = true;
                        return bodyUpperMap;
                    } else {
                        isExistScreenInfo = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies array elements as strings. An element that getString rejects is skipped with a
     * printed trace, so the list can be shorter than the array.
     */
    private static List<String> jsonArrToList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads an asset with the platform default charset. readLine drops line breaks, so the lines
     * are joined without separators, which leaves JSON content unchanged. Returns null when the
     * asset cannot be opened or read.
     */
    public static String getAssetsFile(String strFileName, Context context) {
        StringBuilder sb2 = new StringBuilder();
        //获得AssetManager
        AssetManager am = context.getAssets();
        BufferedReader br = null;
        try {
            //使用IO流读取json文件内容
            br = new BufferedReader(new InputStreamReader(am.open(strFileName)));
            String str2;
            while ((str2 = br.readLine()) != null) {
                sb2.append(str2);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb2.toString();
    }
    /**
     * Reads the ro.build.version.emui system property through reflection on the hidden
     * android.os.SystemProperties class. Any reflection failure returns null. The caller treats
     * null and empty the same way.
     */
    public static String getEMUI() {
        String emui = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            emui = (String) method.invoke(clz, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emui;
    }
    /**
     * Compares dot-separated numeric versions and returns 1, 0 or -1. Parts are compared as
     * integers from the left; when the shared parts are equal, any positive extra part in the
     * longer version decides. For example, "10.1" vs "10.1.0" gives 0, and "9.1" vs "10.0" gives
     * -1. A non-numeric part makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        // Splitting "" yields one empty part. Setting it to "0" makes an empty version compare as
        // zero.
        if (TextUtils.isEmpty(version1Array[0])){
            version1Array[0] = "0";
        }
        if (TextUtils.isEmpty(version2Array[0])){
            version2Array[0] = "0";
        }
        Log.d("HomePageActivity", "version1Array==" + version1Array.length);
        Log.d("HomePageActivity", "version2Array==" + version2Array.length);
        int diff = 0;
        int minIndex = Math.min(version1Array.length, version2Array.length);
        Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);
        int i = 0;
        // Stops at the first unequal pair, and diff keeps that pair's difference.
        while (i < minIndex && (diff = Integer.parseInt(version1Array[i])
                - Integer.parseInt(version2Array[i])) == 0) {
            i++;
        }
        // After equal shared parts, a version with trailing zeros ranks the same as the shorter
        // one.
        if (diff == 0) {
            for (int k = i; k < version1Array.length; k++) {
                if (Integer.parseInt(version1Array[k]) > 0) {
                    return 1;
                }
            }
            for (int k = i; k < version2Array.length; k++) {
                if (Integer.parseInt(version2Array[k]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
    /**
     * Reads <external files dir>/strFileName one character at a time as UTF-8. It returns null
     * when the file is missing or an IOException occurs, which lets readContentFromLocalFile fall
     * back to assets.
     */
    private static String getLocalFile(Context context, String strFileName) {
        String strFullFileName = "";
        String strStorageDirectory = "";
        String jsonStr = "";

        try {
            // 获取应用外部文件目录
            strStorageDirectory = context.getExternalFilesDir("").getAbsolutePath();
            strFullFileName = strStorageDirectory + "/" + strFileName;
            File file = new File(strFullFileName);
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
                int ch = 0;
                StringBuilder sb = new StringBuilder();
                while ((ch = reader.read()) != -1) {
                    sb.append((char) ch);
                }
                fileReader.close();
                reader.close();
                jsonStr = sb.toString();

                // Logs the full file content each time the file is read.
                Log.i("GBase-Device", "jsonStr: " + jsonStr + "\n");
                return jsonStr;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
