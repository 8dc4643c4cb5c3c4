/*
 * Two-callback interface: a string result on success, or an error message.
 */
package com.EldaLio.remote.retrofit.progress;

public interface SubscriberOnNextListener<T> {
    void onNext(String t);

    void onError(String errorMsg);
}
