/*
 * Shows the support phone and QQ number taken from AppConfig. A click on the phone opens the
 * dialer through ACTION_DIAL, which only fills in the number and places no call. A click on the QQ
 * entry opens a mqqwpa chat link. The host must be a BaseAccountActivity, or the title casts throw
 * ClassCastException.
 */
package com.EldaLio.module.user.fragment.customService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.MResources;

/**
 * 客服中心：初始化应答里的客服电话和客服QQ，点电话拨号，点QQ打开QQ会话
 */
public class CustomServiceFragment extends BackBaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.getLayoutId(getActivity(), "l_frg_custom_service"), container, false);
        TextView phoneTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_custom_service_phone"));
        TextView qqTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_custom_service_qq"));
        // Both values are read once, here, so a later change to AppConfig.phone or AppConfig.qq
        // appears only after the view is recreated.
        phoneTV.setText("客服电话：" + AppConfig.phone);
        qqTV.setText("客服QQ：" + AppConfig.qq);
        phoneTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        ((BaseAccountActivity) getActivity()).setTopTitle("客服中心");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == MResources.getId(getActivity(), "l_frg_custom_service_phone")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.phone)));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + AppConfig.qq)));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "手机上没有可以打开的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
