/*
 * One-method callback interface that takes no arguments and returns nothing.
 */
package com.EldaLio.remote.retrofit.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
