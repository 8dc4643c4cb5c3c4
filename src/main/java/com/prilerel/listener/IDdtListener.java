/*
 * Generic one-method callback that hands a typed result to onSuccess.
 */
package com.prilerel.listener;

public interface IDdtListener<T> {
    void onSuccess(T data);
}
