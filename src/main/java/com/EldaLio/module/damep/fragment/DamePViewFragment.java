/*
 * Payment page. It rebuilds the order from the JSON extra placed by DamePData and shows the
 * subject, amount and order id. The pay button sends a pay request for that order id, and the
 * server's message or the error text goes into both the result line and a toast. Requests are held
 * in a CompositeSubscription that onDestroy clears.
 */
package com.EldaLio.module.damep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.damep.DamePData;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.BaseDao;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

/**
 * 支付页(showingType 2)：显示 DamePData 下的订单，支付按钮向服务器发起支付并显示其回复，
 * 另有入口进入银行卡验证(UnionCardFragment)。
 */
public class DamePViewFragment extends BackBaseFragment implements View.OnClickListener {
    private TextView subjectTV;
    private TextView amountTV;
    private TextView orderIdTV;
    private TextView resultTV;
    private Button payBtn;
    private TextView unionCardTV;
    /**
     * Set in onCreateView from the intent and read again by pay(); only its order id goes into the
     * pay request.
     */
    private DamePOrderDao order;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.getLayoutId(getActivity(), "l_frg_damepview"), container, false);
        subjectTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_subject"));
        amountTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_amount"));
        orderIdTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_order_id"));
        resultTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_result"));
        payBtn = (Button) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_pay"));
        unionCardTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_damep_union_card"));
        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by identity.
        payBtn.setOnClickListener(this);
        unionCardTV.setOnClickListener(this);

        // The activity must be started with the ORDER extra; without it Gson returns null and the
        // next line throws.
        order = new Gson().fromJson(getActivity().getIntent().getStringExtra(DamePData.ORDER), DamePOrderDao.class);
        subjectTV.setText("商品：" + order.getSubject());
        amountTV.setText("金额：" + order.getAmount() + "元");
        orderIdTV.setText("订单号：" + order.getOrderId());
        ((BaseAccountActivity) getActivity()).setTopTitle("支付");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == payBtn) {
            pay();
        } else if (v == unionCardTV) {
            // Added to the back stack, so going back from card verification returns here instead
            // of closing the activity.
            replaceFragmentToActivity(new UnionCardFragment(), true);
        }
    }

    private void pay() {
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> hashMap = RequestParamsFactory.getPayParamsData(getActivity(), order.getOrderId());
        // Payment runs after login, so the post-login key, EncryptToken plus appKey, packs the
        // data.
        String data = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
        subscriptions.add(RetrofitUtil.getInstance().pay(data, uid, new ProgressSubscriber<>(true, getActivity(),
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String s) {
                        // Only the msg field of the reply is used; success and failure both end in
                        // showResult.
                        BaseDao baseDao = new Gson().fromJson(s, BaseDao.class);
                        showResult(baseDao.getMsg());
                    }

                    @Override
                    public void onError(String e) {
                        showResult(e);
                    }
                })));
    }

    private void showResult(String msg) {
        resultTV.setText(msg);
        ToastUtil.toastMsg(getActivity(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending pay request so its callbacks no longer run after the page is
        // gone.
        subscriptions.clear();
    }
}
