/*
 * Host side of page registration; BackBaseFragment calls setFragment from onResume.
 */
package com.EldaLio.module;

/**
 * 页面宿主：当前页面登记自己，返回键交给它处理
 */
public interface BackListener {
    void setFragment(BackBaseFragment fragment);
}
