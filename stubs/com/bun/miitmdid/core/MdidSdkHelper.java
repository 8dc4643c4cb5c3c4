// Stand-in for com.bun.miitmdid.core.MdidSdkHelper of the MSA OAID SDK (miit_mdid, a vendor AAR
// that no registry serves). Only the member the project calls. It answers at once, from the
// device's Settings.Secure.ANDROID_ID, through the same path as the MdidSdk stand-in.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
