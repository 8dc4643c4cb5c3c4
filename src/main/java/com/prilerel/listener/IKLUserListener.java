/*
 * Account callbacks for a logout and for a return to login, each given an untyped object.
 */
package com.prilerel.listener;

public interface IKLUserListener {
    void onLogout(Object obj);

    void returnLogin(Object obj);
}
