/*
 * Rewrites a TextView's text as a SpannableString with two clickable, blue underlined spans, each
 * over the first occurrence of a given part, and enables link clicks on the view.
 */
package com.EldaLio.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 把 TextView 当前文字中的两段（各取第一次出现处）变成可点击的链接。
 */
public class TextViewUtil {
    /**
     * Lazily created; holds no state, only the helper methods.
     */
    private static TextViewUtil instance;

    public interface PartOnClickListener {
        void partOnClick(View view);
    }

    public static TextViewUtil getInstance() {
        if (instance == null) {
            instance = new TextViewUtil();
        }
        return instance;
    }

    public void setPartOnClickListener(TextView textView, String part1, PartOnClickListener listener1,
                                       String part2, PartOnClickListener listener2) {
        SpannableString text = new SpannableString(textView.getText());
        setPart(text, part1, listener1);
        setPart(text, part2, listener2);
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background a tapped link would otherwise
        // show.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private void setPart(SpannableString text, String part, final PartOnClickListener listener) {
        // Example: text "Agree to Terms" with part "Terms" gives start 9 and end 14.
        int start = text.toString().indexOf(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.partOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the link colour and keeps the underline.
                ds.setColor(Color.parseColor("#1E88E5"));
                ds.setUnderlineText(true);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
