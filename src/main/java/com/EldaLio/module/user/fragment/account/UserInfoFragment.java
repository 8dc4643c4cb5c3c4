/*
 * Builds the account centre page. It shows the current user's name, makes this fragment the click
 * listener of three entries, and sets the host's title and back button. The host must be a
 * BaseAccountActivity, or those casts throw ClassCastException. A click swaps in the matching
 * fragment through replaceFragmentToActivity.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;

/**
 * 账号中心：当前账号，进入绑定手机、修改账号、手机改密
 */
public class UserInfoFragment extends BackBaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.getLayoutId(getActivity(), "l_frg_user_info"), container, false);
        TextView accountTV = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_user_info_account"));
        // A logged-in user is required: if getUser returns null, this line throws while the view
        // is still being created.
        accountTV.setText("账号：" + UserManager.getInstance().getUser().getUserName());
        view.findViewById(MResources.getId(getActivity(), "l_frg_user_info_bind_phone")).setOnClickListener(this);
        view.findViewById(MResources.getId(getActivity(), "l_frg_user_info_change_account")).setOnClickListener(this);
        view.findViewById(MResources.getId(getActivity(), "l_frg_user_info_change_pwd")).setOnClickListener(this);
        ((BaseAccountActivity) getActivity()).setTopTitle("账号中心");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids are looked up by name at run time rather than being constants, so an if-else chain
        // stands in for a switch. An id that matches none of the three entries is ignored.
        if (viewId == MResources.getId(getActivity(), "l_frg_user_info_bind_phone")) {
            replaceFragmentToActivity(new BindPhoneFragment(), true);
        } else if (viewId == MResources.getId(getActivity(), "l_frg_user_info_change_account")) {
            replaceFragmentToActivity(new ChangeAccountFragment(), true);
        } else if (viewId == MResources.getId(getActivity(), "l_frg_user_info_change_pwd")) {
            replaceFragmentToActivity(new PhoneChangesPwdFragment(), true);
        }
    }
}
