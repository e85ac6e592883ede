/*
 * Blocking HTTP GET and form-encoded POST helpers built on HttpURLConnection, each reading the
 * entire response body into a String. They do the network I/O on the calling thread, which on
 * Android must not be the main thread. Any exception is caught and printed, and the method then
 * returns null. This includes error statuses, because getInputStream throws for 4xx and 5xx
 * responses. The POST body is built by urlParamsFormat as UTF-8 percent-encoded key=value pairs.
 */
package com.ralbelio.gdevice;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于http的get和post请求
 **/

public class HttpUtils {
    /**
     * get请求
     * @param strUrl 地址
     * @return get请求后的结果
     */
    public static String requestGet(String strUrl) {
        // Stays null unless the whole body has been read without an exception.
        String strResult = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Without an explicit charset the reader decodes with the platform default, which is
            // UTF-8 on Android.
            inputStreamReader = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                // Reads raw characters, so a multi-line body keeps its line terminators.
                builder.append(buffer, 0, count);
            }
            strResult = builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The connection is disconnected first and the reader closed afterwards, and each step
            // runs even if the read failed partway.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    /**
     * post请求
     * @param strUrl 地址
     * @param mapParam 参数
     * @return post请求后的结果
     */
    public static String httpPost(String strUrl, HashMap<String, String> mapParam) {
        String strPostParam = "";
        // A null map, or a failed encoding, leaves an empty body that is still posted.
        if (mapParam != null) {
            try {
                strPostParam = urlParamsFormat(mapParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String strResult = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // setDoOutput(true) is needed before getOutputStream can be used to send a request
            // body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");// 设置字符
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, which works here because the
            // URLEncoder output is plain ASCII.
            stream.writeBytes(strPostParam);
            stream.flush();
            // The body is flushed and closed before getInputStream, which sends the request and
            // waits for the response.
            stream.close();
            inputStreamReader = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            strResult = builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    /**
     * Percent-encodes each key and value and joins them as key=value pairs separated by &; for
     * example, {"a": "x y"} gives "a=x+y". Pairs follow the map's key iteration order, which a
     * HashMap does not fix. A null value makes URLEncoder.encode throw NullPointerException, and
     * httpPost catches only UnsupportedEncodingException around this call.
     */
    private static String urlParamsFormat(Map<String, String> params, String strCode) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for(String str : params.keySet()) {
            String key = URLEncoder.encode(str, strCode);
            String value = URLEncoder.encode(params.get(str), strCode);
            // Puts a separator before every pair except the first, so there is no leading or
            // trailing &.
            if(builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
        return builder.toString();
    }
}
