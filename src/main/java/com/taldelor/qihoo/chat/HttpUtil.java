/*
 * Sends an HTTP request with a body and returns the whole response body as a UTF-8 string, or null
 * when anything fails. post encodes the string as UTF-8 and passes it to request. request sets
 * JSON headers, then applies the caller's headers. It writes the body for every method except GET
 * and DELETE, then reads the reply.
 */
package com.taldelor.qihoo.chat;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtil {

    public static String post(String url, String data, Map<String, String> headerMap) {
        String result = null;
        try {
            result = request(url, data.getBytes("utf-8"), "POST", headerMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String request(String url, byte[] bytes, String method, Map<String, String> headerMap) {
        String result = null;
        try {
            // This setting is static and applies to every HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(true);
            // 打开连接
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("connection", "Keep-Alive");

            // Caller headers are applied after the defaults, so a key such as Content-Type here
            // replaces the JSON value.
            if (headerMap != null) {
                for (String key : headerMap.keySet()) {
                    connection.setRequestProperty(key, headerMap.get(key));
                }
            }

            connection.setRequestMethod(method);
            // Five-minute read timeout; no connect timeout is set.
            connection.setReadTimeout(300000);

            if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("DELETE")) {
                connection.connect();
            }
            else {
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream outputStream = null;
                try {
                    outputStream = connection.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // For a status of 400 or above getInputStream throws, so the method returns null
            // instead of the error body.
            while ((len = connection.getInputStream().read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            connection.getInputStream().close();

            // The full body is buffered in memory before it is decoded.
            result = new String(outStream.toByteArray(), "utf-8");
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
        }

        return result;
    }

}
