/*
 * Builds a device-profile report and posts it in the background. sendReport joins its four string
 * arguments into a code and fills a JSON object with package, API level, project id, hardware and
 * screen values read from EquipmentPO, GDeviceInterface, ScreenFit and FileUtil. A new thread then
 * sends the code and the JSON text as form parameters through HttpUtils.httpPost to
 * m_strSubmitUrl. Callers reach it through one lazily created shared instance.
 */
package com.ralbelio.gdevice;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSubmit
{
	private static EventSubmit _instance;
	static public EventSubmit getInstance()
	{
		if(_instance == null)
		{
			_instance = new EventSubmit();
		}
		return _instance;
	}
	// Report server address; tests and the start point it at the stand-in server on 127.0.0.1.
	public static String m_strSubmitUrl="http://203.0.113.15:8080";
	public void sendReport(String strType,String strAction,String strCodePosString,String strEnv)
	{
		// An empty message makes the check before the msg field skip it, so no msg key is sent.
		sendReport(strType,strAction,strCodePosString,strEnv,"");
		
	}
	public void sendReport(String strType,String strAction,String strCodePosString,String strEnv, String strMsg)
	{
		// Plain concatenation with no separator, so "a","b","c","d" gives "abcd".
		final String strCode = strType+strAction+strCodePosString+strEnv;

		JSONObject object=new JSONObject();
		// If any put throws, the remaining fields are skipped and the partly filled object is
		// still sent.
		try
		{
			object.put("packagename", EquipmentPO.getInstance().getM_strPackageName());
			object.put("apilevel", EquipmentPO.getSdkAPILevel());
			object.put("platform", "android");
			// Uses "109" when the stored project id is null or empty.
			object.put("projectid",TextUtils.isEmpty( EquipmentPO.getInstance().getM_strProjectID()) ?"109":EquipmentPO.getInstance().getM_strProjectID());
			object.put("device",EquipmentPO.getBrand()+ " " + EquipmentPO.getModel());
			object.put("cpu",EquipmentPO.getInstance().getCpuHardware());
			object.put("gpu",EquipmentPO.getInstance().getM_strGpuHardWare());
			object.put("mem",EquipmentPO.getInstance().getTotalMemory());
			object.put("disk",EquipmentPO.getInstance().getTotalStorage());
			object.put("screenheight",	GDeviceInterface.getScreenSizeOffset());
			object.put("isnotchscreen",ScreenFit.m_isNotchScreen);
			object.put("resolution",EquipmentPO.getInstance().getM_strResolution());
			object.put("dpi",EquipmentPO.getInstance().getM_nDpi());
			object.put("defaultheight",FileUtil.nDefaultScreenOffSet);
			// strMsg must not be null here.
			if ( strMsg.length() > 0 ) {
				object.put("msg",strMsg);
			}
		}
		catch (JSONException e)
		{
		}
		final String strInfo = object.toString();
		// Each call starts its own thread and returns at once. A null reply produces no log.
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> paramsMap=new HashMap<>();
				paramsMap.put("code", strCode);
				paramsMap.put("info",strInfo);
				String strReturn=HttpUtils.httpPost(m_strSubmitUrl,paramsMap);
				if(strReturn!=null)
				{
					Log.i("GBase-Device","sendPostAsync onResponse:"+strReturn);
				}
				
			}
		});
		t.start();
				
	
	}
}
