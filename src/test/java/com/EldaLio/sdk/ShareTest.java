package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.EldaLio.common.IShareCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import testsupport.SdkTest;

public class ShareTest extends SdkTest {

    @Test
    public void shareOffersFiveTargetsStartsAnInstalledOneAndLogsTheShare() {
        StandInServer.Account account = initAndLogin();
        // Only QQ is installed at first: a Weibo click must then give the not-installed toast,
        // while a QQ click starts an activity.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        List<IShareCallback.Type> shared = new ArrayList<>();
        LSDK.getInstance().share(game, shared::add);
        await(() -> view("l_dialog_share_qq") != null);
        for (String target : new String[]{"qq", "qzone", "wx_friend", "wx_moments", "weibo"}) {
            assertTrue(view("l_dialog_share_" + target).isShown());
        }
        view("l_dialog_share_weibo").performClick();
        assertEquals("手机未安装新浪微博", ShadowToast.getTextOfLatestToast());

        view("l_dialog_share_qq").performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getComponent().getPackageName());
        assertTrue(started.intent.getStringExtra("android.intent.extra.TEXT").contains("一起玩"));
        // Returning the same requestCode with RESULT_OK is what lets the SDK report a QQ share, so
        // the callback list must hold exactly QQ.
        LSDK.getInstance().onActivityResult(game, started.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of(IShareCallback.Type.QQ), shared);
        // The server's share log entry must carry the user's code and a shareId.
        await(() -> server.shareLogs.stream().anyMatch(m -> "QQ".equals(m.get("type"))
                && account.userCode.equals(m.get("userCode")) && m.get("shareId") != null));

        // Weibo after QQ in the same dialog: nothing of the QQ share stays on its intent.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(game.getPackageManager()).installPackage(weibo);
        view("l_dialog_share_weibo").performClick();
        Intent toWeibo = shadowOf(game).getNextStartedActivityForResult().intent;
        // Unlike the QQ intent, which named the QQ package, this one has no explicit component and
        // is resolved by its sinaweibo URI.
        assertNull(toWeibo.getComponent());
        assertEquals(Intent.ACTION_VIEW, toWeibo.getAction());
        assertEquals("sinaweibo", toWeibo.getData().getScheme());
    }

    @Test
    public void wxPublicAccountShowsTheServersPicture() {
        initAndLogin();
        LSDK.getInstance().wxPublicAccount(game);
        await(() -> view("l_dialog_public_account_img") != null);
        ImageView picture = (ImageView) view("l_dialog_public_account_img");
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    private View view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or it is hidden; ids are resolved by name through
        // getIdentifier in the game's package.
        return dialog == null || !dialog.isShowing() ? null
                : dialog.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }
}
