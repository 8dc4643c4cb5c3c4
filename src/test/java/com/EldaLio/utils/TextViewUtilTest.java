package com.EldaLio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The clickable parts that the agreement and service-contact texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextViewUtilTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> calls = new ArrayList<>();

    @Test
    public void eachPartCallsItsOwnListener() {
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
}
