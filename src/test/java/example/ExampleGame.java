/*
 * Acts as a host game: onCreate hands the activity to LSDK, then calls initInterface with the
 * fixed id and key. login is called only inside initSuccess, so it never runs before init
 * succeeds. onDestroy passes the activity to LSDK before the framework teardown.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.EldaLio.common.InitListener;
import com.EldaLio.common.LoginListener;
import com.EldaLio.sdk.LSDK;

/**
 * The game's part and no more: it starts the SDK, logs in after init, and prints each callback.
 */
public class ExampleGame extends Activity {
    /**
     * These must match an app registered on the server; ExampleGameTest adds one under these
     * values when missing.
     */
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "demoKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSDK.getInstance().onCreate(this);
        LSDK.getInstance().initInterface(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void initSuccess(String s) {
                System.out.println("[game] initSuccess: " + s);
                LSDK.getInstance().login(ExampleGame.this, new LoginListener() {
                    @Override
                    public void loginSuccess(Object o) {
                        System.out.println("[game] loginSuccess: " + o);
                    }

                    @Override
                    public void fail(String s) {
                        System.out.println("[game] login fail: " + s);
                    }
                });
            }

            @Override
            public void fail(String s) {
                System.out.println("[game] init fail: " + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        LSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
