package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.EldaLio.common.InitListener;
import com.EldaLio.common.LoginListener;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.LSDK;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The host game's part for each test: the stand-in server, the game's meta-data pointing the SDK
 * at it, the permissions a player grants, and a game Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static StandInServer server;
    private static int apps;

    protected Activity game;
    protected StandInServer.App app;
    /** What the game's listeners were told, in order. */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpGame() throws Exception {
        setUpHost();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        app = server.addApp("app" + (++apps), "key" + apps, "");
    }

    /**
     * One stand-in server for the whole run (the SDK keeps its server address once read), the
     * game's meta-data pointing at it, and the permissions a player grants.
     */
    public static StandInServer setUpHost() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Application application = RuntimeEnvironment.getApplication();
        putMetaData(application, "okHost", server.url());
        putMetaData(application, "okAgent", "agent01");
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return server;
    }

    /** What a game's manifest declares under application meta-data. */
    public static void putMetaData(Application application, String key, String value) throws Exception {
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        if (metaData == null) {
            metaData = new Bundle();
            shadowOf(application.getPackageManager())
                    .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;
        }
        metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds, as the app would while the server answers. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The game's init call, waited on until it succeeds. */
    protected void init() {
        LSDK.getInstance().initInterface(game, app.appId, app.appKey, new InitListener() {
            @Override
            public void initSuccess(String s) {
                events.add("initSuccess:" + s);
            }

            @Override
            public void fail(String s) {
                events.add("initFail:" + s);
            }
        });
        await(() -> events.contains("initSuccess:success"));
    }

    protected LoginListener loginListener() {
        return new LoginListener() {
            @Override
            public void loginSuccess(Object o) {
                events.add("loginSuccess");
            }

            @Override
            public void fail(String s) {
                events.add("loginFail:" + s);
            }
        };
    }

    /**
     * Logs a stand-in account in as the login page does once the server has answered: the
     * LoginDao goes to LSDK, which records the user and tells the game.
     */
    protected StandInServer.Account initAndLogin() {
        init();
        StandInServer.Account account = server.newAccount("user" + System.nanoTime() % 100000000, "pass123456");
        LoginDao dao = new Gson().fromJson(new Gson().toJson(account), LoginDao.class);
        LSDK.getInstance().setLoginListener(loginListener());
        LSDK.getInstance().mActivity = game;
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
        await(() -> events.contains("loginSuccess"));
        return account;
    }

    /** Starts the Activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
