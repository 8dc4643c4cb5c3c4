/*
 * A confirm dialog built from the l_dialog_exit layout, with one listener that receives clicks
 * from both of its buttons. The listener tells the buttons apart by the View it is given. Nothing
 * here dismisses the dialog.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.EldaLio.utils.MResources;

/**
 * 退出游戏确认框：“退出游戏”(dialog_exit) 与“取消”(dialog_cancel) 的点击交给 ExitDialoglistener。
 */
public class ExitDialog extends Dialog {

    public interface ExitDialoglistener {
        void onClick(View view);
    }

    public ExitDialog(Context context, int themeResId, final ExitDialoglistener listener) {
        super(context, themeResId);
        setContentView(MResources.getLayoutId(context, "l_dialog_exit"));
        // A single shared click handler passes the clicked view on unchanged, so both ids reach
        // the same listener.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        // Both ids are looked up by name through MResources, so the layout must contain both or
        // findViewById returns null here.
        findViewById(MResources.getId(context, "dialog_exit")).setOnClickListener(click);
        findViewById(MResources.getId(context, "dialog_cancel")).setOnClickListener(click);
    }
}
