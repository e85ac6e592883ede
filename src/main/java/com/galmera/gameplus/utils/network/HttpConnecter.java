/*
 * Blocking HTTP helpers built on HttpURLConnection that return plain maps; on Android they must
 * not be called on the main thread. Each of the get and post families funnels into one full
 * overload. That overload applies the shared static timeouts, sets headers through setHeader,
 * writes any body and returns a map with "statusCode" and "data". data holds the UTF-8 body for
 * statuses 200–399 and is null otherwise. download streams a response into a ".tmp" file beside
 * the target, renames it when complete, and returns true or false instead of throwing.
 */
package com.galmera.gameplus.utils.network;

import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpConnecter {

    private static final String TAG = "HttpConnecter";

    /**
     * Values in milliseconds, read by every connection that get and post open; changing them
     * affects all later calls from any caller.
     */
    public static int connectTimeout = 10000, readTimeout = 10000;

    /**
     * Applies each caller header as a request property, replacing any earlier value under the same
     * key, then logs the full property map; a null map only skips straight to the logging.
     */
    private static void setHeader(HttpURLConnection conn,
                                  Map<String, String> headers) {
        if(headers!=null){
            for (String key: headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        Map<String, List<String>> map = conn.getRequestProperties();
        if (map!=null) {
            Log.debug(TAG, map.toString());
        }
    }

    /**
     * get数据
     */
    public static Map<String, String> get(String url)
            throws Exception {
        // An empty postParams means the GET is sent without a body.
        return get(new HashMap<String, String>(), url, "");
    }

    public static Map<String, String> get(Map<String, String> headers, String url)
            throws Exception {
        return get(headers, url, "");
    }

    /**
     * get数据
     */
    public static Map<String, String> get(Map<String, String> headers, String actionUrl, String postParams)
            throws Exception {
        Log.debug("GHome", "---GET---get---------------actionUrl: " + actionUrl);
        HttpURLConnection con;

        URL url = new URL(actionUrl);
        con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);
        con.setDoInput(true);
        // Output is enabled only for a non-empty postParams, which is then written as the body of
        // the GET; with "" or null, nothing is sent.
        con.setDoOutput(postParams != null && postParams.length() > 0);
        con.setUseCaches(false);

        con.setRequestMethod("GET");
        con.setRequestProperty("Charsert", "UTF-8");
        setHeader(con, headers);

        if (con.getDoOutput()) {
            BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream());
            bos.write(postParams.getBytes());
            bos.flush();
            bos.close();
        }
        // getResponseCode sends the request if it has not gone out yet and blocks until the status
        // line arrives; a timeout surfaces as an exception to the caller.
        int statusCode = con.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode);

        InputStream in = null;
        Map<String, String> response = new HashMap<String, String>();
        response.put("statusCode", "" + statusCode);
        try {

            // Success and redirect codes read the body, while for 4xx and 5xx the error body is
            // not read. A 404, for example, returns {statusCode "404", data null}, so callers must
            // check statusCode.
            if (statusCode >= 200 && statusCode < 400) {
                in = con.getInputStream();
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                int ch;
                StringBuilder sb = new StringBuilder();
                // The body is decoded as UTF-8, one char at a time.
                while ((ch = reader.read()) != -1) {
                    sb.append((char) ch);
                }
                Log.debug(TAG, "HTTP GET:" + actionUrl + ",Response string:" + sb.toString());

                response.put("data", sb.toString());
            } else {
                response.put("data", null);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return response;
    }

    /**
     * post
     */
    public static Map<String, String> post(Map<String, String> headers, String actionUrl, String postParams, String sign)
            throws Exception {

        HttpURLConnection con;

        URL url = new URL(actionUrl);
        con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);

        con.setRequestMethod("POST");
        con.setRequestProperty("Charset", "UTF-8");
        setHeader(con, headers);
        // Set after the caller headers, so it replaces any X-SIGNATURE the caller supplied.
        con.setRequestProperty("X-SIGNATURE", sign);

        BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream());
        Log.debug(TAG, "HTTP postStr:" + postParams);
        Log.debug(TAG, "HTTP signStr " + sign);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        bos.write(postParams.getBytes());
        bos.flush();
        bos.close();

        int statusCode = con.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + statusCode + ",url = " + actionUrl);

        InputStream in = null;
        BufferedReader br = null;
        Map<String, String> response = new HashMap<String, String>();
        response.put("statusCode", "" + statusCode);

        try {
            if (statusCode >= 200 && statusCode < 400) {
                // 读取数据
                in = con.getInputStream();
                br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so a multi-line body comes back joined without
                // newlines, unlike get, which keeps every character.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                Log.debug(TAG, "HTTP POST:" + actionUrl + ", Response string:" + sb.toString());
                response.put("data", sb.toString());
            } else {
                response.put("data", null);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (br != null) {
                br.close();
            }
        }

        return response;
    }

    /**
     * post
     */
    public static Map<String, String> post(String actionUrl, JSONObject obj, String sign)
            throws Exception {
        // The JSON object is serialized with toString() and sent as the body, together with the
        // given signature and no extra headers.
        return post(new HashMap<String, String>(), actionUrl, obj.toString(), sign);
    }

    public static Map<String, String> post(String actionUrl, JSONObject obj)
            throws Exception {
        // The empty signature is still sent, as an X-SIGNATURE header with an empty value.
        return post(new HashMap<String, String>(), actionUrl, obj.toString(), "");
    }

    /**
     * 下载文件
     */
    public static boolean download(Map<String, String> headers, File destFile, String url) {
        URL curl;

        // Returns false without touching the network when the target already exists as a
        // directory.
        if (destFile.exists() && destFile.isDirectory()) {
            return false;
        }
        // Creates any missing parent directories so the temp file can be opened.
        destFile.getParentFile().mkdirs();

        File tmpFile = new File(destFile.getAbsolutePath() + ".tmp");
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        OutputStream fos = null;

        try {
            curl = new URL(url);
            conn = (HttpURLConnection) curl.openConnection();
            // The file is requested with method POST and no body; the only headers are Charset and
            // the caller's.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            setHeader(conn, headers);
            conn.connect();

            int contentLength = conn.getContentLength();

            bis = new BufferedInputStream(conn.getInputStream());
            tmpFile.createNewFile();
            fos = new FileOutputStream(tmpFile);
            byte[] buf = new byte[1024];
            int ch;
            while ((ch = bis.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
            // The closes and disconnect after the rename are repeated in the finally block, where
            // closeQuietly and disconnect run again on the already-released objects.
            tmpFile.renameTo(destFile);
            bis.close();
            fos.close();
            conn.disconnect();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis);
            closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;

    }

    /**
     * Closes c when it is non-null and logs any IOException instead of throwing it, so cleanup in
     * finally cannot replace the method's result with an exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
