/*
 * Checks, end to end through an OkHttp client, how the SDK handles server answers. through builds
 * a client whose last interceptor returns a fixed reply in place of the network, so
 * LInterceptorUtil sees that status and body before Gson parses the result into BaseData. handle
 * passes a BaseData to RxHelper.handleFunc and records what it emits. The tests set the static
 * AppConfig keys first, because the decoded data depends on them.
 */
package com.EldaLio.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.ApiManager;
import com.EldaLio.remote.retrofit.RxHelper;
import com.EldaLio.remote.retrofit.bean.BaseData;
import com.EldaLio.remote.retrofit.util.LInterceptorUtil;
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

/** The protocol's rules: the two keys, a leading BOM, and the interceptor's non-200 path. */
public class ProtocolRulesTest extends SdkTest {

    /** The body the client's pipeline makes of an HTTP answer (status, body) from the server. */
    private BaseData through(int status, String body) throws Exception {
        // Interceptors run in the order they were added, so LInterceptorUtil wraps the stub. The
        // stub answers without calling proceed, so no connection is made and the URL only has to
        // parse.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LInterceptorUtil())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(status).message("x").body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        String out = client.newCall(new Request.Builder().url("http://127.0.0.1/sdk/init").build()).execute().body().string();
        return new Gson().fromJson(out, BaseData.class);
    }

    /**
     * Subscribes a TestSubscriber to the observable that RxHelper.handleFunc returns for data, so
     * a test can assert the emitted values.
     */
    private TestSubscriber<String> handle(BaseData data) {
        TestSubscriber<String> ts = new TestSubscriber<>();
        RxHelper.handleFunc().call(data).subscribe(ts);
        return ts;
    }

    /**
     * Builds the JSON envelope with Code, Msg and Data fields. msg and data are inserted without
     * escaping, so they must not contain quotes or backslashes.
     */
    private static String answer(int code, String msg, String data) {
        return "{\"Code\":" + code + ",\"Msg\":\"" + msg + "\",\"Data\":\"" + data + "\"}";
    }

    @Test
    public void dataIsDecodedWithTheAppKeyOrElseTheLoginToken() throws Exception {
        AppConfig.appKey = "k9";
        AppConfig.EncryptToken = "tokenAfterLogin";
        // before is encrypted with SECRETTOKEN plus the app key, and after with the login token
        // plus the app key. The third answer uses a key that neither one builds, and its decoded
        // data is expected to be empty.
        String before = LDes3.encode("{\"a\":\"初始化\"}", AppConfig.SECRETTOKEN + "k9");
        String after = LDes3.encode("{\"b\":1}", "tokenAfterLogin" + "k9");
        assertEquals("{\"a\":\"初始化\"}", through(200, answer(0, "ok", before)).getDecodeData());
        // A leading U+FEFF byte-order mark is added to check that the answer still parses and
        // decodes to the login-token payload.
        TestSubscriber<String> ts = handle(through(200, "\uFEFF" + answer(0, "ok", after)));
        ts.assertValue("{\"b\":1}");
        assertEquals("", through(200, answer(0, "ok", LDes3.encode("x", "someone else"))).getDecodeData());
    }

    @Test
    public void otherHttpStatusRebuildsTheService() throws Exception {
        // The service is captured before the 502 answer. assertNotSame then shows that the non-200
        // path replaced ApiManager's service instead of keeping it.
        ApiManager.ApiService before = ApiManager.getInstance().getService();
        through(502, "<html>bad gateway</html>");
        assertNotSame(before, ApiManager.getInstance().getService());
    }
}
