package example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.EldaLio.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;
import testsupport.SdkTest;

/**
 * The start: the stand-in server and the example game under Robolectric, as a player would run
 * it. Each screen it reaches is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameTest {

    @Test
    public void gameStartsInitsAndShowsTheLoginScreen() throws Exception {
        StandInServer server = SdkTest.setUpHost();
        // Another test in the same run may already have added this app.
        if (!server.apps.containsKey(ExampleGame.APP_ID)) {
            server.addApp(ExampleGame.APP_ID, ExampleGame.APP_KEY, "");
        }
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs queued main-thread work, then sleeps 10 ms so network threads can answer;
        // the loop gives up after 10000 ms.
        while (shadowOf(game).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the login screen was not opened", shadowOf(game).peekNextStartedActivity());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(login, "login.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has no size until measured and laid out, and drawing it unsized would
        // leave the bitmap blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screen saved: target/screens/" + name);
    }
}
