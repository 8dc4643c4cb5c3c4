/*
 * Base for SDK pages. Each page registers itself with its host when resumed, and it gets helpers
 * for empty-input checks, going back, and swapping pages within its own container.
 */
package com.EldaLio.module;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * SDK 页面的基类：成为当前页面时向宿主登记，提供返回、换页和输入检查
 */
public abstract class BackBaseFragment extends Fragment {

    @Override
    public void onResume() {
        // The host activity must implement BackListener or the cast below throws; registering on
        // every resume keeps the most recently shown page current.
        super.onResume();
        ((BackListener) getActivity()).setFragment(this);
    }

    /**
     * 值为空时提示 message 并返回 true
     */
    protected boolean stringIsEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 回到上一页；没有上一页时关闭宿主页面
     */
    public void popStack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 在本页所在的容器里换成 fragment，addToBackStack 时返回键可回到本页
     */
    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        // getId() is this page's container id, so the new page takes its place there.
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
