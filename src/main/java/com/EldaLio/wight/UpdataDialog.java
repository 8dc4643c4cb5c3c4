/*
 * An update prompt built from the l_dialog_updata layout. It fills in the content text and sends
 * clicks from both buttons to one listener, which tells them apart by the View it receives. When
 * forced is true, the "later" button is hidden.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.MResources;

/**
 * 更新提示框：“立即更新”(button_updata) 与“下次再说”(next_button_updata)，强制更新时不显示后者。
 * 两个按钮的点击都交给 UpdataListener。
 */
public class UpdataDialog extends Dialog {

    public interface UpdataListener {
        void onClick(View view);
    }

    public UpdataDialog(Context context, int themeResId, String content, boolean forced, final UpdataListener listener) {
        super(context, themeResId);
        setContentView(MResources.getLayoutId(context, "l_dialog_updata"));
        ((TextView) findViewById(MResources.getId(context, "l_dialog_updata_content"))).setText(content);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        findViewById(MResources.getId(context, "button_updata")).setOnClickListener(click);
        View next = findViewById(MResources.getId(context, "next_button_updata"));
        next.setOnClickListener(click);
        // GONE, not INVISIBLE, takes the button out of the layout entirely. Its click handler
        // stays attached but cannot be reached while it is hidden.
        next.setVisibility(forced ? View.GONE : View.VISIBLE);
    }
}
