/*
 * Exercises the float window that appears after login when the phone is shaken. startGame adds an
 * accelerometer to the shadow sensor manager before LSDK.onCreate, then logs in. move advances the
 * clock one second and sends a single reading, and floatView searches the window manager's views
 * for the FloatView. Taps and drags are sent as raw touch events to the float's first child, and
 * menu buttons are clicked in the latest dialog.
 */
package com.EldaLio.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.MResources;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import testsupport.SdkTest;

public class FloatMenuTest extends SdkTest {

    /**
     * A single shadow accelerometer is used by both startGame and move, so the readings reach the
     * listener registered for that sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /** The game registers the SDK in its onCreate, on a phone with an accelerometer, then logs in. */
    private void startGame() {
        shadowOf(sensors()).addSensor(accelerometer);
        LSDK.getInstance().onCreate(game);
        initAndLogin();
    }

    private SensorManager sensors() {
        return (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    }

    /** One accelerometer reading, a second after the previous one. */
    private void move(float x, float y, float z) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
        // The always-true await serves as a pause after the reading is sent, before the caller
        // inspects the float.
        await(() -> true);
    }

    private void shake() {
        // Values well above gravity on every axis count as a shake, unlike the still reading of
        // (0, g, 0) in the first test.
        move(25, 15, 9);
    }

    /** The float window on the game's screen, or null. */
    private FloatView floatView() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v instanceof FloatView) return (FloatView) v;
        }
        return null;
    }

    private void touch(View v, int action, float x, float y) {
        // Each event has down time 0, the current uptime as its event time, and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * A down and an up at the same point with no move in between is a tap. The method waits until
     * the float menu dialog is showing.
     */
    private void tap(FloatView f) {
        touch(f.getChildAt(0), MotionEvent.ACTION_DOWN, 20, 20);
        touch(f.getChildAt(0), MotionEvent.ACTION_UP, 20, 20);
        await(DialogUtil::isFloatMenuDialogShowing);
    }

    private void click(String id) {
        ShadowDialog.getLatestDialog().findViewById(MResources.getId(game, id)).performClick();
        await(() -> true);
    }

    @Test
    public void afterLoginAShakeShowsTheFloatAndATapOpensTheMenu() {
        startGame();
        move(0, SensorManager.GRAVITY_EARTH, 0);
        assertNull("holding the phone still shows nothing", floatView());

        shake();
        FloatView f = floatView();
        assertEquals(View.VISIBLE, f.getVisibility());

        tap(f);
        click("l_dialog_float_menu_account");
        BaseAccountActivity centre = startNext(game, BaseAccountActivity.class);
        assertNotNull(centre.getFragmentManager().findFragmentByTag("userInfo"));

        // onDestroy must remove every sensor listener the SDK registered.
        LSDK.getInstance().onDestroy(game);
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void draggingTheFloatToTheTopZoneAsksToHideItAndAShakeBringsItBack() {
        startGame();
        shake();
        FloatView f = floatView();
        View root = f.getChildAt(0);
        // The drag ends at (300, 30), near the top of the screen, where the test expects a hide
        // prompt instead of the menu.
        touch(root, MotionEvent.ACTION_DOWN, 20, 20);
        touch(root, MotionEvent.ACTION_MOVE, 300, 30);
        touch(root, MotionEvent.ACTION_UP, 300, 30);
        assertTrue(DialogUtil.isHideFloatViewDialogShowing());
        assertFalse("a drag opens no menu", DialogUtil.isFloatMenuDialogShowing());

        // Confirming the tip sets the float to GONE. The view stays attached, and the next shake
        // makes the same view visible again.
        click("l_dialog_tip_ensure");
        await(() -> f.getVisibility() == View.GONE);

        shake();
        await(() -> f.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMenuLogsTheUserOutAndTellsTheGame() {
        startGame();
        LSDK.setUserListener(o -> events.add("logout:" + o));
        shake();
        FloatView f = floatView();
        tap(f);
        click("l_dialog_float_menu_exit");
        // The user listener receives exit, the login state becomes false and the float is hidden.
        // A later shake leaves it hidden.
        await(() -> events.contains("logout:exit"));
        assertFalse(LSDK.getInstance().getLoginState());
        await(() -> f.getVisibility() == View.GONE);

        shake();
        assertEquals("no float once logged out", View.GONE, f.getVisibility());
    }
}
