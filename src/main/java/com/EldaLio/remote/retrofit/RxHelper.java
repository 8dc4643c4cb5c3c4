/*
 * Turns a decoded BaseData response into an Observable of strings. Code 0 emits getDecodeData once
 * and then completes. Any other code parses that same string as BaseDao and fails with an Error
 * carrying its message.
 */
package com.EldaLio.remote.retrofit;

import com.EldaLio.remote.bean.BaseDao;
import com.EldaLio.remote.retrofit.bean.BaseData;
import com.EldaLio.sdk.LSDK;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxHelper {
    /**
     * Meant for flatMap on a BaseData stream. Failures are raised as java.lang.Error rather than
     * Exception, so ProgressSubscriber.onError passes getMessage straight to the listener instead
     * of mapping it to a generic text.
     */
    public static Func1<BaseData, Observable<String>> handleFunc() {
        return new Func1<BaseData, Observable<String>>() {
            @Override
            public Observable<String> call(BaseData tBaseData) {
                if (tBaseData.getCode() == 0) {
                    return createData(tBaseData.getDecodeData());
                } else {
                    Gson gson = new Gson();
                    BaseDao baseDao = gson.fromJson(tBaseData.getDecodeData(), BaseDao.class);
                    // Code 3 first notifies LSDK with the message and then still ends in the
                    // generic error below.
                    if (tBaseData.getCode() == 3) {
                        LSDK.getInstance().send(LSDK.REMOTE_LOGIN, baseDao.getMsg());
                    } else if (tBaseData.getCode() == 7) {
                        return Observable.error(new Error("isEmulator:" + baseDao.getMsg()));
                    }
                    return Observable.error(new Error(baseDao.getMsg()));
                }
            }
        };
    }

    private static <T> Observable<T> createData(final T data) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

}
