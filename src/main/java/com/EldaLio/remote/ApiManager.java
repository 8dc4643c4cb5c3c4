/*
 * Lazily builds and caches one Retrofit ApiService behind a synchronized singleton. getService
 * builds the service on first use through refresh. Each run of refresh makes a new OkHttpClient
 * and Retrofit and replaces the cached service.
 */
package com.EldaLio.remote;

import com.EldaLio.common.LApplication;
import com.EldaLio.remote.retrofit.bean.BaseData;
import com.EldaLio.remote.retrofit.converter.DecodeConverterFactory;
import com.EldaLio.remote.retrofit.util.LInterceptorUtil;
import com.EldaLio.utils.LUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Holds the Retrofit service of the SDK's server. The address is the application's meta-data
 * "okHost", read each time the service is built.
 */
public class ApiManager {
    private static ApiManager instance = null;
    private ApiService service;

    public interface ApiService {
        /**
         * Every call is a form-encoded POST. encoded = true lets the path keep its slashes, so
         * "a/b" is appended to the base URL as a/b rather than being escaped.
         */
        @FormUrlEncoded
        @POST("{path}")
        Observable<BaseData> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> fields);
    }

    /**
     * Synchronizing on the class stops two threads from each creating an instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Both this method and refresh are synchronized, so a caller never reads the field while
     * another thread is replacing it.
     */
    public synchronized ApiService getService() {
        if (service == null) {
            refresh();
        }
        return service;
    }

    /**
     * Builds the service again, so the next call reads the server address anew.
     */
    public synchronized void refresh() {
        // Connecting gives up after 10 seconds and reading after 15, and every request passes
        // through LInterceptorUtil.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new LInterceptorUtil())
                .build();
        // Retrofit rejects a base URL whose path does not end in "/", so the okHost meta-data
        // needs that trailing slash. Replies are converted through DecodeConverterFactory.
        service = new Retrofit.Builder()
                .baseUrl(LUtils.getMeteData(LApplication.getAppContext(), "okHost"))
                .client(client)
                .addConverterFactory(DecodeConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
