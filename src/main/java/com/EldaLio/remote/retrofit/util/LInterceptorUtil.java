/*
 * OkHttp interceptor that replaces the response body with a JSON string the client parses as
 * BaseData. On HTTP 200 it strips a BOM from the body. It then either rewrites the body as an
 * error record or decodes its Data field into decodeData. On any other status it asks ApiManager
 * to refresh and substitutes a failure JSON that holds the status code. The rebuilt response keeps
 * the original status and headers.
 */
package com.EldaLio.remote.retrofit.util;

import android.text.TextUtils;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.ApiManager;
import com.EldaLio.remote.retrofit.bean.BaseData;
import com.EldaLio.utils.rsa.LDes3;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LInterceptorUtil implements Interceptor {
    private final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String result;
        Response response = chain.proceed(request);
        if (response.code() == HttpURLConnection.HTTP_OK) {
            result = coverStreamtoStr(response.body().byteStream());
        } else {
            ApiManager.getInstance().refresh();
            result = "{\"Result\": false, \"Msg\": \" network error" + response.code() + "\"}";
        }
        // The original body has already been read into result, so closing it here releases it
        // before the replacement body is attached.
        response.body().close();
        ResponseBody rb = ResponseBody.create(MEDIA_TYPE, result);

//返回实际的响应
        response = response
                .newBuilder()
                .body(rb)
                .build();
        rb.close();

        return response;
    }


//处理返回值，增加成功和错误统一处理
    private String coverStreamtoStr(InputStream inputStream) {
        String body = TransformUtil.clearBom(TransformUtil.inputStreamToString(inputStream));
        try {
            JSONObject jo = new JSONObject(body);
            int code = jo.getInt("Code");
            // Codes other than 0 and 3 that have a non-empty Msg skip decoding. For example, Code
            // 5 with Msg "x" becomes a BaseData with code 5 and decodeData {"Msg":"x"}, which
            // RxHelper parses as BaseDao to get the message. Bodies that are not JSON or lack Code
            // fall through to the Gson path.
            if (code != 0 && code != 3) {
                String msg = jo.getString("Msg");
                if (!TextUtils.isEmpty(msg)) {
                    BaseData tempBaseDao = new BaseData();
                    tempBaseDao.setCode(code);
                    tempBaseDao.setMsg(msg);
                    tempBaseDao.setDecodeData("{\"Msg\":" + JSONObject.quote(msg) + "}");
                    Gson gson = new Gson();
                    return gson.toJson(tempBaseDao);
                }
            }
        } catch (JSONException e) {
        }
        Gson gson = new Gson();
        BaseData baseData = gson.fromJson(body, BaseData.class);
        String temp = "";
        try {
            // Decoding is tried with SECRETTOKEN plus appKey, then with EncryptToken plus appKey.
            // If both throw, decodeData stays the empty string.
            temp = LDes3.decode(baseData.getData().toString(), AppConfig.SECRETTOKEN + AppConfig.appKey);
        } catch (Exception ex) {
            try {
                temp = LDes3.decode(baseData.getData().toString(), AppConfig.EncryptToken + AppConfig.appKey);//fall back to the other token
            } catch (Exception e) {
            }
        }
        baseData.setDecodeData(temp);
        return gson.toJson(baseData);
    }
}
