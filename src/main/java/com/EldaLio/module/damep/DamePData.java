/*
 * Starts a payment. It packs the game's PaymentInfo with the logged-in user's key and places the
 * order on the server. It then routes the reply either to the fusion channel as a parsed order or
 * to the account activity's payment page as raw JSON.
 */
package com.EldaLio.module.damep;

import android.app.Activity;
import android.content.Intent;

import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 支付入口：先向服务器下单，再打开SDK支付页(showingType 2)，融合渠道则交给 FuseSDK.payment。
 */
public class DamePData {
    /**
     * 支付页从 Intent 的这个 extra 读取订单(JSON)。
     */
    public static final String ORDER = "order";

    public DamePData(Activity activity) {
        // 下单和打开支付页都用 pay 传入的 Activity
    }

    public void pay(final Activity activity, PaymentInfo paymentInfo) {
        // Requires a current user; the uid goes with the encrypted data as a separate argument.
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> hashMap = RequestParamsFactory.getOrderParamsData(activity, paymentInfo);
        // Ordering happens after login, so the key is EncryptToken plus appKey rather than
        // SECRETTOKEN.
        String data = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
        RetrofitUtil.getInstance().order(data, uid, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String s) {
                        // The reply is parsed up front, though only the fusion branch uses the
                        // object; the payment page parses the raw string again itself.
                        DamePOrderDao dao = new Gson().fromJson(s, DamePOrderDao.class);
                        if (AppConfig.isFusion) {
                            FuseSDK.getInstance().payment(activity, dao);
                        } else {
                            Intent intent = new Intent(activity, BaseAccountActivity.class);
                            // showingType 2 makes BaseActivity tag the page payView, and
                            // DamePViewFragment reads the order back from the ORDER extra.
                            intent.putExtra("showingType", 2);
                            intent.putExtra(ORDER, s);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(String e) {
                        ToastUtil.toastMsg(activity, e);
                    }
                }));
    }
}
