/*
 * Hosts the SDK login flow in one activity: on first creation it places a LoginViewFragment into
 * the contentFrame container, hides the floating view whenever it resumes, and routes the back
 * key. Fragments register themselves through setFragment, and that registered fragment is the one
 * asked to pop its stack when back is pressed away from the login screen.
 */
package com.EldaLio.module.login;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;

import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.BackListener;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.fragment.LoginViewFragment;
import com.EldaLio.module.point.FloatManger;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.MResources;

public class LoginActivity extends BaseActivity implements BackListener {

    private BackBaseFragment backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            LoginViewFragment loginViewFragment = new LoginViewFragment();
            addFragmentToActivity(getFragmentManager(), loginViewFragment,
                    MResources.resourceId(this, "contentFrame","id"));
        }

    }

    @Override
    public int getContentViewId() {
        return MResources.resourceId(this, "l_activity_login_base","layout");
    }

    protected void onResume() {
        super.onResume();
        FloatManger.getInstance().hideFloatingView();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the fragment tagged login only while it is visible, otherwise null, so the
     * instanceof test in onKeyDown fails when it is hidden or absent.
     */
    public Fragment getVisibleFragment(){
        Fragment login = getFragmentManager().findFragmentByTag("login");
        if(login !=null && login.isVisible()) return  login;
        return null;
    }

    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On the login screen the cancel is reported as LOGINFAIL and
        // the key falls through to default handling. Elsewhere the registered fragment pops its
        // own stack and the key is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(getVisibleFragment() instanceof LoginViewFragment) {
                LSDK.getInstance().send(LSDK.LOGINFAIL,"用户取消");
            } else {
                if(backBaseFragment != null){
                    backBaseFragment.popStack();
                    return true;
                }
            }
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    public void setFragment(BackBaseFragment frg) {
        this.backBaseFragment = frg;
    }
}
