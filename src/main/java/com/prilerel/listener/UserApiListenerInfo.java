/*
 * Single-method callback told of a logout, with an untyped argument.
 */
package com.prilerel.listener;

public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
