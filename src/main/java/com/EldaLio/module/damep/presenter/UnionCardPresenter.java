/*
 * Submits bank-card details for the logged-in user and reports either the server's msg or the
 * error text to the view. Each request is kept so that unsubscribe can cancel it.
 */
package com.EldaLio.module.damep.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.damep.contract.UnionCardContract;
import com.EldaLio.remote.bean.BaseDao;
import com.EldaLio.remote.bean.UnionCardDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 提交银行卡信息，服务器的回复原样交给 View。
 */
public class UnionCardPresenter implements UnionCardContract.Presenter {
    private UnionCardContract.View view;
    private CompositeSubscription subscriptions;

    public UnionCardPresenter(UnionCardContract.View view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        // Registers itself with the view at construction, so the view has its presenter as soon as
        // this object exists.
        view.setPresenter(this);
    }

    /**
     * Nothing to start here; requests begin only from addUnionCard.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes pending requests but keeps the composite usable, so later
        // addUnionCard calls still work.
        subscriptions.clear();
    }

    @Override
    public void addUnionCard(Activity activity, UnionCardDao unionCardDao) {
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> hashMap = RequestParamsFactory.getAddUnionCardParamsData(activity, unionCardDao);
        // Card binding happens after login, so the key is EncryptToken plus appKey.
        String data = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance().addUnionCard(data, uid, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String s) {
                        BaseDao baseDao = new Gson().fromJson(s, BaseDao.class);
                        // Only the reply's msg reaches the view, and any other fields are ignored.
                        view.addUnionCardSuccess(baseDao.getMsg());
                    }

                    @Override
                    public void onError(String e) {
                        view.fail(e);
                    }
                }));
        subscriptions.add(subscription);
    }
}
