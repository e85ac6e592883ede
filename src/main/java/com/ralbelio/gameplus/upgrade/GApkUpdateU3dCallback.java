/*
 * Turns each UpgradeCallback event into a Unity message whose method name is the event's name and
 * whose argument is a JSON object of its parameters. Init must run first so that messages have a
 * target object.
 */
package com.ralbelio.gameplus.upgrade;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each upgrade callback to the Unity game object named in Init, as
 * UnitySendMessage(gameObject, method, json).
 */
public class GApkUpdateU3dCallback implements UpgradeCallback {
	private String m_gameObject;

	public void Init(String gameObject) {
		m_gameObject = gameObject;
	}

	/**
	 * keysAndValues alternates keys and values, e.g. onDownloadChange(512, 2048) sends
	 * {"download":512,"total":2048}. A null value leaves its key out, and no pairs send {}.
	 */
	private void send(String method, Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (JSONException e) {
		}
		// Sent even when a put failed, with whatever keys were added before the failure.
		UnityPlayer.UnitySendMessage(m_gameObject, method, json.toString());
	}

	public void onUpgradeInfoResult(int code, String msg) { send("OnUpgradeInfoResult", "code", code, "msg", msg); }
	public void onDownloadStart() { send("OnDownloadStart"); }
	public void onDownloadChange(long download, long total) { send("OnDownloadChange", "download", download, "total", total); }
	public void onDownloadFinish(boolean success, String msg) { send("OnDownloadFinish", "success", success, "msg", msg); }
	public void onDownloadCancel() { send("OnDownloadCancel"); }
	public void onMD5CheckStart() { send("OnMD5CheckStart"); }
	public void onMD5CheckFinish(boolean success, String msg) { send("OnMD5CheckFinish", "success", success, "msg", msg); }
	public void onError(String msg) { send("OnError", "msg", msg); }
}
