/*
 * Hosts one account screen at a time in a shared frame, under a title bar with back and close
 * buttons. The launching intent's showingType picks which fragment goes into the host when the
 * activity is created. The fragments shown here later set the title and back-button visibility
 * through setTopTitle and setBackImageVisibility. Back navigation relies on shared state: a
 * fragment registers itself through setFragment, and both the back button and the hardware back
 * key pop it once and then clear the reference. While a top-level screen is visible, the back key
 * closes the activity instead.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.BackListener;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.damep.fragment.DamePViewFragment;
import com.EldaLio.module.login.fragment.ForgetPasswordFragment;
import com.EldaLio.module.user.fragment.customService.CustomServiceFragment;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.MResources;

public class BaseAccountActivity extends BaseActivity implements BackListener {

    private TextView mTvTitle;
    private FrameLayout mIvBack;
    private FrameLayout mIvClose;
    /**
     * Fragment last registered through setFragment. The back button or the back key pops it and
     * then clears it; it is null when nothing is registered.
     */
    private BackBaseFragment backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the title and button views first, because fragments later call setTopTitle and
        // setBackImageVisibility, which dereference them.
        initView();
        // A missing or unknown value (0 by default) matches no case, so the host frame stays
        // empty. For example, showingType 3 adds the custom service fragment.
        int mFragmentType = getIntent().getIntExtra("showingType", 0);
        switch (mFragmentType) {
            case 1:
                UserInfoFragment userInfoFragment = new UserInfoFragment();
                addFragmentToAccountActivity(getFragmentManager(), userInfoFragment, MResources.getId(this, "l_account_base_fragment_host"));
                break;
            case 2:
                DamePViewFragment miniPayFragment = new DamePViewFragment();
                addFragmentToAccountActivity(getFragmentManager(), miniPayFragment, MResources.getId(this, "l_account_base_fragment_host"));
                break;
            case 3:
                CustomServiceFragment customServiceFragment = new CustomServiceFragment();
                addFragmentToAccountActivity(getFragmentManager(), customServiceFragment, MResources.getId(this, "l_account_base_fragment_host"));
                break;
            case 4:
                ForgetPasswordFragment findBackFragment = new ForgetPasswordFragment();
                addFragmentToAccountActivity(getFragmentManager(), findBackFragment, MResources.getId(this, "l_account_base_fragment_host"));
                break;
        }
        // Registers the activity with the SDK singleton as its logout listener.
        LSDK.getInstance().setLogoutListener(this);
    }

    public void dismissCurrentActivity() {
        this.finish();
    }

    private void initView() {
        mTvTitle = ((TextView) findViewById(MResources.getId(this, "l_account_base_title")));
        mIvBack = ((FrameLayout) findViewById(MResources.getId(this, "l_account_base_back")));
        mIvClose = ((FrameLayout) findViewById(MResources.getId(this, "l_account_base_close")));
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops once and then forgets the fragment, so another tap does nothing until a
                // fragment registers again through setFragment.
                if (backBaseFragment != null) {
                    backBaseFragment.popStack();
                    backBaseFragment = null;
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return MResources.getLayoutId(this, "l_activity_account_base");
    }


    /**
     * True when any of the six tagged fragments is present and visible. The tags must match the
     * ones used when those fragments were added; a fragment added under another tag is never found
     * here.
     */
    public boolean getVisibleFragment() {
        boolean isVisible = false;
        Fragment userInfoFragment = getFragmentManager().findFragmentByTag("userInfo");
        if (userInfoFragment != null && userInfoFragment.isVisible()) {
            isVisible = true;
        }
        Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
        if (payViewFragment != null && payViewFragment.isVisible()) {
            isVisible = true;
        }
        Fragment customServiceFragment = getFragmentManager().findFragmentByTag("customService");
        if (customServiceFragment != null && customServiceFragment.isVisible()) {
            isVisible = true;
        }
        Fragment findBackFragment = getFragmentManager().findFragmentByTag("findBack");
        if (findBackFragment != null && findBackFragment.isVisible()) {
            isVisible = true;
        }
        Fragment payWebFragment = getFragmentManager().findFragmentByTag("payWeb");
        if (payWebFragment != null && payWebFragment.isVisible()) {
            isVisible = true;
        }
        Fragment unionInfoFragment = getFragmentManager().findFragmentByTag("unionInfo");
        if (unionInfoFragment != null && unionInfoFragment.isVisible()) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * 返回键：顶层页面可见时关闭当前Activity，否则回退当前Fragment
     */
    @Keep
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a top-level tagged fragment is showing, the activity finishes. Otherwise the
        // registered fragment is popped and the key is consumed; with nothing registered, the key
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getVisibleFragment()) {
                this.finish();
            } else {
                if (backBaseFragment != null) {
                    backBaseFragment.popStack();
                    backBaseFragment = null;
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置顶部标题
     */
    public void setTopTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置返回按钮的可见性
     */
    public void setBackImageVisibility(boolean visibility) {
        // Uses GONE rather than INVISIBLE, so the back area takes no space while hidden.
        if (visibility) {
            mIvBack.setVisibility(View.VISIBLE);
        } else {
            mIvBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFragment(BackBaseFragment fragment) {
        // Overwrites any earlier registration, so back pops only the latest fragment.
        this.backBaseFragment = fragment;
    }
}
