/*
 * Keeps the last login in the private SharedPreferences file kl_account. saveAccount writes uname,
 * psd and uid in one edit committed asynchronously by apply. getAccount returns the saved uname,
 * or an empty string when none was saved.
 */
package com.prilerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近登录的融合账号
 */
public class Seference {
    private final SharedPreferences preferences;

    public Seference(Context context) {
        preferences = context.getSharedPreferences("kl_account", Context.MODE_PRIVATE);
    }

    public void saveAccount(String uname, String psd, String uid) {
        preferences.edit().putString("uname", uname).putString("psd", psd).putString("uid", uid).apply();
    }

    public String getAccount() {
        return preferences.getString("uname", "");
    }
}
