/*
 * Gives Unity two storage helpers: creating a folder under the external storage's DCIM directory,
 * and asking for the write-storage permission. Both run on the activity held by UnityPlayer. Only
 * the folder check answers Unity, through OnCheckDCIMFolder on the object named by
 * UnityObjectName.
 */
package com.belvatro.RunAndRun;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {
    public static String UnityObjectName = "AndroidUtilsObj";
    public static String[] Permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static List<String> requsetPermissions = new ArrayList<String>();
    /**
     * 创建文件夹
     */
    public static void CheckDCIMFolder(String foldername){
        // When the rationale check returns true, nothing is created and Unity gets an empty
        // string. When it returns false, which includes the case where the permission is already
        // granted, the folder is attempted.
        boolean isShowPer = UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!isShowPer){
            String  dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/DCIM/"+ foldername;
            File dirFile = new File(dirPath);
            if(!dirFile.exists()){
                // mkdirs also creates DCIM when the storage has none yet. If the folder could not
                // be created, Unity receives an empty string instead of the path.
                dirFile.mkdirs();
            }

            UnityPlayer.UnitySendMessage(UnityObjectName,  "OnCheckDCIMFolder",dirFile.isDirectory() ? dirPath : "");
        }
        else{
            UnityPlayer.UnitySendMessage(UnityObjectName,  "OnCheckDCIMFolder","");
        }
    }
    public static void RequestPermission(){
        // Cleared first, so the list only ever holds the permissions found missing by this call.
        requsetPermissions.clear();
        for(int i =0;i<Permissions.length;i++) {
            int res = UnityPlayer.currentActivity.checkSelfPermission(Permissions[i]);
            if (res != PackageManager.PERMISSION_GRANTED) {
                requsetPermissions.add(Permissions[i]);
            }
        }
        if(requsetPermissions.size()>0){
            // The whole Permissions array is requested with request code 0. The answer arrives
            // later through the activity's permission-result callback, not from this method.
            UnityPlayer.currentActivity.requestPermissions(Permissions,0);
        }
    }
}
