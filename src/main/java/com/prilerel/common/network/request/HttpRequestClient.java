/*
 * Posts form data to the fusion server on a new thread per request and delivers the result on the
 * main thread. post does the HTTP exchange, parse turns the JSON envelope into a BaseBean with
 * Data converted to the requested class, and deliver routes that bean to the ResultHandler. Any
 * exception from post or parse becomes onFailure, and there is no retry.
 */
package com.prilerel.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.EldaLio.utils.LUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.model.protocol.params.BaseParams;
import com.prilerel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 融合服务器的请求：地址为 meta-data "okHost" 加 path，参数以表单 POST，
 * 结果在主线程回调
 */
public class HttpRequestClient {

    public static <T> void sendPostRequest(String path, BaseParams params, final Class<T> clazz, final ResultHandler<T> handler) {
        final String url = LUtils.getMeteData(handler.context, "okHost").replaceAll("/+$", "") + path;
        final String form = params.toForm();
        // A plain thread per call, with no pool or cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean = null;
                Throwable error = null;
                try {
                    bean = parse(post(url, form), clazz);
                } catch (Exception e) {
                    error = e;
                }
                deliver(handler, bean, error);
            }
        }).start();
    }

    private static <T> void deliver(final ResultHandler<T> handler, final BaseBean bean, final Throwable error) {
        // Posting to the main looper means every callback runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // On failure only onFailure is called, not onResponse.
                if (error != null) {
                    handler.onFailure(error);
                    return;
                }
                // onResponse sees every parsed reply, including Result false. onSuccess follows
                // only when Result is true, and its data is null if Data was missing or JSON null.
                handler.onResponse(bean);
                if (bean.isResult()) {
                    // The unchecked cast matches because parse converted Data with the same clazz.
                    handler.onSuccess((T) bean.getData());
                }
            }
        });
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each have their own 15-second limit.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, even another 2xx, becomes an IOException with the code
            // appended, for example "network error500".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("network error" + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until end of stream, holding the whole body in memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on both success and failure, closing the connection either way.
            conn.disconnect();
        }
    }

    private static BaseBean parse(String body, Class<?> clazz) {
        // The body must be a JSON object with a boolean Result and a string Msg. If either is
        // missing, the resulting exception is delivered as onFailure. Data is optional.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        JsonElement data = json.get("Data");
        return new BaseBean(json.get("Result").getAsBoolean(), json.get("Msg").getAsString(),
                data == null || data.isJsonNull() ? null : new Gson().fromJson(data, clazz));
    }

    /**
     * onResponse 收到每个应答，Result 为 true 时再以解析好的 Data 调 onSuccess；
     * 网络或解析出错时调 onFailure
     */
    public static abstract class ResultHandler<T> {
        protected final Context context;

        public ResultHandler(Context context) {
            this.context = context;
        }

        public void onResponse(BaseBean result) {
        }

        public abstract void onSuccess(T data);

        public void onFailure(Throwable error) {
            // By default this only logs; override it to react to failures.
            LogUtil.e("request error: " + error);
        }
    }
}
