/*
 * Obtains device identifiers through the MdidSdk library and hands them to a caller-supplied
 * SupportCallback. init starts the SDK with this object as its listener. It uses MdidSdkHelper on
 * Android P and later and a direct MdidSdk instance before that, and stores the SDK's return code
 * as a string in AdConfig.ad. The SDK then reports back through OnSupport, which forwards the
 * support flag and the three identifiers to the callback.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.config.AdConfig;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitIdListener implements IIdentifierListener{


    /**
     * Within one OnSupport call the methods are called in a fixed order: setSupported first, then
     * setOaid, setVaid and setAaid. None of them is called if the SDK passes a null IdSupplier.
     */
    public interface SupportCallback {
        void setSupported(String supportedIDs);
        void setOaid(String oaId);
        void setVaid(String vaId);
        void setAaid(String aaId);
    }

    public static final String logTag = "MiitHelper";
    private String initResult;
    /**
     * May be null; OnSupport then still reads the identifiers but reports nothing.
     */
    private SupportCallback callback;

    public MiitIdListener(SupportCallback callback){
        this.callback = callback;
    }

    /**
     * 获取oaid
     * @param context
     */
    public void init(Context context){
        try{
            int nres;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                nres = initWithHelper(context);
            } else {
                nres = initWithSdk(context);
            }

            // The code is kept even when it signals failure, so AdConfig.ad receives whatever the
            // chosen path returned, including the negative codes set when the SDK call throws.
            initResult = "" + nres;
            Log.i(logTag, "Init return code [ " + nres + " ]");


            AdConfig.ad = initResult;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int initWithHelper(Context context) {
        int nres = 0;
        try {
            nres = MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
            // A separate negative code marks an exception in the helper path, so callers can tell
            // it apart from -20202 in the older path.
            nres = -20201;
        }
        return nres;
    }

    private int initWithSdk(Context context) {
        int nres = 0;
        try {
            MdidSdk mdidSdk = new MdidSdk();
            nres = mdidSdk.InitSdk(context, this);
        } catch (Exception e) {
            e.printStackTrace();
            nres = -20202;
        }
        return nres;
    }

    /**
     *
     * @param isSupport , true or false 是否支持芯片
     * @param idSupplier 设备id实体类
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        try {
            if (idSupplier != null) {
                String oaId = idSupplier.getOAID();
                String vaId = idSupplier.getVAID();
                String aaId = idSupplier.getAAID();

                if (callback != null) {
                    callback.setSupported(isSupport ? "true":"false");
                    // Null or empty identifiers are reported as "", so callback implementations
                    // never receive null for any of the three identifiers.
                    if (TextUtils.isEmpty(oaId)) {
                        callback.setOaid("");
                    } else {
                        callback.setOaid(oaId);
                    }

                    if (TextUtils.isEmpty(vaId)) {
                        callback.setVaid("");
                    } else {
                        callback.setVaid(vaId);
                    }

                    if(TextUtils.isEmpty(aaId)) {
                        callback.setAaid("");
                    } else {
                        callback.setAaid(aaId);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
