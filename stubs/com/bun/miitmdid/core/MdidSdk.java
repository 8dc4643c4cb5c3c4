// Stand-in for com.bun.miitmdid.core.MdidSdk of the MSA OAID SDK (miit_mdid, a vendor AAR that no
// registry serves). Only the members the project calls. The OAID, VAID and AAID it reports are all
// the device's Settings.Secure.ANDROID_ID; "supported" means that id is there. Returns 0 (done).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(!TextUtils.isEmpty(androidId), new IdSupplier() {
            @Override
            public String getOAID() {
                return androidId;
            }

            @Override
            public String getVAID() {
                return androidId;
            }

            @Override
            public String getAAID() {
                return androidId;
            }
        });
        return 0;
    }
}
