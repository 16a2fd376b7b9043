/*
 * Posts a JSON body over HttpURLConnection on a new thread per call and hands the parsed
 * ResultInfo to the callback on the main thread. request never throws: any failure, from
 * connecting to a body that is not JSON or lacks an integer code, becomes code -1 with a fixed
 * network-error message and empty data.
 */
package cn.evtelix.core.nat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON 的 POST 请求：在工作线程中发送，结果回到主线程
 */
public class VolleyRequest {

    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void post(Context context, final String url, final JSONObject params, final IRequestCallback callback) {
        // One new thread per call with no pool or queue, so concurrent calls run in parallel and
        // their callbacks come in no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultInfo result = request(url, params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static ResultInfo request(String url, JSONObject params) {
        ResultInfo result = new ResultInfo();
        HttpURLConnection conn = null;
        try {
            Logger.d("request " + url + " " + params);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null params sends {}.
            out.write((params == null ? "{}" : params.toString()).getBytes(StandardCharsets.UTF_8));
            out.close();
            // Statuses of 400 and above read the error stream, so a JSON error body from the
            // server can still be parsed.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A null stream leaves the body empty, which then fails JSON parsing and lands in the
            // catch as -1.
            while (in != null && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            String body = bytes.toString("UTF-8");
            Logger.d("response " + url + " " + body);
            JSONObject json = new JSONObject(body);
            // getInt throws when code is missing or not a number, sending even an HTTP 200 reply
            // to the failure branch.
            result.code = json.getInt("code");
            result.msg = json.optString("msg");
            Object data = json.opt("data");
            // Missing or JSON null data becomes ""; an object or array is kept as its JSON text,
            // e.g. {"token":"t"}.
            result.data = data == null || data == JSONObject.NULL ? "" : data.toString();
        } catch (Exception e) {
            Logger.e("request " + url + " failed : " + e);
            result.code = -1;
            result.msg = "网络异常，请稍后重试";
            result.data = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
