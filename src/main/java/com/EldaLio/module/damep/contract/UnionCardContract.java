/*
 * Splits bank-card verification into a View that shows the outcome and a Presenter that submits
 * the card data. The presenter hands itself to the view through setPresenter.
 */
package com.EldaLio.module.damep.contract;

import android.app.Activity;

import com.EldaLio.remote.bean.UnionCardDao;

/**
 * 银行卡验证的 View 与 Presenter。
 */
public interface UnionCardContract {

    interface View {
        void setPresenter(Presenter presenter);

        void addUnionCardSuccess(String msg);

        void fail(String msg);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void addUnionCard(Activity activity, UnionCardDao unionCardDao);
    }
}
