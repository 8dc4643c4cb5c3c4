/*
 * A dialog with the fixed L_MyDialog style and the l_dialog_web layout that shows a title, web
 * content and a confirm button. The content is loaded either as a URL or as HTML text, chosen by
 * its trimmed prefix. The confirm click passes the dialog itself, so the listener can dismiss it.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.EldaLio.utils.MResources;

/**
 * 标题 + WebView 内容（http/https 开头按网址打开，否则按 HTML 文本显示）+ “确定”按钮。
 */
public class WebDialog extends Dialog {

    public interface WebDialogListener {
        void onClick(WebDialog dialog, View view);
    }

    public WebDialog(Context context, String title, String content, final WebDialogListener listener) {
        super(context, MResources.resourceId(context, "L_MyDialog", "style"));
        setContentView(MResources.getLayoutId(context, "l_dialog_web"));
        // 浮动窗口默认按内容收缩，WebView 会没有高度，所以铺满（调用者可再改窗口参数）
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(MResources.getId(context, "l_dialog_web_title"))).setText(title);
        WebView webView = (WebView) findViewById(MResources.getId(context, "l_dialog_web_content"));
        String text = content.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            webView.loadUrl(text);
        } else {
            // No base URL and no history URL are given, and the text is decoded as UTF-8.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
        findViewById(MResources.getId(context, "l_dialog_web_ensure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebDialog.this is passed so one listener can serve several dialogs and close the
                // right one.
                listener.onClick(WebDialog.this, v);
            }
        });
    }
}
