package com.EldaLio.wight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.TextViewUtil;
import com.EldaLio.wight.Loading.ShapeLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Rules of the shared dialogs that the jobs rely on. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> calls = new ArrayList<>();

    @Test
    public void forcedUpdateHasNoNextButtonAndClicksReachTheListener() {
        int style = MResources.resourceId(activity, "L_MyDialog", "style");
        UpdataDialog.UpdataListener record = v -> calls.add(activity.getResources().getResourceEntryName(v.getId()));
        UpdataDialog forced = new UpdataDialog(activity, style, "新版本", true, record);
        UpdataDialog optional = new UpdataDialog(activity, style, "新版本", false, record);
        assertEquals(View.GONE, forced.findViewById(MResources.getId(activity, "next_button_updata")).getVisibility());
        assertEquals(View.VISIBLE, optional.findViewById(MResources.getId(activity, "next_button_updata")).getVisibility());
        optional.show();
        optional.findViewById(MResources.getId(activity, "next_button_updata")).performClick();
        forced.findViewById(MResources.getId(activity, "button_updata")).performClick();
        assertEquals(List.of("next_button_updata", "button_updata"), calls);
    }

    @Test
    public void textViewUtilMakesEachPartCallItsOwnListener() {
        TextView tv = new TextView(activity);
        tv.setText("注册即同意服务协议和隐私声明");
        TextViewUtil.getInstance().setPartOnClickListener(tv, "服务协议", v -> calls.add("agreement"),
                "隐私声明", v -> calls.add("privacy"));
        Spanned text = (Spanned) tv.getText();
        int privacy = text.toString().indexOf("隐私声明");
        text.getSpans(privacy + 1, privacy + 2, ClickableSpan.class)[0].onClick(tv);
        text.getSpans(6, 7, ClickableSpan.class)[0].onClick(tv);
        assertEquals(0, text.getSpans(0, 4, ClickableSpan.class).length);
        assertEquals(List.of("privacy", "agreement"), calls);
    }

    @Test
    public void floatDialogsReportWhetherTheyAreUpAndTheHideChoice() {
        DialogUtil.showFloatMenuDialog(activity, new DialogUtil.OnMenuClickListener() {
            public void accountClick() { calls.add("account"); }
            public void giftBagClick() { }
            public void customServiceClick() { }
            public void exitClick() { }
            public void onDismiss() { calls.add("dismiss"); }
        });
        assertTrue(DialogUtil.isFloatMenuDialogShowing());
        DialogUtil.dismissFloatMenuDialog();
        assertFalse(DialogUtil.isFloatMenuDialogShowing());
        shadowOf(Looper.getMainLooper()).idle();

        DialogUtil.showHideFloatDialog(activity, new DialogUtil.ConditionListener() {
            public void cancel() { calls.add("cancel"); }
            public void ensure() { calls.add("ensure"); }
        });
        assertTrue(DialogUtil.isHideFloatViewDialogShowing());
        TextView hide = (TextView) ShadowDialog.getLatestDialog()
                .findViewById(MResources.getId(activity, "l_dialog_tip_ensure"));
        assertEquals("隐藏", hide.getText().toString());
        hide.performClick();
        assertFalse(DialogUtil.isHideFloatViewDialogShowing());
        assertTrue(DialogUtil.isensure);
        assertEquals(List.of("dismiss", "ensure"), calls);
    }

    @Test
    public void loadingDialogWithoutContextShowsNothing() {
        ShapeLoadingDialog dialog = new ShapeLoadingDialog.Builder(null).setTheme(0).build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        assertFalse(dialog.isShowing());
        dialog.dismiss();
    }
}
