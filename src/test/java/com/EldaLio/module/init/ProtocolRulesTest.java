package com.EldaLio.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.ApiManager;
import com.EldaLio.remote.retrofit.RxHelper;
import com.EldaLio.remote.retrofit.bean.BaseData;
import com.EldaLio.remote.retrofit.util.LInterceptorUtil;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.rsa.LDes3;
import com.google.gson.Gson;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.observers.TestSubscriber;
import testsupport.SdkTest;

/** The protocol's rules: the two keys, the interceptor's paths and RxHelper's codes. */
public class ProtocolRulesTest extends SdkTest {

    /** The body the client's pipeline makes of an HTTP answer (status, body) from the server. */
    private BaseData through(int status, String body) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LInterceptorUtil())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(status).message("x").body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        String out = client.newCall(new Request.Builder().url("http://127.0.0.1/sdk/init").build()).execute().body().string();
        return new Gson().fromJson(out, BaseData.class);
    }

    private TestSubscriber<String> handle(BaseData data) {
        TestSubscriber<String> ts = new TestSubscriber<>();
        RxHelper.handleFunc().call(data).subscribe(ts);
        return ts;
    }

    private static String answer(int code, String msg, String data) {
        return "{\"Code\":" + code + ",\"Msg\":\"" + msg + "\",\"Data\":\"" + data + "\"}";
    }

    @Test
    public void dataIsDecodedWithTheAppKeyOrElseTheLoginToken() throws Exception {
        AppConfig.appKey = "k9";
        AppConfig.EncryptToken = "tokenAfterLogin";
        String before = LDes3.encode("{\"a\":\"初始化\"}", AppConfig.SECRETTOKEN + "k9");
        String after = LDes3.encode("{\"b\":1}", "tokenAfterLogin" + "k9");
        try {
            LDes3.decode(after, AppConfig.SECRETTOKEN + "k9");
            fail("a wrong key must throw");
        } catch (Exception expected) {
        }
        assertEquals("{\"a\":\"初始化\"}", through(200, answer(0, "ok", before)).getDecodeData());
        TestSubscriber<String> ts = handle(through(200, "\uFEFF" + answer(0, "ok", after)));
        ts.assertValue("{\"b\":1}");
        assertEquals("", through(200, answer(0, "ok", LDes3.encode("x", "someone else"))).getDecodeData());
    }

    @Test
    public void errorCodesCarryTheMessageAndSevenMarksTheEmulator() throws Exception {
        assertEquals("应用不存在", handle(through(200, answer(1, "应用不存在", "ignored")))
                .getOnErrorEvents().get(0).getMessage());
        assertEquals("isEmulator:模拟器", handle(through(200, answer(7, "模拟器", "ignored")))
                .getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void codeThreeDecodesItsDataAndReportsRemoteLogin() throws Exception {
        AppConfig.appKey = "k3";
        String data = LDes3.encode("{\"Msg\":\"账号在别处登录\"}", AppConfig.SECRETTOKEN + "k3");
        LSDK.getInstance().handler.removeMessages(LSDK.REMOTE_LOGIN);
        TestSubscriber<String> ts = handle(through(200, answer(3, "x", data)));
        assertEquals("账号在别处登录", ts.getOnErrorEvents().get(0).getMessage());
        assertTrue(LSDK.getInstance().handler.hasMessages(LSDK.REMOTE_LOGIN));
        LSDK.getInstance().handler.removeMessages(LSDK.REMOTE_LOGIN);
    }

    @Test
    public void otherHttpStatusGivesANetworkErrorBodyAndRebuildsTheService() throws Exception {
        ApiManager.ApiService before = ApiManager.getInstance().getService();
        BaseData data = through(502, "<html>bad gateway</html>");
        assertNotSame(before, ApiManager.getInstance().getService());
        assertEquals(0, data.getCode());
        assertNull(data.getData());
        assertNull(data.getDecodeData());
        handle(data).assertValue(null);
    }
}
