/*
 * Gives one method per server endpoint, each a thin call to the private post, which builds the
 * form fields, takes the service's Observable and subscribes the caller's subscriber after thread
 * switching and RxHelper.handleFunc. Endpoints without a uid argument send no uid field; the rest
 * forward the caller's uid or user code. Each call method returns the Subscription so callers can
 * unsubscribe. downLoadImage stands apart: it fetches a bitmap with its own OkHttp client and
 * reports through IMomentsImageCallback instead of a Subscriber.
 */
package com.EldaLio.remote.retrofit.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.ApiManager;
import com.EldaLio.remote.retrofit.RxHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every call posts the encrypted parameters to "sdk/NAME" on the SDK's server, with the app id and,
 * after login, the user's uid. The decrypted Data reaches the subscriber on the main thread.
 */
public class RetrofitUtil {
    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static RetrofitUtil instance = null;

    public interface IMomentsImageCallback {
        void imageSuccess(Bitmap bitmap);

        void imageFailed(String errorMsg);
    }

    /**
     * Synchronized so two threads calling first at once still create a single instance.
     */
    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    /**
     * Example: post("login", d, null, s) posts to "sdk/login" with only the fields data=d and
     * appId. observeOn comes before flatMap, so handleFunc and the subscriber both run on the main
     * thread while the request itself runs on an io thread.
     */
    private Subscription post(String path, String data, String uid, Subscriber<String> subscriber) {
        Map<String, String> fields = new HashMap<>();
        fields.put("data", data);
        fields.put("appId", AppConfig.appId);
        // A null uid leaves the key out entirely rather than sending an empty value.
        if (uid != null) {
            fields.put("uid", uid);
        }
        return ApiManager.getInstance().getService().post("sdk/" + path, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxHelper.handleFunc())
                .subscribe(subscriber);
    }

    /**
     * init through forgetPassword pass a null uid, so their requests carry only data and appId.
     */
    public Subscription init(String param, Subscriber<String> subscriber) {
        return post("init", param, null, subscriber);
    }

    public Subscription uploadCrashLog(String param, Subscriber<String> subscriber) {
        return post("uploadCrashLog", param, null, subscriber);
    }

    public Subscription login(String param, Subscriber<String> subscriber) {
        return post("login", param, null, subscriber);
    }

    public Subscription register(String param, Subscriber<String> subscriber) {
        return post("register", param, null, subscriber);
    }

    public Subscription verifyCode(String param, Subscriber<String> subscriber) {
        return post("verifyCode", param, null, subscriber);
    }

    public Subscription codeLogin(String param, Subscriber<String> subscriber) {
        return post("codeLogin", param, null, subscriber);
    }

    public Subscription forgetPassword(String param, Subscriber<String> subscriber) {
        return post("forgetPassword", param, null, subscriber);
    }

    /**
     * bindPhone through roleOnLine forward the caller's uid unchanged; a null uid still omits the
     * field.
     */
    public Subscription bindPhone(String param, String uid, Subscriber<String> subscriber) {
        return post("bindPhone", param, uid, subscriber);
    }

    public Subscription bindAccount(String param, String uid, Subscriber<String> subscriber) {
        return post("bindAccount", param, uid, subscriber);
    }

    public Subscription phoneChangesPwd(String param, String uid, Subscriber<String> subscriber) {
        return post("phoneChangesPwd", param, uid, subscriber);
    }

    public Subscription order(String param, String uid, Subscriber<String> subscriber) {
        return post("order", param, uid, subscriber);
    }

    public Subscription pay(String param, String uid, Subscriber<String> subscriber) {
        return post("pay", param, uid, subscriber);
    }

    public Subscription addUnionCard(String param, String uid, Subscriber<String> subscriber) {
        return post("addUnionCard", param, uid, subscriber);
    }

    public Subscription roleInfo(String param, String uid, Subscriber<String> subscriber) {
        return post("roleInfo", param, uid, subscriber);
    }

    public Subscription roleOnLine(String data, String uid, Subscriber<String> subscriber) {
        return post("roleOnLine", data, uid, subscriber);
    }

    /**
     * getShare, shareLog and getPublicAccountCode send the caller's userCode under the same uid
     * field name.
     */
    public Subscription getShare(String params, String userCode, Subscriber<String> subscriber) {
        return post("getShare", params, userCode, subscriber);
    }

    public Subscription shareLog(String params, String userCode, Subscriber<String> subscriber) {
        return post("shareLog", params, userCode, subscriber);
    }

    public Subscription getPublicAccountCode(String params, String userCode, Subscriber<String> subscriber) {
        return post("getPublicAccountCode", params, userCode, subscriber);
    }

    /**
     * fuseLogin sends no uid, like the calls near the top.
     */
    public Subscription fuseLogin(String data, Subscriber<String> subscriber) {
        return post("fuseLogin", data, null, subscriber);
    }

    /**
     * Fetches an image; the callback runs on the main thread.
     */
    public Subscription downLoadImage(Activity activity, final String url, final IMomentsImageCallback callback) {
        // fromCallable defers the blocking download until subscription, and subscribeOn moves it
        // to an io thread; a new OkHttpClient is built for each image.
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                // try-with-resources closes the body stream once decoding ends; decodeStream
                // returns null for bytes it cannot decode, which onNext handles.
                try (InputStream in = response.body().byteStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the callable, such as a failed connection, ends up
                        // here with the same message as an undecodable image.
                        callback.imageFailed("图片加载失败");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Null means the response bytes could not be decoded as an image, which
                        // includes an error status whose body is not an image.
                        if (bitmap != null) {
                            callback.imageSuccess(bitmap);
                        } else {
                            callback.imageFailed("图片加载失败");
                        }
                    }
                });
    }
}
