/*
 * Base activity that sets the subclass's layout on create and adds a first page under either a
 * fixed tag or a tag chosen by showingType.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * SDK 页面的基类：设置内容布局，按 getVisibleFragment 读取的 tag 添加首个页面
 */
public abstract class BaseActivity extends Activity {

    /** 账号页面的 tag，下标为 BaseAccountActivity 的 showingType */
    private static final String[] ACCOUNT_PAGE_TAGS = {null, "userInfo", "payView", "customService", "findBack"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
    }

    public abstract int getContentViewId();

    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // Login pages always use the tag login.
        fragmentManager.beginTransaction().add(containerId, fragment, "login").commit();
    }

    public void addFragmentToAccountActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // showingType must be 0 to 4. The default 0 adds the page with a null tag, and 2 adds it
        // as payView, which is the value DamePData sends.
        int type = getIntent().getIntExtra("showingType", 0);
        fragmentManager.beginTransaction().add(containerId, fragment, ACCOUNT_PAGE_TAGS[type]).commit();
    }
}
